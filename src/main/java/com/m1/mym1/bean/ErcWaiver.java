/*
 * Retrieves a service's ERC vouchers for a given customer id and id type and publishes them as an
 * ERCWaiverEvent on the default EventBus. getVoucher may first replay the session-cached event and
 * then sends a fresh request tagged with a random reqId. onEvent matches that id, resets it to -1,
 * unregisters, stores custvoucherlist and caches the event under serviceid on success. Listeners
 * can therefore see two events for one call: the cached one and the new one.
 */
package com.m1.mym1.bean;

import com.m1.mym1.activity.M1Application;
import com.m1.mym1.bean.event.AbstractBeanEvent;
import com.m1.mym1.bean.event.ERCWaiverEvent;
import com.m1.mym1.restclient.request.GenericRequest;
import com.m1.mym1.restclient.response.ERCWaiverResponse;
import com.m1.mym1.ui.AppSession;
import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.Logger;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Model class for the vouchers of a service
 */
public class ErcWaiver extends AbstractBean {
    private String serviceid;
    public List<ErcVoucher> voucherList;
    private int reqId;
    private String custid;
    private String custidtype;

    public ErcWaiver(String serviceid, String custid, String custidtype) {
        this.custid = custid;
        this.custidtype = custidtype;
        this.serviceid = serviceid;
        reqId = -1;
    }

    private void unregisterEvent() {
        if (reqId == -1) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void getVoucher(boolean autoload) {
        if (reqId > -1) {
            return;
        }

        AppSession appSession = M1Application.getMainUiState();
        ERCWaiverEvent prevEvent = (ERCWaiverEvent) appSession.getEvent(ERCWaiverEvent.class, serviceid);
        // When autoload is false and a cached event exists it is posted at once, but the method
        // continues to the request below in either case.
        if (!autoload && prevEvent != null) {
            EventBus.getDefault().post(prevEvent);
        }
        reqId = CommonUtil.nextRandomInt();
        registerEvent();
        GenericRequest.getInstance().requestErcVoucher(reqId, serviceid, custid, custidtype);
    }

    public void onEvent(ERCWaiverResponse ercWaiverResponse) {
        if (reqId == -1) {
            Logger.info("Received a ErcWaiver event when no request is sent out: " + ercWaiverResponse.myM1Response.requestId);
            return;
        }
        // Only the response carrying the pending id is handled; others are logged and dropped,
        // leaving the request pending.
        if (reqId == ercWaiverResponse.myM1Response.requestId) {
            reqId = -1;
            unregisterEvent();
            Logger.error(ErcWaiver.class.getName() + " response:" + ercWaiverResponse);

            AbstractBeanEvent e = new ERCWaiverEvent(ercWaiverResponse.myM1Response.requestId,
                    ercWaiverResponse.myM1Response.isSuccess, this, ercWaiverResponse.status);

            e.errorType = ercWaiverResponse.errorType;

            // A successful event is cached even when the body is null, in which case voucherList
            // keeps its earlier value.
            if (ercWaiverResponse.myM1Response.isSuccess) {

                if (ercWaiverResponse.response != null) {
                    voucherList = ercWaiverResponse.response.custvoucherlist;
                }
                AppSession appSession = M1Application.getMainUiState();
                appSession.putEvent(ERCWaiverEvent.class, serviceid, e);
            }

            EventBus.getDefault().post(e);
        } else {
            Logger.error("Received a Event without a matching requestId: " + ercWaiverResponse.myM1Response.requestId);
            return;
        }
    }
}
