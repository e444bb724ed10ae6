/*
 * Button handler for contract details dialogs that only dismisses the dialog and triggers no
 * action on the screen.
 */
package app.fragment;

import android.app.Dialog;

import com.m1.mym1.ui.MessageDialog;

class SimpleDismissListener implements MessageDialog.DialogButtonListener {

    final ContractDetailsFragment screen;

    SimpleDismissListener(ContractDetailsFragment screen) {
        this.screen = screen;
    }

    @Override
    public void onButtonClick(Dialog dialog) {
        dialog.dismiss();
    }
}
