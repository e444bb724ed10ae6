/*
 * Loads data-roaming information for one service over the event bus: roaming usage, the
 * data-roaming charge amount, the Data Passport and Roaming VAS lists, and a cap reset. Each kind
 * of request has its own id field, -1 when idle, so different kinds can be pending together.
 * isRequesting reports whether any is pending, and unregisterEvent only leaves the bus once all
 * are back to -1. Each handler matches the response id against its field, clears it, stores the
 * payload on success and posts a DataRoamingEvent whose type tells subscribers which request
 * finished.
 */
package com.m1.mym1.bean;

import com.m1.mym1.bean.event.DataRoamingEvent;
import com.m1.mym1.restclient.request.GenericRequest;
import com.m1.mym1.restclient.request.IMyM1Request;
import com.m1.mym1.restclient.response.DataRoamChargeAmtResponse;
import com.m1.mym1.restclient.response.ResetDataRoamCapResponse;
import com.m1.mym1.restclient.response.RoamingUsageResponse;
import com.m1.mym1.restclient.response.VASResponse;
import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.Logger;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.List;

public class DataRoaming extends AbstractBean implements Serializable {

    public String serviceId;

    public RoamingUsageResponse.Response roamingUsage;

    /**
     * Each of the five request id fields is -1 when idle and otherwise holds the id of the pending
     * request of that kind.
     */
    private int roamUsageReqId = -1;

    private int dataPassportReqId = -1;

    private int roamingVasReqId = -1;

    private int drChargeAmtReqId = -1;

    private int resetDrcReqId = -1;

    /**
     * Filled from the VAS groups of a successful Data Passport response; roamingVasList is filled
     * the same way by the Roaming request.
     */
    public List<VasGroup> datapassportVasList;

    public List<VasGroup> roamingVasList;

    /**
     * Last successful charge-amount body; a failed response leaves it unchanged.
     */
    public DataRoamChargeAmtResponse.Response chargeAmtResponse;

    public DataRoaming(String serviceId) {
        this.serviceId = serviceId;
    }

