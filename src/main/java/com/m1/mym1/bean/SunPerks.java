/*
 * Loads a service's points, eligibility and voucher details through GenericRequest, and reports
 * each result as a SunperksEvent on the default EventBus. Each of the three request kinds has its
 * own id field, -1 when idle, so all three can be pending together while a repeated call of one
 * kind is ignored. Details and points first check the main UI state cache, keyed by serviceid plus
 * the event type name, and repost a cached event instead of sending. Each handler matches the
 * reply id, updates fields and the cache on success, posts the event, and unregisters once no
 * request is pending.
 */
package com.m1.mym1.bean;

import com.m1.mym1.activity.M1Application;
import com.m1.mym1.bean.event.SunperksEvent;
import com.m1.mym1.restclient.request.GenericRequest;
import com.m1.mym1.restclient.request.IMyM1Request;
import com.m1.mym1.restclient.response.SunPerksEligibilityResponse;
import com.m1.mym1.restclient.response.SunPerksPointResponse;
import com.m1.mym1.restclient.response.SunPerksResponse;
import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.Logger;

import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.List;

public class SunPerks extends AbstractBean {

    public String serviceid;
    public String custid;
    public Boolean eligible;
    public Integer points;
    public List<SunPerksItem> sunperksVoucher;
    private int getDetailReqId;
    private int getEligibilityReqId;
    private int getPointsReqId;

    /**
     * All three ids start at -1, so the first call of each kind goes out.
     */
    public SunPerks(String msisdn, String custId) {
        this.serviceid = msisdn;
        this.custid = custId;
        getPointsReqId = -1;
        getEligibilityReqId = -1;
        getDetailReqId = -1;
    }

