/*
 * Asks the backend whether a service id belongs to a new-stack customer and reports the answer as
 * a LegacyToNewStackEvent. requestServiceIdValidation stores a random tokenRequestId and sends the
 * check. The handler accepts only the response with that id, records isNewStackCustomer on
 * success, clears the id and unregisters.
 */
package com.m1.mym1.bean;

import com.m1.mym1.bean.event.LegacyToNewStackEvent;
import com.m1.mym1.restclient.request.GenericRequest;
import com.m1.mym1.restclient.request.IMyM1Request;
import com.m1.mym1.restclient.response.LegacyToNewStackResponse;
import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.Logger;

import de.greenrobot.event.EventBus;

import java.io.Serializable;

public class LegacyToNewStack extends AbstractBean implements Serializable {
    private int otpRequestId = -1;
    private int tokenRequestId = -1;

    public String token;
    public String serviceId;
    public boolean isNewStackCustomer;

    /**
     * Detaches from the bus only once both request ids are back at -1.
     */
    private void unregisterEvent() {
        if (otpRequestId == -1 && tokenRequestId == -1) {
            EventBus.getDefault().unregister(this);
        }
    }


    /**
     * Named onEventMainThread, so greenrobot EventBus delivers it on the Android main thread. The
     * id is copied before being reset because the posted event must carry the original id.
     */
    public void onEventMainThread(LegacyToNewStackResponse response) {
        if (tokenRequestId == -1 || response.myM1Response.requestId != tokenRequestId) {
            Logger.error("Received unknown LegacyToNewStackResponse, request id: " + response.myM1Response.requestId);
            return;
        }
        Logger.debug(LegacyToNewStack.class.getName() + " response:" + response);

        if (response.myM1Response.isSuccess) {
            isNewStackCustomer = response.response.isNewStackCustomer;
        }
        int requestId = tokenRequestId;
        tokenRequestId = -1;
        unregisterEvent();
        LegacyToNewStackEvent legacyToNewStackEvent = new LegacyToNewStackEvent(requestId, response.myM1Response.isSuccess, this, response.status);
        EventBus.getDefault().post(legacyToNewStackEvent);
    }

    /**
     * There is no pending-request check: a second call replaces tokenRequestId, and the earlier
     * response is then logged as unknown.
     */
    public void requestServiceIdValidation(IMyM1Request request, String newServiceId) {
        tokenRequestId = CommonUtil.nextRandomInt();
        registerEvent();
        GenericRequest.getInstance().serviceIDValidation(tokenRequestId, newServiceId);
    }
}
