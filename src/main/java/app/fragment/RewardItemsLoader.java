/*
 * As a Command, creates the owner's Redemption if it has none, then asks it to fetch reward items
 * through the MyM1Request instance for the owner's context.
 */
package app.fragment;

import com.m1.mym1.bean.Redemption;
import com.m1.mym1.restclient.request.MyM1Request;

import app.client.core.task.Command;

class RewardItemsLoader implements Command{
    final SunperksFragment owner;
    RewardItemsLoader(SunperksFragment owner){
        this.owner = owner;
    }

    @Override
    public void execute(){
        if(owner.redemption == null)
            owner.redemption = new Redemption();
        owner.redemption.getRewardItems(MyM1Request.getInstance(owner.getContext()));
    }
}
