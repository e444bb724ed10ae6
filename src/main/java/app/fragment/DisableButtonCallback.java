/*
 * Dialog button listener that closes the dialog, then disables the owning UsageFragment's data
 * boost switch so it can no longer be toggled.
 */
package app.fragment;

import android.app.Dialog;

import com.m1.mym1.ui.MessageDialog;

class DisableButtonCallback implements MessageDialog.DialogButtonListener {
    final UsageFragment owner;

    DisableButtonCallback(UsageFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onButtonClick(Dialog dlg) {
        dlg.dismiss();
        owner.dataBoostSwitch.setEnabled(false);
    }
}
