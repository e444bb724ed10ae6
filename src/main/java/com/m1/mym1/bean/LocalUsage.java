/*
 * Tracks one service's local data, voice and SMS usage, its usage-alert setting and its data
 * boost, fetching each through GenericRequest and reporting through LocalUsageEvent on the default
 * EventBus. Each of the six operations keeps its own request id, -1 when idle, so different
 * operations may be in flight together while a repeat of the same one is dropped. The bean
 * registers on each call, and unregisterEvent detaches it only when all six ids are -1. Responses
 * update the public fields; boost activation and alert toggle also write a one-minute timestamp to
 * SharedPreferenceStore.
 */
package com.m1.mym1.bean;

import com.m1.mym1.bean.event.LocalUsageEvent;
import com.m1.mym1.restclient.request.GenericRequest;
import com.m1.mym1.restclient.request.IMyM1Request;
import com.m1.mym1.restclient.response.DataBoostResponse;
import com.m1.mym1.restclient.response.DataUsageAlertResponse;
import com.m1.mym1.restclient.response.UsageResponse;
import com.m1.mym1.restclient.response.VoiceSmsUsageResponse;
import com.m1.mym1.ui.AppSession;
import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.Logger;
import com.m1.mym1.util.cache.SharedPreferenceStore;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

/**
 * Models local usage.
 */
public class LocalUsage extends AbstractBean implements Serializable {

    /**
     * One pending-request id per operation; each handler clears only its own id, so the others
     * stay live.
     */
    private int alertStatusRequestId;
    private int toggleUsageAlertRequestId;
    private int localUsageReqId;
    private int localVoiceSmsUsageReqId;
    private int dataBoostReqId;
    private int activateDataBoostReqId;

    public String serviceid;
    public UsageResult usageResult;
    public Long dataUsageCurrDate;
    public DataBoostResponse.Response dataBoostDetails;

    public VoiceUsageDetails voiceUsageDetails;
    public SmsUsageDetails smsUsageDetails;
    public Long voiceSmsUsageCurrDate;

    /**
     * Boxed, so it stays null until a successful alert-status or toggle response sets it.
     */
    public Boolean usageAlertEnabled;
    public String orderId;

    public LocalUsage(String serviceid) {
        this.serviceid = serviceid;
        alertStatusRequestId = -1;
        toggleUsageAlertRequestId = -1;
        localUsageReqId = -1;
        localVoiceSmsUsageReqId = -1;
        dataBoostReqId = -1;
        activateDataBoostReqId = -1;
    }

