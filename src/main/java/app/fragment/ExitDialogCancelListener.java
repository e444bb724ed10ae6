/*
 * Cancelling the dialog triggers the host activity's back handling, so cancelling leaves the
 * screen.
 */
package app.fragment;

import android.content.DialogInterface;

class ExitDialogCancelListener implements  DialogInterface.OnCancelListener {

    final VasDetailFragment host;

    ExitDialogCancelListener(VasDetailFragment obj){
        host = obj;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        host.activity.onBackPressed();
    }
}
