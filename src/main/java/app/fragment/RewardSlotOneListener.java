/*
 * When a perk is picked, sets the SunperksFragment's selected tab to tab name index 1, then has
 * the fragment verify redemption of that reward.
 */
package app.fragment;

import com.m1.mym1.bean.RewardItem;

class RewardSlotOneListener implements PerksFragment.Listener {

 final SunperksFragment  owner;

    RewardSlotOneListener(SunperksFragment  ment) {
        this.owner = ment;
    }

    @Override
    public void onRewardSelected(RewardItem reward) {
                    owner.selectedTab = owner.tabNames[1];
                    owner.verifyRedemption(reward);
    }
}