    private void unregisterEvent() {
        // Unregister if no request is sent out, or all request is completed
        if (!this.isRequesting()) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * A second call overwrites dataPassportReqId, and a response to the earlier id then matches
     * neither VAS id and is only logged as an error.
     */
    public void getDataPassportVas(IMyM1Request userSession, String promoCode) {
        // Generate request Id before register event
        dataPassportReqId = CommonUtil.nextRandomInt();
        // Start listening registered event
        registerEvent();
        // Send the request with generated request Id.
        GenericRequest.getInstance().requestVas(dataPassportReqId, serviceId, promoCode, "Data Passport");
    }

    public void getDataRoamChargeAmt(IMyM1Request userSession) {
        // Returns silently if a charge-amount request is already pending, so repeated calls send
        // only one request.
        if (drChargeAmtReqId > -1)
            return;
        drChargeAmtReqId = CommonUtil.nextRandomInt();
        registerEvent();
        GenericRequest.getInstance().getDataRoamChargeAmt(drChargeAmtReqId, serviceId);
    }

    public void getRoamingUsage(IMyM1Request userSession) {
        // Guarded like the charge-amount request; only one usage request can be pending.
        if (roamUsageReqId > -1)
            return;
        // Generate request Id before register event
        roamUsageReqId = CommonUtil.nextRandomInt();
        // Start listening registered event
        registerEvent();
        // Send the request with generated request Id.
        GenericRequest.getInstance().getRoamingUsage(roamUsageReqId, serviceId);
    }

    /**
     * Works like getDataPassportVas but with the "Roaming" category; the two can be pending at
     * once because they use separate ids.
     */
    public void getRoamingVas(IMyM1Request userSession, String promoCode) {
        // Generate request Id before register event
        roamingVasReqId = CommonUtil.nextRandomInt();
        // Start listening registered event
        registerEvent();
        // Send the request with generated request Id.
        GenericRequest.getInstance().requestVas(roamingVasReqId, serviceId, promoCode, "Roaming");
    }

    /**
     * True while any of the five request ids is set. unregisterEvent relies on it, so one finished
     * request does not unregister while others are still waiting.
     */
    public boolean isRequesting() {
        return roamUsageReqId > -1 || dataPassportReqId > -1 || roamingVasReqId > -1 || drChargeAmtReqId > -1
                || resetDrcReqId > -1;
    }

    public void onEvent(DataRoamChargeAmtResponse mr) {
        // A response with no pending request is logged at debug level; one with a different id is
        // logged as an error.
        if (drChargeAmtReqId == -1) {
            Logger.debug("Received DataRoamChargeAmtResponse in RoamingUsage without sending any request, "
                    + mr.myM1Response.requestId);
        } else if (drChargeAmtReqId == mr.myM1Response.requestId) {
            // Cleared before unregisterEvent, which checks isRequesting.
            drChargeAmtReqId = -1;
            unregisterEvent();

            Logger.error(DataRoaming.class.getName() + " response:" + mr);
            if (mr.myM1Response.isSuccess) {
                chargeAmtResponse = mr.response;
            }
            DataRoamingEvent event = new DataRoamingEvent(mr.myM1Response.requestId, mr.myM1Response.isSuccess, this,
                    mr.status);
            // The type tells subscribers of the shared DataRoamingEvent which request finished.
            event.type = DataRoamingEvent.Type.GET_DR_CHARGE_AMT;
            event.errorType = mr.errorType;
            EventBus.getDefault().post(event);

        } else {
            Logger.error("Received a DataRoamChargeAmtResponse Event without a matching request id: "
                    + mr.myM1Response.requestId);
        }

    }

    public void resetDataRoamCap(IMyM1Request userSession) {
        // The reset stores no payload; its outcome reaches subscribers only through the RESET_DRC
        // event.
        if (resetDrcReqId > -1)
            return;
        // Generate request Id before register event
        resetDrcReqId = CommonUtil.nextRandomInt();
        // Start listening registered event
        registerEvent();
        // Send the request with generated request Id.
        GenericRequest.getInstance().resetDataRoamCap(resetDrcReqId, serviceId);
    }

    public void onEvent(ResetDataRoamCapResponse mr) {
        if (resetDrcReqId == -1) {
            Logger.debug("Received ResetDataRoamCapResponse in RoamingUsage without sending any request, "
                    + mr.myM1Response.requestId);
        } else {
            Logger.debug("Received ResetDataRoamCapResponse " + mr);
            if (resetDrcReqId == mr.myM1Response.requestId) {
                resetDrcReqId = -1;
                unregisterEvent();

                DataRoamingEvent event = new DataRoamingEvent(mr.myM1Response.requestId, mr.myM1Response.isSuccess,
                        this, mr.status);
                event.type = DataRoamingEvent.Type.RESET_DRC;
                event.errorType = mr.errorType;
                EventBus.getDefault().post(event);
            } else {
                Logger.error("Received a ResetDataRoamCapResponse Event without a matching request id: "
                        + mr.myM1Response.requestId);
            }
        }

    }

    public void onEvent(VASResponse mr) {
        // The response is handled if either VAS id is pending. Example: with dataPassportReqId 5
        // and roamingVasReqId 9, a response with id 9 sets roamingVasList and posts
        // GET_ROAMING_VAS, while id 5 stays pending and the registration is kept.
        if ((dataPassportReqId == -1) && (roamingVasReqId == -1)) {
            Logger.debug("Received vas response in RoamingUsage without sending any request, "
                    + mr.myM1Response.requestId);
        } else {
            Logger.debug("Received VasResponse in RoamingUsage " + mr);
            // The Data Passport id is compared first; both VAS requests share VASResponse, so the
            // id is the only way to tell them apart.
            if (dataPassportReqId == mr.myM1Response.requestId) {
                dataPassportReqId = -1;
                unregisterEvent();
                if (mr.myM1Response.isSuccess) {
                    datapassportVasList = mr.response.vasGroups;
                }
                DataRoamingEvent event = new DataRoamingEvent(mr.myM1Response.requestId, mr.myM1Response.isSuccess,
                        this, mr.status);
                event.type = DataRoamingEvent.Type.GET_DATAPASSPORT_VAS;
                event.errorType = mr.errorType;
                EventBus.getDefault().post(event);
            } else if (roamingVasReqId == mr.myM1Response.requestId) {
                roamingVasReqId = -1;
                unregisterEvent();
                if (mr.myM1Response.isSuccess) {
                    roamingVasList = mr.response.vasGroups;
                }
                DataRoamingEvent event = new DataRoamingEvent(mr.myM1Response.requestId, mr.myM1Response.isSuccess,
                        this, mr.status);
                event.type = DataRoamingEvent.Type.GET_ROAMING_VAS;
                event.errorType = mr.errorType;
                EventBus.getDefault().post(event);
            } else {
                Logger.error("Received a VASResponse Event without a matching request id: "
                        + mr.myM1Response.requestId);
            }
        }

    }

    public void onEvent(RoamingUsageResponse mr) {
        if (roamUsageReqId == -1) {
            Logger.debug("Received response without sending any request, " + mr.myM1Response.requestId);
        } else {
            Logger.debug("Received RoamingUsageResponse " + mr);
            if (roamUsageReqId == mr.myM1Response.requestId) {
                roamUsageReqId = -1;
                unregisterEvent();
                // Failed usage responses leave roamingUsage unchanged, and the event still reports
                // the failure.
                if (mr.myM1Response.isSuccess) {
                    roamingUsage = mr.response;
                }
                DataRoamingEvent event = new DataRoamingEvent(mr.myM1Response.requestId, mr.myM1Response.isSuccess, this, mr.status);
                event.type = DataRoamingEvent.Type.GET_ROAMING_USAGE;
                event.errorType = mr.errorType;
                EventBus.getDefault().post(event);
            } else {
                Logger.error("Received a RoamingUsageResponse Event without a matching request id: "
                        + mr.myM1Response.requestId);
            }
        }
    }
}
