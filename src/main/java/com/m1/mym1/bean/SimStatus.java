/*
 * Loads the SIM status for one service number and reports it as a SimStatusEvent on the default
 * EventBus. requestSimStatus first looks in the main UI state's event cache under that number and
 * reposts a cached event unless isForce is set. Otherwise it sends a request under a fresh random
 * id and listens for the reply. onEvent accepts only the reply carrying that id, stores its body
 * and caches the event on success, and posts the event either way.
 */
package com.m1.mym1.bean;

import com.m1.mym1.activity.M1Application;
import com.m1.mym1.bean.event.AbstractBeanEvent;
import com.m1.mym1.bean.event.SimStatusEvent;
import com.m1.mym1.restclient.request.GenericRequest;
import com.m1.mym1.restclient.request.IMyM1Request;
import com.m1.mym1.restclient.response.SimStatusResponse;
import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.Logger;

import de.greenrobot.event.EventBus;

public class SimStatus extends AbstractBean {

    /**
     * Id of the last request sent. onEvent and unregisterEvent treat -1 as idle.
     */
    private int requestId;
    /**
     * Set by requestSimStatus and used by onEvent as the cache key, so a reply is cached under the
     * number requested last.
     */
    private String serviceId;
    public SimStatusResponse.Response response;

    public SimStatus() {
        if (requestId > -1)
            return;
    }

    private void unregisterEvent() {
        if (requestId == -1) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void onEvent(SimStatusResponse simStatusResponse) {
        if (requestId == -1) {
            Logger.error("Received simStatusResponse without sending any request, " + simStatusResponse);
            return;
        }

        // A reply with a different id is only logged, and requestId stays set to wait for the
        // right one.
        if (requestId == simStatusResponse.myM1Response.requestId) {
            requestId = -1;
            unregisterEvent();
            Logger.error(SimStatus.class.getName() + " response:" + simStatusResponse);

            AbstractBeanEvent event = new SimStatusEvent(simStatusResponse.myM1Response.requestId,
                    simStatusResponse.myM1Response.isSuccess, this, simStatusResponse.status);
            event.errorType = simStatusResponse.errorType;

            // Only successful replies with a body update response and fill the cache. Failed
            // replies are posted but not cached, so the next call without isForce sends again.
            if (simStatusResponse.myM1Response.isSuccess && simStatusResponse.response != null) {
                response = simStatusResponse.response;
                M1Application.getMainUiState().putEvent(SimStatusEvent.class, serviceId, event);
            }
            EventBus.getDefault().post(event);
        } else {
            Logger.debug(String.format("Received ebillStatusResponse of different requestId. %s and %s",
                    requestId, simStatusResponse.myM1Response.requestId));
        }
    }

    public void requestSimStatus(IMyM1Request request, String msisdn, boolean isForce) {
        this.serviceId = msisdn;
        SimStatusEvent event = (SimStatusEvent) M1Application.getMainUiState().getEvent(SimStatusEvent.class, msisdn);
        // With isForce false and a cached event present, no request goes out and no listener is
        // registered.
        if (isForce || event == null) {
            requestId = CommonUtil.nextRandomInt();
            registerEvent();
            GenericRequest.getInstance().getSimStatus(requestId, msisdn);
        } else
            EventBus.getDefault().post(event);
    }

}
