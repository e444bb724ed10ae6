/*
 * Fetches and toggles contract auto-renewal for one service over the event bus. getDetails either
 * reposts the event cached in the main UI state or sends a request tagged with a fresh requestId,
 * and toggleAutoRenewal sends a toggle request the same way. Both share the single requestId
 * field, so only one request of either kind can be pending. Each onEvent handler accepts only the
 * response carrying that id, clears it, unregisters and posts a ContractAutoRenewalEvent. Only a
 * successful details response updates details and the cache.
 */
package com.m1.mym1.bean;

import com.m1.mym1.activity.M1Application;
import com.m1.mym1.bean.event.AbstractBeanEvent;
import com.m1.mym1.bean.event.ContractAutoRenewalEvent;
import com.m1.mym1.restclient.request.GenericRequest;
import com.m1.mym1.restclient.response.ContractAutoRenewalResponse;
import com.m1.mym1.restclient.response.ToggleAutoRenewalResponse;
import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.Logger;

import de.greenrobot.event.EventBus;

public class ContractAutoRenewal extends AbstractBean {

    /**
     * Set here only from a successful details response; a toggle response does not change it.
     */
    public ContractAutoRenewalResponse.Response details;

    public String serviceid;

    /**
     * -1 means no request is pending; any other value is the id of the one request awaiting its
     * response.
     */
    private int requestId = -1;

    public ContractAutoRenewal(String serviceid) {
        this.serviceid = serviceid;
    }

    /**
     * Unregisters only when requestId is -1, so callers must clear the id first, as both handlers
     * do.
     */
    private void unregisterEvent() {
        if (requestId == -1) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void getDetails(boolean refresh) {
        // A call while a details or toggle request is pending is dropped, and the caller gets only
        // that pending response's event.
        if (requestId > -1)
            return;
        else {
            ContractAutoRenewalEvent result = (ContractAutoRenewalEvent) M1Application.getMainUiState()
                    .getEvent(ContractAutoRenewalEvent.class, serviceid);
            // With refresh false and a cached event, the stored event is reposted with no network
            // call and requestId stays -1.
            if (refresh || result == null) {
                // The id is set before registering and sending, so a response posted straight away
                // already matches it.
                requestId = CommonUtil.nextRandomInt();
                registerEvent();
                GenericRequest.getInstance().getAutoRenewalDetails(requestId, serviceid);
            } else
                EventBus.getDefault().post(result);

        }

    }

    public void onEvent(ContractAutoRenewalResponse mr) {
        if (requestId == -1) {
            Logger.error("Received contractAutoRenewalResponse without sending any request, " + mr);
        } else {
            Logger.warn(ContractAutoRenewal.class.getName() + " response:" + mr);
            // A response with another id is logged and ignored, leaving this request pending.
            if (requestId == mr.myM1Response.requestId) {
                // Clearing the id must come before unregisterEvent, which only unregisters at -1.
                requestId = -1;
                unregisterEvent();
                AbstractBeanEvent event = new ContractAutoRenewalEvent(mr.myM1Response.requestId,
                        mr.myM1Response.isSuccess, this, mr.status);
                event.errorType = mr.errorType;
                // Failed responses are posted but not cached, so the next getDetails(false) sends
                // a new request instead of replaying the failure.
                if (mr.myM1Response.isSuccess) {
                    details = mr.response;
                    M1Application.getMainUiState().putEvent(ContractAutoRenewalEvent.class, serviceid, event);
                }
                EventBus.getDefault().post(event);
            } else {
                Logger.info(String.format("Received contractAutoRenewalResponse of different requestId. %s and %s",
                        requestId, mr.myM1Response.requestId));
            }
        }
    }

    public void toggleAutoRenewal(String auto_renew_id, boolean state) {
        if (requestId > -1)
            return;
        else {
            requestId = CommonUtil.nextRandomInt();
            registerEvent();
            GenericRequest.getInstance().toggleAutoRenewal(requestId, serviceid, auto_renew_id, state);
        }
    }

    /**
     * A toggle result neither updates details nor touches the cache, so getDetails(false)
     * afterwards still returns the cached event from before the toggle unless refresh is true.
     */
    public void onEvent(ToggleAutoRenewalResponse tar) {
        if (requestId == -1) {
            Logger.error("Received toggleAutoRenewalResponse without sending any request, " + tar);
        } else {
            Logger.warn(ContractAutoRenewal.class.getName() + " response:" + tar);
            if (requestId == tar.myM1Response.requestId) {
                requestId = -1;
                unregisterEvent();
                AbstractBeanEvent event = new ContractAutoRenewalEvent(tar.myM1Response.requestId,
                        tar.myM1Response.isSuccess, this, tar.status);
                event.errorType = tar.errorType;
                EventBus.getDefault().post(event);
            } else {
                Logger.info(String.format("Received toggleAutoRenewalResponse of different requestId. %s and %s",
                        requestId, tar.myM1Response.requestId));
            }
        }
    }
}
