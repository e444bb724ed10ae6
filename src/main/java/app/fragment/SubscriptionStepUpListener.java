/*
 * Step-up login outcome handler for the e-bill subscription screen. Success fills the email field
 * with the stored M1 id and fetches the status again. Cancelling posts a BackPressRunnable on a
 * Handler bound to the current thread's looper, so the back press runs 100 ms later.
 */
package app.fragment;

import android.os.Handler;

import com.m1.mym1.ui.StepUpLoginDialog;

class SubscriptionStepUpListener implements StepUpLoginDialog.StepUpListener {
    // dependency
    final EBillSubscriptionFragment eBillFragment;

    SubscriptionStepUpListener(EBillSubscriptionFragment eBillFragment) {
        this.eBillFragment = eBillFragment;
    }

    @Override
    public void onCancel() {
        Handler commitWaitHandler = new Handler();
        commitWaitHandler.postDelayed(new BackPressRunnable(this), 100L);
    }

    @Override
    public void onSuccess() {
        eBillFragment.emailField.setText(eBillFragment.appSettings.getM1Id());
        eBillFragment.fetchStatus();
    }
}
