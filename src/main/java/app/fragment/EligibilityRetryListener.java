/*
 * Step-up login outcome handler for MoreFragment: success repeats the SunPerks eligibility request
 * with the request obtained for the fragment's context, and cancelling leaves everything
 * unchanged.
 */
package app.fragment;

import com.m1.mym1.restclient.request.MyM1Request;
import com.m1.mym1.ui.StepUpLoginDialog;

class EligibilityRetryListener implements StepUpLoginDialog.StepUpListener {
    // dependency
    final MoreFragment settingsFragment;

    EligibilityRetryListener(MoreFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public void onSuccess() {
        settingsFragment.sunperks.getEligibility(MyM1Request.getInstance(settingsFragment.context));
    }

    @Override
    public void onCancel() {
        /* Do nothing */
    }
}
