/*
 * When a reward is selected, sets the owner's selectedTab to the first entry of tabNames, then
 * passes that reward to verifyRedemption.
 */
package app.fragment;

import com.m1.mym1.bean.RewardItem;

class RewardCallback implements FonePerksFragment.OnRewardSelectedListener{
    final SunperksFragment owner;
    RewardCallback(SunperksFragment owner){
        this.owner = owner;
    }

    @Override
    public void onRewardSelected(final RewardItem reward) {
        owner.selectedTab = owner.tabNames[0];
        owner.verifyRedemption(reward);
    }
}
