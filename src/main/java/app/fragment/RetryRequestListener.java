/*
 * Step-up login outcome handler for the e-bill subscription screen: success replays the e-bill
 * request that was waiting for the login, and cancelling does nothing.
 */
package app.fragment;

import com.m1.mym1.ui.StepUpLoginDialog;

class RetryRequestListener implements StepUpLoginDialog.StepUpListener {
    // dependency
    final EBillSubscriptionFragment eBillFragment;

    RetryRequestListener(EBillSubscriptionFragment eBillFragment) {
        this.eBillFragment = eBillFragment;
    }

    @Override
    public void onSuccess() {
        eBillFragment.ebill.retryPreviousRequest();
    }

    @Override
    public void onCancel() {
        /* Do nothing */
    }
}
