/*
 * Sends the host fragment's activity back one screen whenever the dialog it is attached to is
 * cancelled.
 */
package app.fragment;

import android.content.DialogInterface;

class BackOnCancelListener implements DialogInterface.OnCancelListener {
    final MultiServiceSaverFragment host;

    BackOnCancelListener(final MultiServiceSaverFragment fragment) {
        this.host = fragment;
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        this.host.activity.onBackPressed();
    }
}
