/*
 * Closes the dialog, then calls toggleAutoRenewal with true on the contract details screen, the
 * reverse of the handler that passes false.
 */
package app.fragment;

import android.app.Dialog;

import com.m1.mym1.ui.MessageDialog;

class DismissAndReloadListener implements MessageDialog.DialogButtonListener {

    final ContractDetailsFragment screen;

    DismissAndReloadListener(ContractDetailsFragment screen) {
        this.screen = screen;
    }

    @Override
    public void onButtonClick(Dialog dialog) {
        dialog.dismiss();
        screen.toggleAutoRenewal(true);
    }
}
