/*
 * Sends an offer update for one service and reports the result as an UpdateOfferEvent on the
 * default EventBus. The request carries a Payload holding only the service id and is tracked by a
 * random id that is -1 when idle. Calls made while one is pending are ignored. onEvent accepts
 * only the reply with that id, clears the id, unregisters and posts the event, and keeps no reply
 * data on the bean.
 */
package com.m1.mym1.bean;

import com.m1.mym1.bean.event.AbstractBeanEvent;
import com.m1.mym1.bean.event.UpdateOfferEvent;
import com.m1.mym1.restclient.request.GenericRequest;
import com.m1.mym1.restclient.request.IMyM1Request;
import com.m1.mym1.restclient.response.UpdateOfferResponse;
import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.Logger;

import de.greenrobot.event.EventBus;

public class UpdateOffer extends AbstractBean {
    public String serviceid;
    private int reqId;

    public UpdateOffer() {
        reqId = -1;
    }

    public UpdateOffer(String msisdn) {
        this.serviceid = msisdn;
        reqId = -1;
    }

    private void unregisterEvent() {
        if (reqId == -1) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void updateTheOffer(IMyM1Request request) {
        // A second update while one is pending returns at once, so at most one update request is
        // in flight per bean.
        if (reqId > -1)
            return;

        reqId = CommonUtil.nextRandomInt();
        registerEvent();
        // A new Payload is built for each call, taking serviceid as it stands at send time.
        Payload payload = new Payload();
        payload.serviceid = serviceid;
        GenericRequest.getInstance().updateOffer(reqId, payload);
    }

    public void onEvent(UpdateOfferResponse response) {

        if (reqId == -1) {
            Logger.error("Received a Sunriser event when no request is sent out: " + response.myM1Response.requestId);
            return;
        }

        if (reqId == response.myM1Response.requestId) {
            reqId = -1;
            unregisterEvent();

            Logger.error(UpdateOffer.class.getName() + " updateOfferResponse:" + response);

            AbstractBeanEvent event = new UpdateOfferEvent(response.myM1Response.requestId,
                    response.myM1Response.isSuccess, this, response.status);

            // The event carries status and errorType whether or not the update succeeded. Nothing
            // is cached.
            event.errorType = response.errorType;
            EventBus.getDefault().post(event);
        } else {
            Logger.error("Received a Event without a matching requestId: " + response.myM1Response.requestId);
        }

    }

    /**
     * The body sent with the update. Because this is an inner class, each instance also refers to
     * the UpdateOffer that created it.
     */
    public class Payload{
        String serviceid;
    }
}
