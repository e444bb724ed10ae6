/*
 * Command that, when executed, requests SunPerks eligibility for MoreFragment; it makes the same
 * call as EligibilityRetryListener.onSuccess.
 */
package app.fragment;

import com.m1.mym1.restclient.request.MyM1Request;

class EligibilityTask implements app.client.core.task.Command {
    // dependency
    final MoreFragment settingsFragment;

    EligibilityTask(MoreFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public void execute() {
        settingsFragment.sunperks.getEligibility(MyM1Request.getInstance(settingsFragment.context));
    }
}
