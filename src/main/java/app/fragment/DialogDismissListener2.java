/*
 * Dialog button listener tied to an EBillSubscriptionFragment; a click just dismisses the dialog
 * it is given.
 */
package app.fragment;

import android.app.Dialog;

import com.m1.mym1.ui.MessageDialog;

class DialogDismissListener2 implements MessageDialog.DialogButtonListener {

 final EBillSubscriptionFragment screen;

    DialogDismissListener2(EBillSubscriptionFragment screen) {
        this.screen = screen;
    }

    @Override
    public void onButtonClick(Dialog dialog) {
        dialog.dismiss();
    }
}
