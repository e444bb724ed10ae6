/*
 * Redeems one reward for the reward, customer and merchant given at construction, allowing one
 * pending request at a time. redeemReward stores a new id from CommonUtil.nextRandomInt,
 * subscribes and sends the request. onEventMainThread, run on the main thread, handles only the
 * matching response. It resets reqId and unsubscribes, records the outcome and posts an
 * OtherRewardsEvent tagged REDEEM_REWARD.
 */
package com.m1.mym1.bean;

import com.m1.mym1.bean.event.OtherRewardsEvent;
import com.m1.mym1.restclient.request.GenericRequest;
import com.m1.mym1.restclient.response.RedeemRewardResponse;
import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.Logger;

import de.greenrobot.event.EventBus;

public class RedeemReward extends AbstractBean {
    private int reqId = -1;
    public RedeemRewardResponse redeemRewardResponse;
    /**
     * Set to true on the first successful redemption and never reset by this class, so a later
     * failure leaves it true.
     */
    public boolean redeemSuccess = false;
    public String errorMsg;
    private String rewardId;
    private String customerId;
    private String merchantCode;

    public RedeemReward(String rewardId, String customerId, String merchantCode) {
        this.rewardId = rewardId;
        this.customerId = customerId;
        this.merchantCode = merchantCode;
    }

    private void unregisterEvent() {
        if (reqId == -1) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void onEventMainThread(RedeemRewardResponse res) {
        if (reqId == -1) {
            Logger.error("Received a RedeemRewardResponse Response when no request is sent out: " + res.myM1Response.requestId);
            return;
        }
        Logger.error("RedeemRewardResponse:" + res);
        if (reqId == res.myM1Response.requestId) {
            reqId = -1;
            unregisterEvent();

            OtherRewardsEvent ev = new OtherRewardsEvent(res.myM1Response.requestId, res.myM1Response.isSuccess,
                    RedeemReward.this, res.status);
            ev.type = OtherRewardsEvent.Type.REDEEM_REWARD;
            ev.errorType = res.errorType;

            if (res.myM1Response.isSuccess) {
                // The whole response object is kept rather than copies of its fields.
                redeemRewardResponse = res;
                redeemSuccess = true;
            }

            // errMessage is copied on every matched response, successful or not.
            errorMsg = res.myM1Response.errMessage;

            EventBus.getDefault().post(ev);
        } else {
            Logger.error("Received a Event without a matching requestId: " + res.myM1Response.requestId);
        }
    }


    public void redeemReward() {
        // A second call while a request is waiting is dropped.
        if (reqId > -1) return;

        reqId = CommonUtil.nextRandomInt();
        registerEvent();
        GenericRequest.getInstance().redeemReward(reqId, rewardId, customerId, merchantCode);
    }

}
