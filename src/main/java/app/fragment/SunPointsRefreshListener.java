/*
 * Step-up login outcome handler given to the error handler when the SunPerks details fail; success
 * requests the points again with the flag true, and cancelling does nothing.
 */
package app.fragment;

import com.m1.mym1.restclient.request.MyM1Request;
import com.m1.mym1.ui.StepUpLoginDialog;

class SunPointsRefreshListener implements StepUpLoginDialog.StepUpListener {
    // dependency
    final SunPerksPointsFragment sunPerksFragment;

    SunPointsRefreshListener(SunPerksPointsFragment sunPerksFragment) {
        this.sunPerksFragment = sunPerksFragment;
    }

    @Override
    public void onCancel() {
        /* Do nothing */
    }

    @Override
    public void onSuccess() {
        sunPerksFragment.sunPerks.getPoints(MyM1Request.getInstance(sunPerksFragment.getContext()), true);
    }
}
