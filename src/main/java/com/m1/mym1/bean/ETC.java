/*
 * Loads a value named etc for a service and value-added service pair and announces it as an
 * ETCEvent on the default EventBus. getETC either replays the session-cached event or sends a
 * request with a random id. onEvent accepts only the response carrying that id, resets reqId to
 * -1, unregisters and posts the event. Only successful results are written to the session cache,
 * so a failure leaves any earlier cached event in place.
 */
package com.m1.mym1.bean;

import com.m1.mym1.activity.M1Application;
import com.m1.mym1.bean.event.AbstractBeanEvent;
import com.m1.mym1.bean.event.ETCEvent;
import com.m1.mym1.restclient.request.GenericRequest;
import com.m1.mym1.restclient.request.IMyM1Request;
import com.m1.mym1.restclient.response.ETCResponse;
import com.m1.mym1.ui.AppSession;
import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.Logger;

import de.greenrobot.event.EventBus;

public class ETC extends AbstractBean {
    public String etc;

    private String serviceid;
    private int reqId;
    private String vasid;

    public ETC(String serviceid, String vasid) {
        this.serviceid = serviceid;
        this.vasid = vasid;
        reqId = -1;
    }

    private void unregisterEvent() {
        if (reqId == -1) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void getETC(IMyM1Request myM1Request, boolean autoload) {
        // A request is already pending, so this call is dropped rather than issuing a duplicate;
        // its caller hears only the first response's event.
        if (reqId > -1) {
            return;
        }

        AppSession appSession = M1Application.getMainUiState();
        // The cache key is the plain concatenation of serviceid and vasid, e.g. "S1" and "V2" give
        // "S1V2".
        ETCEvent prevEvent = (ETCEvent) appSession.getEvent(ETCEvent.class, serviceid + vasid);

        if (!autoload && prevEvent != null) {
            EventBus.getDefault().post(prevEvent);
        } else {
            reqId = CommonUtil.nextRandomInt();
            registerEvent();
            GenericRequest.getInstance().requestETC(reqId, serviceid, vasid);
        }
    }

    public void onEvent(ETCResponse etcResponse) {
        if (reqId == -1) {
            Logger.info("Received a etc event when no request is sent out: " + etcResponse.myM1Response.requestId);
            return;
        }
        if (reqId == etcResponse.myM1Response.requestId) {
            reqId = -1;
            unregisterEvent();

            AbstractBeanEvent e = new ETCEvent(etcResponse.myM1Response.requestId, etcResponse.myM1Response.isSuccess, this, etcResponse.status);

            // errorType is copied before the success check so failure events carry it too.
            e.errorType = etcResponse.errorType;

            if (etcResponse.myM1Response.isSuccess) {

                // On success with a null body, etc keeps its earlier value, yet the event is still
                // cached below.
                if (etcResponse.response != null) {
                    etc = etcResponse.response.etc;
                }

                AppSession appSession = M1Application.getMainUiState();
                appSession.putEvent(ETCEvent.class, serviceid + vasid, e);
            }

            EventBus.getDefault().post(e);
        } else {
            Logger.error("Received a Event without a matching requestId: " + etcResponse.myM1Response.requestId);
            return;
        }
    }
}
