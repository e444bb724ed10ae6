/*
 * Button listener that only dismisses the dialog it is attached to and starts no further action on
 * the VAS detail fragment.
 */
package app.fragment;

import android.app.Dialog;

import com.m1.mym1.ui.MessageDialog;

class RoamingDialogDismissListener implements MessageDialog.DialogButtonListener {
    final VasDetailFragment fragment;

    RoamingDialogDismissListener(VasDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onButtonClick(Dialog dialog) {
        dialog.dismiss();
        boolean roaming = fragment.isRoaming;
    }
}
