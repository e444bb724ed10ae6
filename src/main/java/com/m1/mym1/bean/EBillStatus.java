/*
 * Fetches the e-bill status for one service through either of two request calls, reusing a cached
 * EBillStatusEvent from the main UI state unless refresh is set. Both getters set a fresh
 * requestId, register and send. onEvent accepts the matching EBillStatusResponse, clears the id,
 * unregisters and posts an EBillStatusEvent. It stores the body and caches the event only when the
 * call succeeded with a body.
 */
package com.m1.mym1.bean;

import com.m1.mym1.activity.M1Application;
import com.m1.mym1.bean.event.EBillStatusEvent;
import com.m1.mym1.restclient.request.GenericRequest;
import com.m1.mym1.restclient.request.IMyM1Request;
import com.m1.mym1.restclient.response.EBillStatusResponse;
import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.Logger;

import de.greenrobot.event.EventBus;

public class EBillStatus extends AbstractBean {

    private String serviceId;

    /**
     * Last successful non-null response body; failures leave it unchanged.
     */
    public EBillStatusResponse.Response response;

    /**
     * Holds the pending request's id. It starts at Java's default of 0 and is set to -1 after each
     * matched response.
     */
    private int requestId;

    public EBillStatus(String serviceId) {
        this.serviceId = serviceId;
        if (requestId > -1)
            return;
    }

    private void unregisterEvent() {
        if (requestId == -1) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Each call with refresh or an empty cache overwrites requestId, so only the latest response
     * is accepted. Example: a call that gets id 7 followed by one that gets id 12 leaves requestId
     * at 12, and a response for 7 is logged at debug level and ignored.
     */
    public void getEBillStatus(boolean refresh) {
        EBillStatusEvent result = (EBillStatusEvent) M1Application.getMainUiState().getEvent(EBillStatusEvent.class,
                serviceId);
        if (refresh || result == null) {
            requestId = CommonUtil.nextRandomInt();
            registerEvent();
            GenericRequest.getInstance().getEBillStatus(requestId, serviceId);
        } else
            EventBus.getDefault().post(result);
    }

    /**
     * Works like getEBillStatus but sends the Type3 call. Both cache under the same
     * EBillStatusEvent key for the service, so either method can return the event cached by the
     * other.
     */
    public void getEBillStatusType3API(IMyM1Request userSession, boolean refresh) {
        EBillStatusEvent result = (EBillStatusEvent) M1Application.getMainUiState().getEvent(EBillStatusEvent.class,
                serviceId);
        if (refresh || result == null) {
            requestId = CommonUtil.nextRandomInt();
            registerEvent();
            GenericRequest.getInstance().getEBillStatusType3(requestId, serviceId);
        } else
            EventBus.getDefault().post(result);
    }

    public void onEvent(EBillStatusResponse ebillSatuseResponse) {
        if (requestId == -1) {
            Logger.error("Received EBillStatusResponse without sending any request, " + ebillSatuseResponse);
        } else {
            if (requestId == ebillSatuseResponse.myM1Response.requestId) {
                // Cleared before unregisterEvent, which unregisters only at -1.
                requestId = -1;
                unregisterEvent();
                Logger.error(EBillStatus.class.getName() + " response:" + ebillSatuseResponse);
                EBillStatusEvent event = new EBillStatusEvent(ebillSatuseResponse.myM1Response.requestId, ebillSatuseResponse.myM1Response.isSuccess,
                        this, ebillSatuseResponse.status);
                event.errorType = ebillSatuseResponse.errorType;
                // A success with a null body posts the event without caching it or replacing
                // response.
                if (ebillSatuseResponse.myM1Response.isSuccess) {
                    if (ebillSatuseResponse.response != null) {
                        response = ebillSatuseResponse.response;
                        M1Application.getMainUiState().putEvent(EBillStatusEvent.class, serviceId, event);
                    }
                }
                EventBus.getDefault().post(event);
            } else {
                Logger.debug(String.format("Received EBillStatusResponse of different requestId. %s and %s", requestId,
                        ebillSatuseResponse.myM1Response.requestId));
            }
        }
    }

}
