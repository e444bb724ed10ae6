/*
 * Dialog button listener that closes the dialog, then triggers a back press on the activity held
 * by the given ContractDetailsFragment.
 */
package app.fragment;

import android.app.Dialog;

import com.m1.mym1.ui.MessageDialog;

class BackPressCallback implements MessageDialog.DialogButtonListener {
    final ContractDetailsFragment owner;

    BackPressCallback(ContractDetailsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onButtonClick(Dialog dlg) {
        dlg.dismiss();
        owner.activity.onBackPressed();
    }
}
