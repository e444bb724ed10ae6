/*
 * Holds a customer's voucher list, tenure and eligibility, loaded per custid through a cache.
 * getVoucher either sends the cached LBVoucherEvent through c_2.a().d or starts a request under a
 * new id. onEvent accepts only the reply whose requestId matches that id. It then copies the
 * reply's fields, caches the event on success and sends it out the same way.
 */
package com.m1.mym1.bean;

import com.m1.mym1.activity.M1Application;
import com.m1.mym1.bean.event.LBVoucherEvent;
import com.m1.mym1.restclient.request.GenericRequest;
import com.m1.mym1.restclient.request.IMyM1Request;
import com.m1.mym1.restclient.response.LBVoucherResponse;
import com.m1.mym1.util.AppUtils;
import com.m1.mym1.util.Logger;

import java.util.List;

import a.a.a.c_2;

public class LBVouchers extends AbstractBean {

    private String custid;
    private String custidtype;

    /**
     * A value of -1 means no request is pending. Any other value is the pending request's id, and
     * getVoucher ignores calls until the matching reply resets it.
     */
    private int reqId;

    public List<LBVouchersDetail> voucherList;
    public Integer tenure;
    public Long tenurestartdate;
    public Boolean eligible;

    public LBVouchers(){

    }

    public LBVouchers(IMyM1Request handler, String custid, String custidtype){
        this.custid = custid;
        this.custidtype = custidtype;
        // The object starts with no pending request, and custid is the key for its cache entry.
        reqId = -1;
    }

    /**
     * This runs after onEvent resets reqId, so the check passes and c_2.a().c(this) is called once
     * per completed request.
     */
    private void unregisterEvent() {
        if (reqId == -1)
            c_2.a().c(this);
    }

    public void getVoucher(IMyM1Request handler, boolean isRefresh){
        if (reqId > -1)
            return; // we are already expecting a response

        LBVoucherEvent cachedEvent = M1Application.getCache().get(LBVoucherEvent.class, custid);
        //if no value, get the value from server
        if(isRefresh || cachedEvent == null) {
            reqId = AppUtils.nextRequestId();
            registerEvent();
            GenericRequest.getInstance().requestLBVoucher(reqId, this.custidtype, this.custid);
        } else {
            c_2.a().d(cachedEvent);
        }

    }

    public void onEvent(LBVoucherResponse response) {
        if (reqId == -1) {
            Logger.logError("Received a LBVoucher event when no request is sent out: " +
                    response.myM1Response.requestId);

        } else if (reqId != response.myM1Response.requestId) {
            Logger.logInfo("Received a Event without a matching requestId: " +
                    response.myM1Response.requestId);

        } else {
            // reqId must be reset before unregisterEvent, because that method acts only when reqId
            // is -1.
            reqId = -1;
            unregisterEvent();
            Logger.logInfo(this.getClass().getName() + " response:" + response);

            LBVoucherEvent lbvoucherEvent = new LBVoucherEvent(response.myM1Response.requestId,
                    response.myM1Response.isSuccess, this, response.status);
            lbvoucherEvent.errorType = response.errorType;

            if (response.myM1Response.isSuccess) {
                // A successful reply with a null body is still cached and sent, but the fields
                // stay unchanged.
                if(response.response != null){
                    this.voucherList = response.response.LBVouchers;
                    this.tenure = response.response.tenure;
                    this.tenurestartdate = response.response.tenurestartdate;
                    this.eligible = response.response.eligible;
                }
                // Failed replies are not cached, so the next getVoucher goes back to the server.
                M1Application.getCache().put(LBVoucherEvent.class, custid, lbvoucherEvent);
            }

            c_2.a().d(lbvoucherEvent);

        }
    }

}
