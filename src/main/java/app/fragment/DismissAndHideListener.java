/*
 * Dialog button handler for the contract details screen. It closes the dialog first, then calls
 * toggleAutoRenewal with false on that screen.
 */
package app.fragment;

import android.app.Dialog;

import com.m1.mym1.ui.MessageDialog;

class DismissAndHideListener implements MessageDialog.DialogButtonListener {

    final ContractDetailsFragment screen;

    DismissAndHideListener(ContractDetailsFragment screen) {
        this.screen = screen;
    }

    @Override
    public void onButtonClick(Dialog dialog) {
        dialog.dismiss();
        screen.toggleAutoRenewal(false);
    }
}
