/*
 * Dialog button listener for LocalDataFragment that closes the dialog and then disables the usage
 * alert switch.
 */
package app.fragment;

import android.app.Dialog;

import com.m1.mym1.ui.MessageDialog;

class SecondaryDialogDismissListener implements MessageDialog.DialogButtonListener {

    final LocalDataFragment owner;

    SecondaryDialogDismissListener(LocalDataFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onButtonClick(Dialog dialog) {
        dialog.dismiss();
        owner.usageAlertSwitch.setEnabled(false);
    }
}
