/*
 * Step-up login outcome handler for MoreFragment: cancelling turns the unsubscribe switch back to
 * checked, while success replays the e-bill request that was waiting for the login.
 */
package app.fragment;

import com.m1.mym1.ui.StepUpLoginDialog;

class CheckedRetryListener implements StepUpLoginDialog.StepUpListener {
    // dependency
    final MoreFragment settingsFragment;

    CheckedRetryListener(MoreFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public void onCancel() {
        settingsFragment.unsubscribeSwitch.setChecked(true);
    }

    @Override
    public void onSuccess() {
        settingsFragment.ebill.retryPreviousRequest();
    }
}
