/*
 * Checks recontract eligibility for a service, serving a cached result when one exists and
 * otherwise sending one request at a time. requestId is -1 when idle. getEligibility records the
 * service id, then either posts the cached RecontractEligibilityEvent or subscribes and sends the
 * request. onEvent matches the response id, resets the id and unsubscribes, stores the response
 * and caches the event on success, then posts it.
 */
package com.m1.mym1.bean;

import com.m1.mym1.activity.M1Application;
import com.m1.mym1.bean.event.RecontractEligibilityEvent;
import com.m1.mym1.restclient.request.GenericRequest;
import com.m1.mym1.restclient.request.IMyM1Request;
import com.m1.mym1.restclient.response.RecontractEligibilityResponse;
import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.Logger;

import de.greenrobot.event.EventBus;

public class RecontractEligibility extends AbstractBean {

    private int requestId = -1;

    public RecontractEligibilityResponse.Response response;

    public String serviceid;

    private void unregisterEvent() {
        if (requestId == -1) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void getEligibility(IMyM1Request request, String serviceId, String eligibilityType, boolean forceRefresh) {
        if (requestId > -1) {
            /* Request is still waiting for response */
            return;
        } else {
            // serviceid is replaced only when idle, so a response is cached under the id of the
            // request it answers.
            serviceid = serviceId;
        }

        RecontractEligibilityEvent cached = (RecontractEligibilityEvent) M1Application.getMainUiState()
                .getEvent(RecontractEligibilityEvent.class, serviceId);
        // The cache is looked up by service id alone, so eligibilityType has no effect when a
        // cached event exists and forceRefresh is false.
        if (forceRefresh || cached == null) {
            requestId = CommonUtil.nextRandomInt();
            registerEvent();
            GenericRequest.getInstance().getEligibility(requestId, serviceId, eligibilityType);

        } else {
            EventBus.getDefault().post(cached);
        }
    }


    public void onEvent(RecontractEligibilityResponse res) {
        if (requestId == -1) {
            Logger.error("Received contractEligibilityResponse without sending any request, " + res);
            return;
        }
        Logger.error(RecontractEligibility.class.getName() + " response:" + res);
        if (requestId == res.myM1Response.requestId) {
            requestId = -1;
            unregisterEvent();

            RecontractEligibilityEvent ev = new RecontractEligibilityEvent(res.myM1Response.requestId, res.myM1Response.isSuccess,
                    RecontractEligibility.this, res.status);
            ev.errorType = res.errorType;

            if (res.myM1Response.isSuccess) {
                /* Successful response */
                response = res.response;
                // Only successful events are cached, so a failure leaves any earlier cached event
                // in place.
                M1Application.getMainUiState().putEvent(RecontractEligibilityEvent.class, serviceid, ev);
            }

            EventBus.getDefault().post(ev);
        } else {
            // A mismatched id is logged at debug level, and the pending request stays open.
            Logger.debug(String.format("Received contractEligibilityResponse of different requestId. %s and %s",
                    requestId, res.myM1Response.requestId));
        }
    }
}
