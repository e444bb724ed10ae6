/*
 * Dialog button handler for MoreFragment that closes the pressed dialog and then turns the
 * unsubscribe switch back on, restoring its checked state.
 */
package app.fragment;

import android.app.Dialog;

import com.m1.mym1.ui.MessageDialog;

class CheckDialogListener implements MessageDialog.DialogButtonListener {
    // dependency
    final MoreFragment settingsFragment;

    CheckDialogListener(MoreFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public void onButtonClick(Dialog dialog) {
        dialog.dismiss();
        settingsFragment.unsubscribeSwitch.setChecked(true);
    }
}
