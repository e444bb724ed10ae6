/*
 * Fetches a service's voucher eligibility and voucher list and reports the outcome as a
 * SunriserVoucherEvent on the default EventBus. Unless forceRequest is set, getVoucher reposts the
 * event cached in the main UI state under serviceid. Otherwise it sends a request under a fresh
 * random id and listens for the reply. onEvent accepts only the reply with that id, stores
 * eligibility and vouchers and caches the event on success, and posts the event in every case.
 */
package com.m1.mym1.bean;

import com.m1.mym1.activity.M1Application;
import com.m1.mym1.bean.event.AbstractBeanEvent;
import com.m1.mym1.bean.event.SunriserVoucherEvent;
import com.m1.mym1.restclient.request.GenericRequest;
import com.m1.mym1.restclient.request.IMyM1Request;
import com.m1.mym1.restclient.response.SunriserVoucherResponse;
import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.Logger;

import de.greenrobot.event.EventBus;

import java.util.List;

public class SunriserVoucher extends AbstractBean {
    public boolean isSunriser;
    public List<SunriserVoucherDetail> sunriserVoucher;
    public String serviceid;
    /**
     * Id of the pending voucher request, or -1 when none is pending.
     */
    private int reqId;

    public SunriserVoucher() {
        reqId = -1;
    }

    public SunriserVoucher(String msisdn) {
        this.serviceid = msisdn;
        reqId = -1;
    }

    private void unregisterEvent() {
        if (reqId == -1) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void getVoucher(IMyM1Request request, boolean forceRequest) {
        // While a request is pending the call is a no-op that returns before the cache check, so
        // no cached event is posted either.
        if (reqId > -1)
            return;

        SunriserVoucherEvent event = (SunriserVoucherEvent) M1Application.getMainUiState().getEvent(SunriserVoucherEvent.class, serviceid);
        // Only successful replies are cached, so a reused event always comes from a successful
        // fetch.
        if (!forceRequest && event != null) {
            EventBus.getDefault().post(event);
            return;
        }

        reqId = CommonUtil.nextRandomInt();
        registerEvent();

        GenericRequest.getInstance().requestVoucher(reqId, serviceid);
    }

    public void onEvent(SunriserVoucherResponse response) {

        if (reqId == -1) {
            Logger.error("Received a Sunriser event when no request is sent out: " + response.myM1Response.requestId);
            return;
        }

        // A reply with a different id is only logged, and reqId stays set until the matching reply
        // arrives.
        if (reqId == response.myM1Response.requestId) {
            reqId = -1;
            unregisterEvent();

            AbstractBeanEvent event = new SunriserVoucherEvent(response.myM1Response.requestId,
                    response.myM1Response.isSuccess, this, response.status);

            Logger.error(SunriserVoucher.class.getName() + " sunriserVoucherResponse:" + response);

            event.errorType = response.errorType;

            // On failure, isSunriser and the list stay unchanged and caching is skipped, so the
            // next call without forceRequest sends again.
            if (response.myM1Response.isSuccess) {
                isSunriser = response.response.sunrisereligible;
                sunriserVoucher = response.response.sunriserVouchers;

                M1Application.getMainUiState().putEvent(SunriserVoucherEvent.class, serviceid, event);
            }
            EventBus.getDefault().post(event);
        } else {
            Logger.error("Received a Sunriser Event without a matching requestId: " + response.myM1Response.requestId);
        }

    }

}
