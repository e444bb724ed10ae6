/*
 * Fetches the plan name for one service through a request and response cycle on the EventBus,
 * allowing one pending request at a time. reqId is -1 when idle and holds an id from
 * CommonUtil.nextRandomInt while waiting. getPlanName either replays a cached PlanNameEvent from
 * the main UI state or subscribes and sends a request. onEvent matches the response id, copies the
 * plan fields, caches successful results and posts a PlanNameEvent.
 */
package com.m1.mym1.bean;

import com.m1.mym1.activity.M1Application;
import com.m1.mym1.bean.event.PlanNameEvent;
import com.m1.mym1.restclient.request.GenericRequest;
import com.m1.mym1.restclient.request.IMyM1Request;
import com.m1.mym1.restclient.response.PlanNameResponse;
import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.Logger;

import de.greenrobot.event.EventBus;

public class PlanName extends AbstractBean {

    private int reqId;
    private String serviceid;
    public String planname;
    public String id;
    public boolean allowchange;

    public PlanName(String serviceid, IMyM1Request request) {
        this.serviceid = serviceid;
        reqId = -1;
    }

    private void unregisterEvent() {
        if (reqId == -1) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void getPlanName(boolean _force) {

        if (reqId > -1) {
            /* Previous request is waiting for response */
            return;
        }

        PlanNameEvent cached = (PlanNameEvent) M1Application.getMainUiState().getEvent(PlanNameEvent.class, serviceid);
        // A cache hit posts the stored event without subscribing or touching reqId, so the bean
        // stays idle; _force skips the cache.
        if (_force || cached == null) {
            reqId = CommonUtil.nextRandomInt();
            registerEvent();
            GenericRequest.getInstance().requestPlanName(reqId, serviceid);
        } else {
            EventBus.getDefault().post(cached);
        }
    }

    public void onEvent(PlanNameResponse res) {
        if (reqId == -1) {
            Logger.info("Received a planNameResponse event when no request is sent out: " + res.myM1Response.requestId);
            return;
        }

        if (reqId == res.myM1Response.requestId) {
            // reqId is reset before unregistering, because unregisterEvent only unsubscribes when
            // reqId is already -1.
            reqId = -1;
            unregisterEvent();

            PlanNameEvent ev = new PlanNameEvent(res.myM1Response.requestId, res.myM1Response.isSuccess,
                    PlanName.this, res.status);
            ev.errorType = res.errorType;

            // These fields change only on a successful response with a body; otherwise the earlier
            // values remain.
            if (res.myM1Response.isSuccess && res.response != null) {
                PlanNameResponse.Response p = res.response;
                planname = p.name;
                id = p.id;
                allowchange = p.allowchange;
            }

            // Cache handler
            if (res.myM1Response.isSuccess) {
                // Failures are not cached, so the next unforced call sends a request again.
                M1Application.getMainUiState().putEvent(PlanNameEvent.class, serviceid, ev);
            }

            EventBus.getDefault().post(ev);
        } else {
            Logger.error("Received a Event without a matching requestId: " + res.myM1Response.requestId);
        }
    }


}