    /**
     * Keeps the subscription while any request is pending; e.g. with usage and voice/SMS loads
     * both out, finishing usage leaves the bean registered for the other.
     */
    private void unregisterEvent() {
        if (alertStatusRequestId == -1 && toggleUsageAlertRequestId == -1 && localUsageReqId == -1 && localVoiceSmsUsageReqId == -1 && dataBoostReqId == -1 && activateDataBoostReqId == -1 ) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * dataBoostActive is forwarded as the desired state; the reply arrives as a DataBoostResponse
     * matched against activateDataBoostReqId.
     */
    public void activateDataBoost(boolean dataBoostActive) {
        if (activateDataBoostReqId > -1) {
            return;
        }
        activateDataBoostReqId = CommonUtil.nextRandomInt();
        registerEvent();
        GenericRequest.getInstance().activateDataBoost(activateDataBoostReqId, serviceid, dataBoostActive);
    }

    public void getDataBoostStatus() {
        if(dataBoostReqId > -1) {
            return;
        }
        dataBoostReqId = CommonUtil.nextRandomInt();
        registerEvent();
        GenericRequest.getInstance().getBoostStatus(dataBoostReqId, serviceid);
    }

    public void getDataUsageAlertStatus(IMyM1Request myM1Request) {
        // Logged on every call, before the pending check decides whether a request is sent.
        Logger.error("Cailing Data Usage Alert.....");
        if (alertStatusRequestId > -1) {
            return;
        }
        alertStatusRequestId = CommonUtil.nextRandomInt();
        registerEvent();
        GenericRequest.getInstance().getDataUsageAlertStatus(alertStatusRequestId, serviceid);

    }

    /**
     * Answered by onEvent(UsageResponse), which fills usageResult and dataUsageCurrDate.
     */
    public void getUsage(IMyM1Request myM1Request) {
        if (localUsageReqId > -1) {
            return;
        }
        localUsageReqId = CommonUtil.nextRandomInt();
        registerEvent();
        GenericRequest.getInstance().getUsage(localUsageReqId, serviceid);

    }

    /**
     * Answered by onEvent(VoiceSmsUsageResponse), which fills the voice and SMS fields.
     */
    public void getVoiceSmsUsage(IMyM1Request myM1Request) {
        if (localVoiceSmsUsageReqId > -1) {
            return;
        }
        localVoiceSmsUsageReqId = CommonUtil.nextRandomInt();
        registerEvent();
        GenericRequest.getInstance().getLocalVoiceSmsUsage(localVoiceSmsUsageReqId, serviceid);
    }

    /**
     * One response type serves both boost status and boost activation, so the id decides which
     * branch runs and which event type is posted.
     */
    public void onEvent(DataBoostResponse dataBoostResponse) {

        // Exits early only when neither boost request is pending; otherwise the id is compared
        // with each in turn.
        if(dataBoostReqId == -1 && activateDataBoostReqId == -1) {
            Logger.debug("Received a DataBoostResponse when no request is sent out, request id: " + dataBoostResponse.myM1Response.requestId);
            return;
        }

        Logger.debug("DataBoostResponse: " + dataBoostResponse);


        if(dataBoostResponse.myM1Response.requestId == dataBoostReqId) {
            dataBoostReqId = -1;
            unregisterEvent();
            if (dataBoostResponse.myM1Response.isSuccess && dataBoostResponse.response != null) {
                // Only a successful response with a body replaces dataBoostDetails; otherwise the
                // earlier value stays.
                dataBoostDetails = dataBoostResponse.response;
            }

            LocalUsageEvent localUsageEvent = new LocalUsageEvent(dataBoostResponse.myM1Response.requestId, dataBoostResponse.myM1Response.isSuccess, this, dataBoostResponse.status);
            localUsageEvent.type = LocalUsageEvent.Type.GET_DATA_BOOST;
            localUsageEvent.errorType = dataBoostResponse.errorType;
            EventBus.getDefault().post(localUsageEvent);
        } else if (dataBoostResponse.myM1Response.requestId == activateDataBoostReqId) {
            activateDataBoostReqId = -1;
            unregisterEvent();
            if (dataBoostResponse.myM1Response.isSuccess) {
                // On success stores now plus one minute under serviceid + "databoostcache", e.g. a
                // success at 10:00:00 stores the millis for 10:01:00. No response body is kept on
                // this branch.
                final Calendar cal = Calendar.getInstance();
                cal.setTime(new Date());
                cal.add(Calendar.MINUTE, 1);
                SharedPreferenceStore.getInstance().putLong(serviceid + "databoostcache", cal.getTimeInMillis());
            }

            LocalUsageEvent localUsageEvent = new LocalUsageEvent(dataBoostResponse.myM1Response.requestId, dataBoostResponse.myM1Response.isSuccess, this, dataBoostResponse.status);
            localUsageEvent.type = LocalUsageEvent.Type.ACTIVATE_DATA_BOOST;
            localUsageEvent.errorType = dataBoostResponse.errorType;
            EventBus.getDefault().post(localUsageEvent);
        } else {
            Logger.error("Received a DataBoostResponse Event without a matching request id: " + dataBoostResponse.myM1Response.requestId);
            return;
        }
    }

    /**
     * alertStatus is the requested on/off value; the result arrives as a DataUsageAlertResponse
     * matched against toggleUsageAlertRequestId.
     */
    public void toggleDataUsageAlert(final IMyM1Request request, final boolean alertStatus) {
        if (toggleUsageAlertRequestId > -1) {
            return;
        }
        toggleUsageAlertRequestId = CommonUtil.nextRandomInt();
        registerEvent();
        GenericRequest.getInstance().toggleUsageAlert(toggleUsageAlertRequestId, alertStatus, serviceid);

    }


    public void onEvent(final VoiceSmsUsageResponse voiceSmsUsageResponse) {
        if (localVoiceSmsUsageReqId == -1) {
            Logger.debug("Received a VoiceSmsUsageResponse when no request is sent out, request id: " + voiceSmsUsageResponse.myM1Response.requestId);
            return;
        }
        // The response is logged before its id is checked, so mismatched responses are logged here
        // as well.
        Logger.error(LocalUsage.class.getName() + " response:" + voiceSmsUsageResponse);
        if (localVoiceSmsUsageReqId == voiceSmsUsageResponse.myM1Response.requestId) {

            localVoiceSmsUsageReqId = -1;
            unregisterEvent();

            if (voiceSmsUsageResponse.myM1Response.isSuccess) {
                if (voiceSmsUsageResponse.response != null) {
                    voiceUsageDetails = voiceSmsUsageResponse.response.voice;
                    smsUsageDetails = voiceSmsUsageResponse.response.sms;
                    voiceSmsUsageCurrDate = voiceSmsUsageResponse.response.currdate;

                    // Passes this bean to the session along with the new voice and SMS figures;
                    // runs only for a successful response with a body.
                    AppSession.getInstance().loadLocalUsage(serviceid, this);
                }
            }

            LocalUsageEvent localUsageEvent = new LocalUsageEvent(voiceSmsUsageResponse.myM1Response.requestId, voiceSmsUsageResponse.myM1Response.isSuccess, this, voiceSmsUsageResponse.status);
            localUsageEvent.type = LocalUsageEvent.Type.GET_VOICE_SMS_USAGE;
            localUsageEvent.errorType = voiceSmsUsageResponse.errorType;
            EventBus.getDefault().post(localUsageEvent);
        } else {
            Logger.error("Received a VoiceSmsUsageResponse Event without a matching request id: " + voiceSmsUsageResponse.myM1Response.requestId);
            return;
        }
    }

    public void onEvent(final UsageResponse usageResponse) {
        if (localUsageReqId == -1) {
            Logger.debug("Received a UsageResponse when no request is sent out, request id: " + usageResponse.myM1Response.requestId);
            return;
        }

        if (localUsageReqId == usageResponse.myM1Response.requestId) {
            localUsageReqId = -1;
            unregisterEvent();
            // Both fields are replaced together only for a successful response with a body;
            // otherwise the earlier values remain while the event still reports the outcome.
            if (usageResponse.myM1Response.isSuccess) {
                if (usageResponse.response != null) {
                    dataUsageCurrDate = usageResponse.response.currdate;
                    usageResult = usageResponse.response.result;
                }
            }

            LocalUsageEvent localUsageEvent = new LocalUsageEvent(usageResponse.myM1Response.requestId, usageResponse.myM1Response.isSuccess, this, usageResponse.status);
            localUsageEvent.type = LocalUsageEvent.Type.GET_DATA_USAGE;
            localUsageEvent.errorType = usageResponse.errorType;
            EventBus.getDefault().post(localUsageEvent);
        } else {
            Logger.error("Received a UsageResponse Event without a matching request id: " + usageResponse.myM1Response.requestId);
            return;
        }
    }

    /**
     * Shared by the alert-status read and the alert toggle; as with the boost handler, the id
     * picks the branch and the event type.
     */
    public void onEvent(final DataUsageAlertResponse dataUsageAlertResponse) {
        if (alertStatusRequestId == -1 && toggleUsageAlertRequestId == -1) {
            Logger.debug("Received a dataUsageAlertResponse when no request is sent out, dataUsageRequestId: " + dataUsageAlertResponse.myM1Response.requestId);
            return;
        }

        if(alertStatusRequestId == dataUsageAlertResponse.myM1Response.requestId) {
            alertStatusRequestId = -1;
            unregisterEvent();
            if (dataUsageAlertResponse.myM1Response.isSuccess) {
                usageAlertEnabled = dataUsageAlertResponse.response.enabled;
            }

            LocalUsageEvent localUsageEvent = new LocalUsageEvent(dataUsageAlertResponse.myM1Response.requestId, dataUsageAlertResponse.myM1Response.isSuccess, this, dataUsageAlertResponse.status);
            localUsageEvent.errorType = dataUsageAlertResponse.errorType;
            localUsageEvent.type = LocalUsageEvent.Type.GET_DATA_USAGE_ALERT;
            EventBus.getDefault().post(localUsageEvent);
        } else if (toggleUsageAlertRequestId == dataUsageAlertResponse.myM1Response.requestId) {
            toggleUsageAlertRequestId = -1;
            unregisterEvent();
            // On success records the orderid and the new enabled flag, then stores now plus one
            // minute under serviceid + "usagealertconstant", the same scheme as the boost
            // timestamp.
            if (dataUsageAlertResponse.myM1Response.isSuccess) {
                orderId = dataUsageAlertResponse.response.orderid;
                usageAlertEnabled = dataUsageAlertResponse.response.enabled;
                final Calendar cal = Calendar.getInstance();
                cal.setTime(new Date());
                cal.add(Calendar.MINUTE, 1);
                Logger.error("Set Time:" + cal.getTime());
                Logger.error("Service Id:" + serviceid);
                SharedPreferenceStore.getInstance().putLong(serviceid + "usagealertconstant", cal.getTimeInMillis());
            }
            LocalUsageEvent localUsageEvent = new LocalUsageEvent(dataUsageAlertResponse.myM1Response.requestId, dataUsageAlertResponse.myM1Response.isSuccess, this, dataUsageAlertResponse.status);
            localUsageEvent.errorType = dataUsageAlertResponse.errorType;
            localUsageEvent.type = LocalUsageEvent.Type.TOGGLE_DATA_USAGE_ALERT;
            EventBus.getDefault().post(localUsageEvent);
        } else {
            Logger.error("Received a DataUsageAlertResponse Event without a matching request id: " + dataUsageAlertResponse.myM1Response.requestId);
            return;
        }
    }
}
