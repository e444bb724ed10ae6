/*
 * Handles cancellation of a dialog in MessageUsageFragment by sending a back press to the hosting
 * activity.
 */
package app.fragment;

import android.content.DialogInterface;

class BackOnCancelListener3 implements DialogInterface.OnCancelListener {

    final MessageUsageFragment host;

    BackOnCancelListener3(MessageUsageFragment frag) {
        this.host = frag;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        host.getActivity().onBackPressed();
    }

}
