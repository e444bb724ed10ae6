/*
 * Dialog button handler that only closes the pressed dialog; the e-bill fragment it holds is never
 * used by the button action.
 */
package app.fragment;

import android.app.Dialog;

import com.m1.mym1.ui.MessageDialog;

class DismissDialogListener implements MessageDialog.DialogButtonListener {
    // dependency
    final EBillSubscriptionFragment eBillFragment;

    DismissDialogListener(EBillSubscriptionFragment eBillFragment) {
        this.eBillFragment = eBillFragment;
    }

    @Override
    public void onButtonClick(Dialog dialog) {
        dialog.dismiss();
    }
}
