/*
 * Asks the server for the cori flag of a service and keeps the answer in the public cori field.
 * requestCori tags the request with a new tokenRequestId and registers. The response arrives in
 * onEventMainThread, which EventBus runs on the main thread. That handler updates cori on success,
 * posts a CoriEvent, then clears the id and unregisters.
 */
package com.m1.mym1.bean;

import com.m1.mym1.bean.event.CoriEvent;
import com.m1.mym1.restclient.request.GenericRequest;
import com.m1.mym1.restclient.request.IMyM1Request;
import com.m1.mym1.restclient.response.CoriResponse;
import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.Logger;

import de.greenrobot.event.EventBus;

import java.io.Serializable;

public class Cori extends AbstractBean implements Serializable {
    public String serviceId;

    private String name;

    public String token;

    private int otpRequestId = -1;

    private int tokenRequestId = -1;

    public boolean cori;

    private void unregisterEvent() {
        // Both ids must be -1 before the bus registration is dropped.
        if (otpRequestId == -1 && tokenRequestId == -1)
            EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(CoriResponse otpResponse) {
        // While tokenRequestId is set, a response is handled whatever its requestId.
        if (tokenRequestId == -1) {
            Logger.error("Received unknown otpLoginResponse, request id: " + otpResponse.myM1Response.requestId);
        } else {
            Logger.debug(Cori.class.getName() + " response:" + otpResponse);
            if (otpResponse.myM1Response.isSuccess) {
                // On failure cori keeps its previous value.
                cori = otpResponse.response.cori;
            }

            CoriEvent event = new CoriEvent(otpResponse.myM1Response.requestId, otpResponse.myM1Response.isSuccess, this, otpResponse.status);

            EventBus.getDefault().post(event);
            // The id is cleared only after posting, and then unregisterEvent can drop the
            // registration.
            tokenRequestId = -1;
            unregisterEvent();
        }
    }

    public void requestCori(IMyM1Request request, String serviceId) {
        Logger.error("Received unknown otpLoginResponse, request id: " + serviceId);
        // A second call before the response arrives replaces tokenRequestId.
        tokenRequestId = CommonUtil.nextRandomInt();
        registerEvent();
        GenericRequest.getInstance().getCori(tokenRequestId, serviceId);
    }

}
