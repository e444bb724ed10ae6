/*
 * Runnable that SubscriptionStepUpListener.onCancel posts with a delay; when run, it presses back
 * on the e-bill fragment's hosting activity.
 */
package app.fragment;

class BackPressRunnable implements Runnable {
    // dependency
    final SubscriptionStepUpListener parentListener;

    BackPressRunnable(SubscriptionStepUpListener parentListener) {
        this.parentListener = parentListener;
    }

    @Override
    public void run() {
        parentListener.eBillFragment.activity.onBackPressed();
    }
}
