/*
 * Fetches and saves the alias names for a customer's services through GenericRequest, and reports
 * each outcome as a ServiceAliasEvent on the default EventBus. A get and a set can be pending
 * together because each has its own random request id, with -1 meaning idle. A second call of the
 * same kind is ignored while one is pending. The matching onEvent handler clears its id,
 * unregisters once both ids are idle, and posts the outcome. A successful get stores the returned
 * list in aliasItems.
 */
package com.m1.mym1.bean;

import com.m1.mym1.bean.event.ServiceAliasEvent;
import com.m1.mym1.restclient.request.GenericRequest;
import com.m1.mym1.restclient.request.IMyM1Request;
import com.m1.mym1.restclient.response.SetAliasResponse;
import com.m1.mym1.restclient.response.SrvAliasResponse;
import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.Logger;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ServiceAlias extends AbstractBean {

    public List<SrvAliasItem> aliasItems;
    /**
     * -1 means no get is pending. Any other value is the id the SrvAliasResponse must carry.
     */
    private int getRequestId = -1;
    private int setRequestId = -1;

    /**
     * This unregisters only when neither request is pending, so finishing a get doesn't stop the
     * bean from hearing the reply to a pending set.
     */
    private void unregisterEvent() {
        if (getRequestId == -1 && setRequestId == -1) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void getServiceAlias(IMyM1Request request, String msisdn, String custId) {

        // While a get is pending, further calls return at once and no second request goes out.
        if (getRequestId > -1)
            return;
        getRequestId = CommonUtil.nextRandomInt();
        registerEvent();

        GenericRequest.getInstance().getServiceAlias(getRequestId, msisdn, custId);
    }

    public void onEvent(SetAliasResponse response) {
        if (setRequestId == -1) {
            Logger.error("Received a setRequestId event when no request is sent out: " + response.myM1Response.requestId);
            return;
        }

        // A reply whose id doesn't match is logged and dropped, and the pending id stays set, so
        // the bean keeps waiting for its own reply.
        if (setRequestId == response.myM1Response.requestId) {
            setRequestId = -1;
            unregisterEvent();

            Logger.error(ServiceAlias.class.getName() + " SetAliasResponse:" + response);

            ServiceAliasEvent event = new ServiceAliasEvent(response.myM1Response.requestId,
                    response.myM1Response.isSuccess, this, response.status);
            event.errorType = response.errorType;
            event.type = ServiceAliasEvent.Type.SET_ALIAS;
            EventBus.getDefault().post(event);
        } else {
            Logger.error("Received a SetAliasResponse Event without a matching requestId: " + response.myM1Response.requestId);
        }
    }

    public void setAliasNameList(IMyM1Request request, String msisdn, String custId, List<SrvAliasItem> srvAliasItems) {
        if (setRequestId > -1)
            return;

        Logger.error("alias...");
        Logger.error("alias item:" + srvAliasItems.size());

        // The id is stored and registration made before the send, so the reply can be matched
        // against setRequestId when it arrives.
        setRequestId = CommonUtil.nextRandomInt();
        registerEvent();

        GenericRequest.getInstance().setServiceAlias(setRequestId, msisdn,
                custId, srvAliasItems);
    }

    public void onEvent(SrvAliasResponse response) {

        if (getRequestId == -1 && setRequestId == -1) {
            Logger.error("Received a SrvAliasResponse event when no request is sent out: " + response.myM1Response.requestId);
            return;
        }

        if (getRequestId == response.myM1Response.requestId) {
            getRequestId = -1;
            unregisterEvent();

            Logger.error(ServiceAlias.class.getName() + " SrvAliasResponse:" + response);

            ServiceAliasEvent event = new ServiceAliasEvent(response.myM1Response.requestId,
                    response.myM1Response.isSuccess, this, response.status);

            // On a failure or an empty body, aliasItems keeps its previous value, but the event is
            // still posted with the failure status.
            if (response.myM1Response.isSuccess && response.response != null) {
                aliasItems = response.response.srvAliasItems;
            }

            event.errorType = response.errorType;
            event.type = ServiceAliasEvent.Type.GET_ALIAS;
            EventBus.getDefault().post(event);
        } else {
            Logger.error("Received a SrvAliasResponse Event without a matching requestId: " + response.myM1Response.requestId);
        }
    }

}
