/*
 * Loads the promoted reward list for a service, allowing one pending request at a time.
 * getPromotedReward stores a new id from CommonUtil.nextRandomInt, subscribes and sends the
 * request. onEventMainThread, which EventBus runs on the main thread, accepts only the response
 * whose id matches. It then resets reqId to -1, unsubscribes, stores the items and posts an
 * OtherRewardsEvent tagged PROMOTED_REWARD.
 */
package com.m1.mym1.bean;

import com.m1.mym1.bean.event.OtherRewardsEvent;
import com.m1.mym1.restclient.request.GenericRequest;
import com.m1.mym1.restclient.response.PromotedRewardResponse;
import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.Logger;

import de.greenrobot.event.EventBus;

import java.util.List;

public class PromotedReward extends AbstractBean {
    private int reqId = -1;

    private String serviceId;
    public List<CatalogueRewardDetails> items;
    public String errorMsg;

    public PromotedReward(String serviceId) {
        this.serviceId = serviceId;
    }


    private void unregisterEvent() {
        if (reqId == -1) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void getPromotedReward() {
        // The call is ignored while a request is pending, meaning reqId is above -1.
        if (reqId > -1) return;

        reqId = CommonUtil.nextRandomInt();
        registerEvent();
        GenericRequest.getInstance().getPromotedReward(reqId, serviceId);
    }

    public void onEventMainThread(PromotedRewardResponse res) {
        if (reqId == -1) {
            Logger.error("Received a Get Promoted Reward Response when no request is sent out: " + res.myM1Response.requestId);
            return;
        }
        Logger.error("Get Promoted Reward Response:" + res);
        if (reqId == res.myM1Response.requestId) {
            reqId = -1;
            unregisterEvent();

            OtherRewardsEvent ev = new OtherRewardsEvent(res.myM1Response.requestId, res.myM1Response.isSuccess,
                    PromotedReward.this, res.status);
            ev.type = OtherRewardsEvent.Type.PROMOTED_REWARD;
            ev.errorType = res.errorType;

            // items is replaced only on success, but errorMsg is overwritten on every matched
            // response, so after a success it holds whatever errMessage carried.
            if (res.myM1Response.isSuccess) {
                items = res.response;
            }
            errorMsg = res.myM1Response.errMessage;

            EventBus.getDefault().post(ev);

        } else {
            Logger.error("Received a Event without a matching requestId: " + res.myM1Response.requestId);
        }
    }


}
