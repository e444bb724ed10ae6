/*
 * Subscribes, unsubscribes or changes the e-bill email for one service, one request at a time.
 * Each request method refuses to start while requestId is set, records a new id and the
 * requestType, builds a payload from serviceId and the current email, then sends. onEvent accepts
 * only the matching EBillSummaryResponse, clears the id, unregisters and posts an EBillEvent
 * tagged with requestType. retryPreviousRequest replays the last kind of request using the current
 * field values.
 */
package com.m1.mym1.bean;

import com.m1.mym1.bean.event.EBillEvent;
import com.m1.mym1.restclient.request.GenericRequest;
import com.m1.mym1.restclient.response.EBillSummaryResponse;
import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.Logger;

import de.greenrobot.event.EventBus;

public class EBill extends AbstractBean {

    /**
     * Set to false in the constructor; responses handled here do not update it.
     */
    public boolean subscribed;

    /**
     * The caller sets this before subscribeEBill or updateEBillEmail; its value at call time goes
     * into the payload.
     */
    public String email;

    private String serviceId;

    private int requestId;

    /**
     * Kind of the most recent request. It is kept after the response so that the posted event and
     * retryPreviousRequest can use it.
     */
    private EBillEvent.RequestType requestType;

    public EBill(String serviceId) {
        this.serviceId = serviceId;
        this.subscribed = false;
        this.email = null;
        this.requestId = -1;
    }

    private void unregisterEvent() {
        if (requestId == -1) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void onEvent(EBillSummaryResponse mr) {
        if (requestId == -1) {
            Logger.error("Received a EBillResponse event when no request is sent out: " + mr.myM1Response.requestId);
        } else if (requestId == mr.myM1Response.requestId) {
            requestId = -1;
            unregisterEvent();
            // The event reports only success, status and error type; subscribed and email are not
            // updated from the response.
            EBillEvent event = new EBillEvent(mr.myM1Response.requestId, mr.myM1Response.isSuccess, this, mr.status);
            event.errorType = mr.errorType;
            event.type = requestType;
            EventBus.getDefault().post(event);
        } else {
            Logger.error("Received a EBillResponse Event without a matching requestId: " + mr.myM1Response.requestId);
        }
    }

    /**
     * Precondition: one of the three request methods must have run first, since a switch on a null
     * requestType throws NullPointerException. While a request is still pending, the chosen method
     * sends nothing.
     */
    public void retryPreviousRequest() {
        switch (requestType) {
            case SUBSCRIBE:
                subscribeEBill();
                break;
            case UNSUBSCRIBE:
                unsubscribeEBill();
                break;
            case CHANGE_EMAIL:
                updateEBillEmail();
                break;
        }
    }

    public void subscribeEBill() {
        // While a request is pending, the call only logs the pending id and returns.
        if (requestId > -1) {
            Logger.debug("-----RequestId: " + requestId);
            return;
        }

        requestId = CommonUtil.nextRandomInt();
        // Set before sending so that onEvent tags the resulting event with it.
        requestType = EBillEvent.RequestType.SUBSCRIBE;
        Payload.EBillSubscriptionPayload ebillPayload = new Payload.EBillSubscriptionPayload();
        ebillPayload.email = email;
        ebillPayload.serviceid = serviceId;
        registerEvent();
        GenericRequest.getInstance().subscribeEBill(requestId, ebillPayload);
    }

    public void unsubscribeEBill() {
        if (requestId > -1) {
            Logger.debug("-----RequestId: " + requestId);
            return;
        }

        requestId = CommonUtil.nextRandomInt();
        requestType = EBillEvent.RequestType.UNSUBSCRIBE;

        // EBillServiceId is a non-static inner class of Payload, so it needs a Payload instance,
        // unlike the nested payload classes used by the other two methods.
        Payload.EBillServiceId ebillPayload = new Payload().new EBillServiceId();
        ebillPayload.serviceid = serviceId;
        registerEvent();
        GenericRequest.getInstance().unsubscribeEBill(requestId, ebillPayload);
    }

    public void updateEBillEmail() {
        if (requestId > -1) {
            Logger.debug("-----RequestId: " + requestId);
            return;
        }

        requestId = CommonUtil.nextRandomInt();
        requestType = EBillEvent.RequestType.CHANGE_EMAIL;

        Payload.EBillUpdateEmailPayload ebillPayload = new Payload.EBillUpdateEmailPayload();
        ebillPayload.email = email;
        ebillPayload.serviceid = serviceId;
        registerEvent();
        GenericRequest.getInstance().updateEBillEmail(requestId, ebillPayload);
    }

}
