/*
 * Confirm-button handler for the e-bill email prompt: it closes the dialog, shows the loading
 * dialog, copies the email field's text into the e-bill bean, sets the verify-email setting to
 * false and then asks the bean to update the email.
 */
package app.fragment;

import android.app.Dialog;

import com.m1.mym1.ui.MessageDialog;

class EBillEmailConfirmListener implements MessageDialog.DialogButtonListener {
    // dependency
    final EBillSubscriptionFragment eBillFragment;

    EBillEmailConfirmListener(EBillSubscriptionFragment eBillFragment) {
        this.eBillFragment = eBillFragment;
    }

    @Override
    public void onButtonClick(Dialog dialog) {
        dialog.dismiss();
        eBillFragment.loadingDialog.show();
        eBillFragment.ebill.email = eBillFragment.emailField.getText().toString();
        eBillFragment.appSettings.setVerifyEmail(false);
        eBillFragment.ebill.updateEBillEmail();
    }
}
