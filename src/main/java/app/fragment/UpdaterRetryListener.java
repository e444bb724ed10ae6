/*
 * Step-up login outcome handler that RedemptionHistoryUpdater creates on failure; success restarts
 * the fragment's history job through startJob, and cancelling does nothing.
 */
package app.fragment;

import com.m1.mym1.ui.StepUpLoginDialog;

class UpdaterRetryListener implements StepUpLoginDialog.StepUpListener {
    // dependency
    final RedemptionHistoryUpdater updater;

    UpdaterRetryListener(RedemptionHistoryUpdater updater) {
        this.updater = updater;
    }

    @Override
    public void onSuccess() {
        updater.sunPerksFragment.startJob();
    }

    @Override
    public void onCancel() {
        /* Do nothing */
    }
}
