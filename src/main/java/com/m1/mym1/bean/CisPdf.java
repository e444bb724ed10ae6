/*
 * Fetches a PDF and its file path for one service and VAS id, and caches each successful result in
 * the app's AppSession so later calls can replay it. getCisPdf either reposts a cached CisPdfEvent
 * or sends a new request under reqId; onEvent matches the reply, fills pdf and filepath, caches
 * the event when successful and posts it.
 */
package com.m1.mym1.bean;

import com.m1.mym1.activity.M1Application;
import com.m1.mym1.bean.event.CisPdfEvent;
import com.m1.mym1.restclient.request.GenericRequest;
import com.m1.mym1.restclient.request.IMyM1Request;
import com.m1.mym1.restclient.response.CisPdfResponse;
import com.m1.mym1.ui.AppSession;
import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.Logger;

import de.greenrobot.event.EventBus;

public class CisPdf extends AbstractBean {

    /**
     * -1 when idle; otherwise the id of the single pending request.
     */
    private int reqId;
    public String serviceid;
    public String custid;
    public String custidtype;
    public String cisVasId;
    public String pdf;
    public String filepath;

    public CisPdf() {
        reqId = -1;
    }

    public CisPdf(String serviceid, String custid, String custtype) {
        this.serviceid = serviceid;
        this.custid = custid;
        this.custidtype = custtype;

        this.reqId = -1;
    }

    private void unregisterEvent() {
        if (reqId == -1) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void getCisPdf(IMyM1Request request, String vasId, String cisPdfLang, boolean requestNewOne) {
        if (reqId > -1) {
            return;
        }

        this.cisVasId = vasId;

        AppSession uiSession = M1Application.getMainUiState();

        // The cache key joins serviceid and vasId with an underscore, e.g. "9123" and "V1" give
        // "9123_V1"; cisVasId is kept on the bean because onEvent reuses it to store the result.
        CisPdfEvent existingEvent = (CisPdfEvent) uiSession.getEvent(CisPdfEvent.class, serviceid + "_" +cisVasId );

        if (requestNewOne == false && existingEvent != null) {
            // A cached event is reposted as is, with no request and no change to reqId; it still
            // refers to the CisPdf instance that first fetched it.
            EventBus.getDefault().post(existingEvent);
        } else {
            reqId = CommonUtil.nextRandomInt();
            registerEvent();

            Logger.error("service id:" + serviceid);
            Logger.error("custid id:" + custid);
            Logger.error("custidtype id:" + custidtype);
            Logger.error("vasid id:" + vasId);

            GenericRequest.getInstance().getCisPdf(reqId, serviceid, custid, custidtype, vasId, cisPdfLang);
        }
    }

    public void onEvent(CisPdfResponse response) {
        if (reqId == -1) {

            Logger.error("Received a CisPdfResponse event when no request is sent out: " + response.myM1Response.requestId);

            return;
        }

        Logger.error(CisPdf.class.getName() + " response:" + response);

        if (reqId == response.myM1Response.requestId) {
            reqId = -1;
            unregisterEvent();

            CisPdfEvent event = new CisPdfEvent(response.myM1Response.requestId, response.myM1Response.isSuccess, this, response.status);
            event.errorType = response.errorType;
            // Only successful events are cached, so a failed fetch is retried on the next call;
            // the event references this bean, so it carries pdf and filepath once they are set
            // below.
            if (response.myM1Response.isSuccess) {
                CisPdfResponse.Response resp = response.response;
                this.pdf = resp.pdf;
                this.filepath = resp.filepath;

                // save for future
                AppSession uiSession = M1Application.getMainUiState();
                uiSession.putEvent(CisPdfEvent.class, serviceid + "_" + cisVasId, event);
            }
            EventBus.getDefault().post(event);

        } else {
            Logger.error("Received a Event without a matching requestId: " + response.myM1Response.requestId);
        }

    }
}