    /**
     * The bean stays registered while any of the three requests is pending, because all three
     * replies reach this one listener.
     */
    private void unregisterEvent() {
        if (getPointsReqId == -1
                && getEligibilityReqId == -1
                && getDetailReqId == -1) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void getDetails(IMyM1Request request, boolean forceRequest) {
        if (getDetailReqId > -1) {
            return;
        }

        // The cache key is serviceid plus the type name. For serviceid "S1" it is
        // "S1GET_SUNPERKS_DETAIL", so detail and points events for the same number are cached
        // apart.
        SunperksEvent event = (SunperksEvent) M1Application.getMainUiState().getEvent(SunperksEvent.class, serviceid + SunperksEvent.Type.GET_SUNPERKS_DETAIL.name());
        // A cached event is reused only when its bean has points. The type is set again before
        // reposting, so receivers see a detail result.
        if (!forceRequest && event != null && ((SunPerks) event.bean).points != null) {
            event.type = SunperksEvent.Type.GET_SUNPERKS_DETAIL;
            EventBus.getDefault().post(event);
            return;
        }

        getDetailReqId = CommonUtil.nextRandomInt();
        registerEvent();

        GenericRequest.getInstance().requestSunPerksDetail(getDetailReqId, serviceid, custid);
    }

    /**
     * Eligibility has no cache check, so each call made while idle sends a request, though onEvent
     * still caches the result.
     */
    public void getEligibility(IMyM1Request request) {

        if (getEligibilityReqId > -1) {
            return;
        }

        getEligibilityReqId = CommonUtil.nextRandomInt();
        registerEvent();

        GenericRequest.getInstance().getEligiblility(getEligibilityReqId, serviceid, custid);
    }

    public void getPoints(IMyM1Request request, boolean forceRequest) {
        if (getPointsReqId > -1) {
            return;
        }

        SunperksEvent event = (SunperksEvent) M1Application.getMainUiState().getEvent(SunperksEvent.class, serviceid + SunperksEvent.Type.GET_SUNPERKS_POINTS.name());
        // The points path uses the same reuse rule as details, but under the GET_SUNPERKS_POINTS
        // key.
        if (!forceRequest && event != null && ((SunPerks) event.bean).points != null) {
            event.type = SunperksEvent.Type.GET_SUNPERKS_POINTS;
            EventBus.getDefault().post(event);
            return;
        }

        getPointsReqId = CommonUtil.nextRandomInt();
        registerEvent();

        GenericRequest.getInstance().requestSunPerksPoints(getPointsReqId, serviceid, custid);
    }

    public void onEvent(SunPerksEligibilityResponse response) {

        if (getEligibilityReqId == -1) {
            Logger.error("Received a SunPerksEligibilityResponse event when no request is sent out: " + response.myM1Response.requestId);
            return;
        }

        // Each handler compares only against its own id, so a reply meant for another kind's
        // request is logged and dropped here.
        if (getEligibilityReqId == response.myM1Response.requestId) {
            getEligibilityReqId = -1;
            unregisterEvent();

            Logger.error(SunPerks.class.getName() + " SunPerksEligibilityResponse:" + response);

            SunperksEvent event = new SunperksEvent(response.myM1Response.requestId,
                    response.myM1Response.isSuccess, this, response.status);

            event.type = SunperksEvent.Type.GET_SUNPERKS_ELIGIBILITY;

            event.errorType = response.errorType;

            // On success only eligible changes. points and the voucher list keep whatever earlier
            // replies set.
            if (response.myM1Response.isSuccess) {
                eligible = response.response.eligible;

                M1Application.getMainUiState().putEvent(SunperksEvent.class, serviceid + event.type.name(), event);
            }
            // The event is posted on failure too, so listeners see the status and errorType. Only
            // successful events enter the cache.
            EventBus.getDefault().post(event);
        } else {
            Logger.error("Received a Event without a matching requestId: " + response.myM1Response.requestId);
        }
    }

    public void onEvent(SunPerksResponse response) {
        if (getDetailReqId == -1) {
            Logger.error("Received a SunPerksResponse event when no request is sent out: " + response.myM1Response.requestId);
            return;
        }

        if (getDetailReqId == response.myM1Response.requestId) {
            getDetailReqId = -1;
            unregisterEvent();

            SunperksEvent event = new SunperksEvent(response.myM1Response.requestId,
                    response.myM1Response.isSuccess, this, response.status);

            Logger.error(SunPerks.class.getName() + " SunPerksResponse:" + response);
            event.type = SunperksEvent.Type.GET_SUNPERKS_DETAIL;

            event.errorType = response.errorType;

            // A details reply replaces both points and the voucher list.
            if (response.myM1Response.isSuccess) {
                points = response.response.points;
                sunperksVoucher = response.response.sunperkitems;

                // Vouchers are sorted by expiry date through SunPerksItem.compareTo, earliest
                // first. The sort is skipped when CommonUtil.isCollectionEmpty reports the list as
                // empty.
                if (!CommonUtil.isCollectionEmpty(sunperksVoucher))
                    Collections.sort(sunperksVoucher);

                // The cached event is built with this bean, so a later cache hit in getDetails
                // checks the points this bean holds at that time.
                M1Application.getMainUiState().putEvent(SunperksEvent.class, serviceid + event.type.name(), event);
            }

            EventBus.getDefault().post(event);
        } else {
            Logger.error("Received a Event without a matching requestId: " + response.myM1Response.requestId);
        }
    }

    public void onEvent(SunPerksPointResponse response) {
        if (getPointsReqId == -1) {
            Logger.error("Received a SunPerksPointResponse event when no request is sent out: " + response.myM1Response.requestId);
            return;
        }

        if (getPointsReqId == response.myM1Response.requestId) {
            getPointsReqId = -1;
            unregisterEvent();

            SunperksEvent event = new SunperksEvent(response.myM1Response.requestId,
                    response.myM1Response.isSuccess, this, response.status);

            event.type = SunperksEvent.Type.GET_SUNPERKS_POINTS;

            event.errorType = response.errorType;

            // A points reply updates only points and leaves the voucher list as it was.
            if (response.myM1Response.isSuccess) {
                points = response.response.points;
                M1Application.getMainUiState().putEvent(SunperksEvent.class, serviceid + event.type.name(), event);
            }
            Logger.error(SunPerks.class.getName() + " SunPerksPointResponse:" + response);

            EventBus.getDefault().post(event);
        } else {
            Logger.error("Received a Event without a matching requestId: " + response.myM1Response.requestId);
        }
    }
}
