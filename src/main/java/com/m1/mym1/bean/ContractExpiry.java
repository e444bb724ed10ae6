/*
 * Fetches the contract expiry date for one service, serving a cached ContractExpiryEvent from the
 * main UI state when refresh is false. getExpiryDate sends a request tagged with a fresh
 * requestId. The matching onEvent clears the id, unregisters and posts a ContractExpiryEvent,
 * caching it only when the response succeeded and carried a body.
 */
package com.m1.mym1.bean;

import com.m1.mym1.activity.M1Application;
import com.m1.mym1.bean.event.AbstractBeanEvent;
import com.m1.mym1.bean.event.ContractExpiryEvent;
import com.m1.mym1.restclient.request.GenericRequest;
import com.m1.mym1.restclient.request.IMyM1Request;
import com.m1.mym1.restclient.response.ContractExpiryDateResponse;
import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.Logger;

import de.greenrobot.event.EventBus;

public class ContractExpiry extends AbstractBean {

    /**
     * Null until a successful response with a body arrives; after that it holds the expirydate
     * value from that body.
     */
    public Long expiryDate;

    /**
     * -1 when idle; otherwise the id of the pending expiry request.
     */
    private int requestId = -1;

    private String serviceId;

    public ContractExpiry(String serviceId) {
        this.serviceId = serviceId;
    }

    private void unregisterEvent() {
        if (requestId == -1) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void getExpiryDate(IMyM1Request request, boolean refresh) {
        // Calls made while a request is pending return at once, so repeated calls send at most one
        // request.
        if (requestId > -1)
            return;
        else {
            ContractExpiryEvent result = (ContractExpiryEvent) M1Application.getMainUiState().getEvent(
                    ContractExpiryEvent.class, serviceId);
            // refresh forces a network call even when a cached event exists.
            if (refresh || result == null) {
                requestId = CommonUtil.nextRandomInt();
                registerEvent();
                GenericRequest.getInstance().getContractExpiryDate(requestId, serviceId);
            } else
                EventBus.getDefault().post(result);

        }

    }

    public void onEvent(ContractExpiryDateResponse expiryDateResponse) {
        if (requestId == -1) {
            Logger.error("Received ContractExpiryDateResponse without sending any request, " + expiryDateResponse);
        } else {
            if (requestId == expiryDateResponse.myM1Response.requestId) {
                // The id is cleared before unregisterEvent, because that method only unregisters
                // at -1.
                requestId = -1;
                unregisterEvent();
                Logger.error(ContractExpiry.class.getName() + " response:" + expiryDateResponse);
                AbstractBeanEvent event = new ContractExpiryEvent(expiryDateResponse.myM1Response.requestId, expiryDateResponse.myM1Response.isSuccess, this, expiryDateResponse.status);
                event.errorType = expiryDateResponse.errorType;
                // Both success and a non-null body are needed before expiryDate is set and the
                // event cached; otherwise the event is posted uncached.
                if (expiryDateResponse.myM1Response.isSuccess && expiryDateResponse.response != null) {
                    expiryDate = expiryDateResponse.response.expirydate;
                    M1Application.getMainUiState().putEvent(ContractExpiryEvent.class, serviceId, event);
                }
                EventBus.getDefault().post(event);
            } else {
                Logger.debug(String.format("Received ContractExpiryDateResponse of different requestId. %s and %s", requestId, expiryDateResponse.myM1Response.requestId));
            }
        }
    }

}
