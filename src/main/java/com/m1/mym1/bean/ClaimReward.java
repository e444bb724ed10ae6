/*
 * Sends a claim for a fixed reward id and customer id and reports the outcome as an
 * OtherRewardsEvent of type CLAIM_REWARD. claimReward sends the request under reqId, and
 * onEventMainThread, which EventBus delivers on the main thread, matches the reply, records
 * success and the error message, and posts the event.
 */
package com.m1.mym1.bean;

import com.m1.mym1.bean.event.OtherRewardsEvent;
import com.m1.mym1.restclient.request.GenericRequest;
import com.m1.mym1.restclient.response.ClaimRewardResponse;
import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.Logger;

import de.greenrobot.event.EventBus;

public class ClaimReward extends AbstractBean {

    private int reqId;

    public boolean claimSuccess = false;

    private String rewardId = "";

    private String customerId = "";

    public String errorMsg;

    public ClaimReward(String rewardId, String customerId) {
        this.rewardId = rewardId;
        this.customerId = customerId;

        this.reqId = -1;
    }

    private void unregisterEvent() {
        if (reqId == -1) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void claimReward() {
        // While a claim is pending, further calls are ignored.
        if (reqId > -1) {
            return;
        }

        reqId = CommonUtil.nextRandomInt();
        registerEvent();

        GenericRequest.getInstance().claimRewards(reqId, rewardId,
                customerId);
    }

    public void onEventMainThread(ClaimRewardResponse response) {
        if (reqId == -1) {

            Logger.error("Received a ClaimRewardResponse Response when no request is sent out: " + response.myM1Response.requestId);

            return;
        }

        Logger.error("ClaimRewardResponse:" + response);

        if (reqId == response.myM1Response.requestId) {
            reqId = -1;
            unregisterEvent();

            OtherRewardsEvent event = new OtherRewardsEvent(response.myM1Response.requestId, response.myM1Response.isSuccess, this, response.status);
            event.errorType = response.errorType;
            event.type = OtherRewardsEvent.Type.CLAIM_REWARD;
            if (response.myM1Response.isSuccess) {
                // claimSuccess is only ever set to true, so once a claim succeeds it stays true
                // for this instance.
                this.claimSuccess = true;
            }
            // errMessage is copied whether or not the claim succeeded.
            this.errorMsg = response.myM1Response.errMessage;
            EventBus.getDefault().post(event);

        } else {
            Logger.error("Received a Event without a matching requestId: " + response.myM1Response.requestId);
        }

    }
}
