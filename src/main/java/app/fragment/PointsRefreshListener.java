/*
 * Step-up login outcome handler for MoreFragment that ignores cancellation; on success it first
 * disables the SunPerks row and then requests the points again with the flag true.
 */
package app.fragment;

import com.m1.mym1.restclient.request.MyM1Request;
import com.m1.mym1.ui.StepUpLoginDialog;

class PointsRefreshListener implements StepUpLoginDialog.StepUpListener {
    // dependency
    final MoreFragment settingsFragment;

    PointsRefreshListener(MoreFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public void onCancel() {
        /* Do nothing */
    }

    @Override
    public void onSuccess() {
        settingsFragment.sunperksRow.setEnabled(false);
        settingsFragment.sunperks.getPoints(MyM1Request.getInstance(settingsFragment.context), true);
    }
}
