/*
 * Drives five independent reward requests: the mbo item, redemption history, reward items, confirm
 * and verify. Each has its own request id, which is -1 when idle and a value from
 * CommonUtil.nextRandomInt while waiting. Each request method returns at once if its own id is
 * pending; otherwise it stores a new id, subscribes and sends. The matching onEvent handler resets
 * that id and unsubscribes only once all five are idle. It then stores any returned data and posts
 * a RedemptionEvent whose type names the request.
 */
package com.m1.mym1.bean;

import com.m1.mym1.bean.event.RedemptionEvent;
import com.m1.mym1.restclient.request.GenericRequest;
import com.m1.mym1.restclient.request.IMyM1Request;
import com.m1.mym1.restclient.response.ConfirmRedemptionResponse;
import com.m1.mym1.restclient.response.MboResponse;
import com.m1.mym1.restclient.response.RedemptionHistoryResponse;
import com.m1.mym1.restclient.response.RewardItemsResponse;
import com.m1.mym1.restclient.response.VerifyRedemptionResponse;
import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.Logger;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Redemption extends AbstractBean implements Cloneable, Serializable {

    private int redemptionHistoryReqId = -1;
    private int rewardItemsReqId = -1;
    private int confirmRedemptionReqId = -1;
    private int verifyRedemptionReqId = -1;
    private int mboReqId = -1;

    /**
     * The handlers below fill these data fields, and each keeps its previous value after a failed
     * call.
     */
    public RewardItem m1BoxOfficeItem;
    public List<RedemptionHistoryItem> redemptionHistoryItems;
    public List<RewardItem> rewardItems;

    /**
     * This is a format template with one %s slot, for use with String.format.
     */
    private static final String REWARD_DETAIL_IMAGE_URL = "https://app.example/rewards/%s/detail.png";

    /**
     * The bean stays subscribed while any of the five requests is pending. For example, if history
     * and reward items are both sent and history answers first, history's id becomes -1 but
     * rewardItemsReqId is still set. Nothing is unregistered until the reward items response
     * arrives.
     */
    private void unregisterEvent() {
        if (redemptionHistoryReqId == -1
                && rewardItemsReqId == -1
                && confirmRedemptionReqId == -1
                && verifyRedemptionReqId == -1
                && mboReqId == -1) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void confirmRedemption(IMyM1Request request, String keyvaluecode, String rewardId, String serviceId) {
        // Only a pending confirm blocks this call; the other four requests can be in flight at the
        // same time.
        if (confirmRedemptionReqId > -1) {
            return;
        }

        confirmRedemptionReqId = CommonUtil.nextRandomInt();
        registerEvent();

        GenericRequest.getInstance().getRedeemConfirmation(confirmRedemptionReqId, keyvaluecode, rewardId, serviceId);
    }

    public void getM1BoxOffice(IMyM1Request request) {
        if (mboReqId > -1) {
            return;
        }

        mboReqId = CommonUtil.nextRandomInt();
        registerEvent();

        GenericRequest.getInstance().getM1BoxOffice(mboReqId);
    }


    public void getRedemptionHistory(IMyM1Request request, String custIdentification) {
        if (redemptionHistoryReqId > -1) {
            return;
        }
        // The new id lets the handler tell this response from others of the same type that reach
        // the bus.
        redemptionHistoryReqId = CommonUtil.nextRandomInt();
        registerEvent();

        GenericRequest.getInstance().getRedemptionHistory(redemptionHistoryReqId, custIdentification);
    }

    public void getRewardItems(IMyM1Request request) {
        if  (rewardItemsReqId > -1) {
            return;
        }
        rewardItemsReqId = CommonUtil.nextRandomInt();
        registerEvent();

        GenericRequest.getInstance().getRewardItems(rewardItemsReqId);
    }

    public void verifyRedemption(IMyM1Request request, String keyvalue, String rewardId, String serviceId) {
        if (verifyRedemptionReqId > -1) {
            return;
        }

        verifyRedemptionReqId = CommonUtil.nextRandomInt();
        registerEvent();

        GenericRequest.getInstance().getVerify(verifyRedemptionReqId, keyvalue, rewardId, serviceId);
    }

    /**
     * Each handler first drops responses that arrive while its own request is idle, then handles
     * only the one whose id matches; any other id is logged and the request stays pending.
     */
    public void onEvent(MboResponse res) {
        if (mboReqId == -1) {
            Logger.debug("Received MboResponse without calling any request: " + res.myM1Response.requestId);
            return;
        }

        if (mboReqId == res.myM1Response.requestId) {
            mboReqId = -1;
            unregisterEvent();
            Logger.error(Redemption.class.getName() + " MboResponse:" + res);

            if (res.myM1Response.isSuccess) {
                // A new RewardItem is built only for a successful response with a body, mapping id
                // to rewardid and detail to longdesc; otherwise the previous m1BoxOfficeItem is
                // kept.
                if (res.response != null) {
                    m1BoxOfficeItem = new RewardItem();

                    MboResponse.Response response = res.response;
                    m1BoxOfficeItem.title = response.title;
                    m1BoxOfficeItem.rewardid = response.id;
                    m1BoxOfficeItem.points = response.points;
                    m1BoxOfficeItem.longdesc = response.detail;
                    m1BoxOfficeItem.tnc = response.tnc;
                }
            }

            RedemptionEvent ev = new RedemptionEvent(res.myM1Response.requestId, res.myM1Response.isSuccess,
                    Redemption.this, res.status);
            // One RedemptionEvent class serves all five requests, so listeners tell them apart by
            // type.
            ev.type = RedemptionEvent.Type.GET_M1_BOX_OFFICE;
            ev.errorType = res.errorType;

            EventBus.getDefault().post(ev);

        } else {
            Logger.error("Received a MBO Event without a matching requestId: " + res.myM1Response.requestId);
        }
    }

    @Override
    public Redemption clone() {
        // Starts from a fresh instance so that, if super.clone throws, the error is reported and
        // this blank object is returned instead.
        Redemption obj = new Redemption();
        try {
            obj = (Redemption) super.clone();

        } catch (Exception ex) {
            Logger.reportError("Redemption Cloning Failed", ex);
        }
        return obj;
    }

    public void onEvent(RedemptionHistoryResponse res) {
        if (redemptionHistoryReqId == -1) {
            Logger.debug("Received RedemptionHistoryResponse in Redemption without calling any request "
                    + res.myM1Response.requestId);
            return;
        }
        // After a match the id is cleared before unregisterEvent, which needs it at -1 to count
        // this request as finished.
        if (redemptionHistoryReqId == res.myM1Response.requestId) {
            redemptionHistoryReqId = -1;
            unregisterEvent();
            Logger.error(Redemption.class.getName() + " RedemptionHistoryResponse:" + res);

            if (res.myM1Response.isSuccess) {
                // A successful response with no body yields an empty list rather than null.
                if (res.response == null) {
                    redemptionHistoryItems = new ArrayList<>();
                } else {
                    redemptionHistoryItems = res.response.redemptions;
                    // Sorts in place with RedemptionHistoryItem.compareTo, which compares the
                    // other item's date to this one's, so later redemptiondate values come first.
                    Collections.sort(redemptionHistoryItems);
                }
            }

            RedemptionEvent ev = new RedemptionEvent(res.myM1Response.requestId, res.myM1Response.isSuccess,
                    Redemption.this, res.status);
            ev.type = RedemptionEvent.Type.GET_REDEMPTION_HISTORY;
            ev.errorType = res.errorType;

            EventBus.getDefault().post(ev);

        } else {
            Logger.error("Received a Event without a matching requestId: " + res.myM1Response.requestId);
        }
    }

    public void onEvent(RewardItemsResponse res) {
        if (rewardItemsReqId == -1) {
            Logger.debug("Received RewardItemsResponse in Redemption without calling any request "
                    + res.myM1Response.requestId);
            return;
        }

        if (rewardItemsReqId == res.myM1Response.requestId) {
            rewardItemsReqId = -1;
            unregisterEvent();
            Logger.error(Redemption.class.getName() + " RewardItemsResponse:" + res);

            if (res.myM1Response.isSuccess) {
                // rewardItems is replaced only when the call succeeds and carries a body.
                if (res.response != null) {
                    rewardItems = res.response.rewarditem;
                }
            }

            RedemptionEvent ev = new RedemptionEvent(res.myM1Response.requestId, res.myM1Response.isSuccess,
                    Redemption.this, res.status);
            ev.type = RedemptionEvent.Type.GET_REWARD_ITEMS;
            ev.errorType = res.errorType;

            EventBus.getDefault().post(ev);
        } else {
            Logger.error("Received a Event without a matching requestId: " + res.myM1Response.requestId);
        }
    }

    public void onEvent(ConfirmRedemptionResponse res) {
        if (confirmRedemptionReqId == -1) {
            Logger.debug("Received ConfirmRedemptionResponse in Redemption without calling any request "
                    + res.myM1Response.requestId);
            return;
        }

        // Unlike the other handlers, this one logs the response before checking the id.
        Logger.error(Redemption.class.getName() + " ConfirmRedemptionResponse:" + res);
        if (confirmRedemptionReqId == res.myM1Response.requestId) {
            confirmRedemptionReqId = -1;
            unregisterEvent();

            // No data is stored; the outcome reaches listeners only through the event's success
            // flag, status and errorType.
            RedemptionEvent ev = new RedemptionEvent(res.myM1Response.requestId, res.myM1Response.isSuccess,
                    Redemption.this, res.status);
            ev.type = RedemptionEvent.Type.CONFIRM_REDEMPTION;
            ev.errorType = res.errorType;

            EventBus.getDefault().post(ev);
        } else {
            Logger.error("Received a Event without a matching requestId: " + res.myM1Response.requestId);
        }
    }

    public void onEvent(VerifyRedemptionResponse res) {
        if (verifyRedemptionReqId == -1) {
            Logger.debug("Received VerifyRedemptionResponse in Redemption without calling any request "
                    + res.myM1Response.requestId);
            return;
        }
        if (verifyRedemptionReqId == res.myM1Response.requestId) {
            verifyRedemptionReqId = -1;
            unregisterEvent();
            Logger.error(Redemption.class.getName() + " VerifyRedemptionResponse:" + res);

            // Like confirm, verify stores nothing and reports only through the posted event.
            RedemptionEvent ev = new RedemptionEvent(res.myM1Response.requestId, res.myM1Response.isSuccess,
                    Redemption.this, res.status);
            ev.type = RedemptionEvent.Type.VERIFY_REDEMPTION;
            ev.errorType = res.errorType;

            EventBus.getDefault().post(ev);
        } else {
            Logger.error("Received a Event without a matching requestId: " + res.myM1Response.requestId);
        }
    }

}
