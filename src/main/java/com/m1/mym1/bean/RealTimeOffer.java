/*
 * Requests a real-time offer for serviceid and keeps the returned vasid, allowing one pending
 * request at a time. getRealTimeOffer stores a new id from CommonUtil.nextRandomInt, subscribes
 * and sends the request. onEvent checks the response id, resets reqId to -1 before unsubscribing,
 * copies vasid on success and posts a RealTimeOfferEvent.
 */
package com.m1.mym1.bean;

import com.m1.mym1.bean.event.RealTimeOfferEvent;
import com.m1.mym1.restclient.request.GenericRequest;
import com.m1.mym1.restclient.request.IMyM1Request;
import com.m1.mym1.restclient.response.RealTimeOfferResponse;
import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.Logger;

import de.greenrobot.event.EventBus;

public class RealTimeOffer extends AbstractBean {

    private int reqId;

    public String vasid;
    public String serviceid;

    private void unregisterEvent() {
        if (reqId == -1) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void getRealTimeOffer(IMyM1Request request) {
        if (reqId > -1) {
            return;
        }

        reqId = CommonUtil.nextRandomInt();
        registerEvent();
        // This sends the serviceid field, which the no-argument constructor leaves null.
        GenericRequest.getInstance().requestOffer(reqId, serviceid);
    }

    public void onEvent(RealTimeOfferResponse res) {
        if (reqId == -1) {
            Logger.error("Received a realTimeOfferResponse when no request is sent out: " + res.myM1Response.requestId);
            return;
        }
        Logger.error(RealTimeOffer.class.getName() + " realTimeOfferResponse:" + res);
        if (reqId == res.myM1Response.requestId) {
            reqId = -1;
            unregisterEvent();

            RealTimeOfferEvent ev = new RealTimeOfferEvent(res.myM1Response.requestId, res.myM1Response.isSuccess,
                    RealTimeOffer.this, res.status);
            ev.errorType = res.errorType;

            // On failure vasid keeps its previous value.
            if (res.myM1Response.isSuccess) {
                vasid = res.response.vasid;
            }

            EventBus.getDefault().post(ev);
        } else {
            Logger.error("Received a Event without a matching requestId: " + res.myM1Response.requestId);
        }
    }

    /**
     * Both constructors set reqId to -1, so a new instance starts idle and accepts its first
     * request.
     */
    public RealTimeOffer() {
        reqId = -1;
    }

    public RealTimeOffer(String serviceid) {
        this.serviceid = serviceid;
        reqId = -1;
    }
}
