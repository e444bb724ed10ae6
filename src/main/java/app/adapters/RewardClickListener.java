package app.adapters;

import android.view.View;

import com.m1.mym1.bean.RewardItem;

/**
 * Reads the adapter's redeem listener at click time and passes it the reward bound to this row.
 */
class RewardClickListener implements android.view.View.OnClickListener {

    final RewardItem reward;
    final RewardsAdapter holder;

    RewardClickListener(RewardsAdapter holder, RewardItem reward) {
        this.holder = holder;
        this.reward = reward;
    }

    @Override
    public void onClick(View v) {
        holder.redeemListener.onRedeem(reward);
    }
}
