/*
 * Confirm-button handler for the eBill subscribe prompt: it closes the dialog, shows the
 * fragment's loading dialog, copies the typed email into ebill, sets the first-time eBill flag and
 * sends the subscription request.
 */
package app.fragment;

import android.app.Dialog;

import com.m1.mym1.ui.MessageDialog;

class SubscribeDialogListener implements MessageDialog.DialogButtonListener {
   final EBillSubscriptionFragment screen;

   SubscribeDialogListener(EBillSubscriptionFragment fragment) {
      this.screen = fragment;
   }

   @Override
   public void onButtonClick(Dialog dialog) {
      dialog.dismiss();
      this.screen.loadingDialog.show();
      this.screen.ebill.email = this.screen.emailField.getText().toString();
      this.screen.appSettings.setEbillFirstTime();
      this.screen.ebill.subscribeEBill();
   }
}
