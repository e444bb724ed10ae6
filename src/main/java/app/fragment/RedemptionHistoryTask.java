/*
 * Command that SunPerksPointsFragment queues on its job runner to request the redemption history
 * for the stored login id; the fragment's RedemptionEvent handler treats the history result as
 * this job finishing.
 */
package app.fragment;

import com.m1.mym1.restclient.request.MyM1Request;

class RedemptionHistoryTask implements app.client.core.task.Command {
    // dependency
    final SunPerksPointsFragment sunPerksFragment;

    RedemptionHistoryTask(SunPerksPointsFragment sunPerksFragment) {
        this.sunPerksFragment = sunPerksFragment;
    }

    @Override
    public void execute() {
        sunPerksFragment.redemption.getRedemptionHistory(MyM1Request.getInstance(sunPerksFragment.getContext()), sunPerksFragment.appSettings.getLoginId());
    }
}
