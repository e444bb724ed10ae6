/*
 * Fetches the eSIM status of one service and republishes the answer as an ESimStatusEvent on the
 * default EventBus. getESimStatus either replays the event cached in the main UI session or sends
 * a new request tagged with a random id. The matching onEvent clears that id, unregisters, and on
 * success keeps the response body and caches the event under serviceId.
 */
package com.m1.mym1.bean;

import com.m1.mym1.activity.M1Application;
import com.m1.mym1.bean.event.ESimStatusEvent;
import com.m1.mym1.restclient.request.GenericRequest;
import com.m1.mym1.restclient.response.ESimStatusResponse;
import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.Logger;

import de.greenrobot.event.EventBus;

/**
 * Models the eSimStatus bean.
 */

public class ESimStatus extends AbstractBean{

    /**
     * Id of the in-flight request; onEvent treats -1 as nothing pending and only logs responses
     * whose id differs.
     */
    private int requestId;

    private String serviceId;
    public ESimStatusResponse.Response response;

    public ESimStatus(String serviceId) {
        this.serviceId = serviceId;
        if (requestId > -1) {
            return;
        }
    }

    private void unregisterEvent() {
        if (requestId == -1) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * With autoLoad false and an event already cached for this serviceId, that event is re-posted
     * and no request goes out; otherwise a fresh request is sent.
     */
    public void getESimStatus(boolean autoLoad) {
        final ESimStatusEvent prevEvent = (ESimStatusEvent)M1Application.getMainUiState().getEvent(ESimStatusEvent.class, serviceId);
        if (autoLoad || null == prevEvent) {
            requestId = CommonUtil.nextRandomInt();
            registerEvent();
            GenericRequest.getInstance().getESimStatus(requestId, serviceId);
        } else {
            EventBus.getDefault().post(prevEvent);
        }
    }

    public void onEvent(ESimStatusResponse eSimStatusResponse){
        if (requestId == -1) {
            Logger.error("Received eSimStatusResponse without sending any request, " + eSimStatusResponse);
            return;
        }
        if (requestId == eSimStatusResponse.myM1Response.requestId) {
            requestId = -1;
            unregisterEvent();
            Logger.error(ESimStatus.class.getName() + " response:" + eSimStatusResponse);
            final ESimStatusEvent event = new ESimStatusEvent(eSimStatusResponse.myM1Response.requestId, eSimStatusResponse.myM1Response.isSuccess, this, eSimStatusResponse.status);
            // A failed or body-less response is still posted so listeners learn the outcome, but
            // it neither replaces response nor enters the session cache.
            if (eSimStatusResponse.myM1Response.isSuccess && eSimStatusResponse.response != null) {
                response = eSimStatusResponse.response;
                M1Application.getMainUiState().putEvent(ESimStatusEvent.class, serviceId, event);
            }
            EventBus.getDefault().post(event);
        } else {
            Logger.debug(String.format("Received eSimStatusResponse of different requestId. %s and %s", requestId, eSimStatusResponse.myM1Response.requestId));
        }
    }
}
