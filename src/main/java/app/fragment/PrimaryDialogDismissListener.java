/*
 * Dialog button listener for LocalDataFragment that closes the dialog and then disables the data
 * boost switch.
 */
package app.fragment;

import android.app.Dialog;

import com.m1.mym1.ui.MessageDialog;

class PrimaryDialogDismissListener implements MessageDialog.DialogButtonListener {

    final LocalDataFragment owner;

    PrimaryDialogDismissListener(LocalDataFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onButtonClick(Dialog dialog) {
        dialog.dismiss();
        owner.dataBoostSwitch.setEnabled(false);
    }
}
