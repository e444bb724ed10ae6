/*
 * Works like the slot-one listener but for promo rewards: sets the selected tab to tab name index
 * 2, then calls verifyRedemption with the reward.
 */
package app.fragment;

import com.m1.mym1.bean.RewardItem;

class RewardSlotTwoListener implements PromoFragment.RewardSelectListener {

 final SunperksFragment  owner;

    RewardSlotTwoListener(SunperksFragment  ment) {
        this.owner = ment;
    }

    @Override
    public void onRewardSelected(RewardItem reward) {
                    owner.selectedTab = owner.tabNames[2];
                    owner.verifyRedemption(reward);
    }
}
