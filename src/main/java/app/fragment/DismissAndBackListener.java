/*
 * Dialog button handler for the e-bill subscription screen that closes both the pressed dialog and
 * the fragment's loading dialog, then leaves the screen through the activity's back press.
 */
package app.fragment;

import android.app.Dialog;

import com.m1.mym1.ui.MessageDialog;

class DismissAndBackListener implements MessageDialog.DialogButtonListener {
    // dependency
    final EBillSubscriptionFragment eBillFragment;

    DismissAndBackListener(EBillSubscriptionFragment eBillFragment) {
        this.eBillFragment = eBillFragment;
    }

    @Override
    public void onButtonClick(Dialog dialog) {
        dialog.dismiss();
        eBillFragment.loadingDialog.dismiss();
        eBillFragment.getActivity().onBackPressed();
    }
}
