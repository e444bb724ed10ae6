/*
 * Closes the dialog first and then calls unsubscribeVas on the contract details screen, in that
 * order.
 */
package app.fragment;

import android.app.Dialog;

import com.m1.mym1.ui.MessageDialog;

class DismissAndShowListener implements MessageDialog.DialogButtonListener {

    final ContractDetailsFragment screen;

    DismissAndShowListener(ContractDetailsFragment screen) {
        this.screen = screen;
    }

    @Override
    public void onButtonClick(Dialog dialog) {
        dialog.dismiss();
        screen.unsubscribeVas();
    }
}
