/*
 * Message dialog button handler that just closes the dialog; the nomination fragment reference is
 * kept but not read by this class.
 */
package app.fragment;

import android.app.Dialog;

import com.m1.mym1.ui.MessageDialog;

class DismissListener implements MessageDialog.DialogButtonListener {

    final FreeCallNominationFragment screen;

    DismissListener(FreeCallNominationFragment screen) {
        this.screen = screen;
    }

    @Override
    public void onButtonClick(Dialog dialog) {
        dialog.dismiss();
    }
}
