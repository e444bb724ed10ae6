package com.tallenex.customerconnectsdk.service;

import android.content.Context;

import com.tallenex.customerconnectsdk.model.EventType;
import com.tallenex.customerconnectsdk.model.TestData;
import com.tallenex.customerconnectsdk.preferences.CallPrefs;
import com.tallenex.customerconnectsdk.receivers.CallInProgressReceiver;
import com.tallenex.customerconnectsdk.util.SimUtils;

/**
 * Events of a running call.
 */
public class CallStateHandler {
    private static final CallStateHandler instance = new CallStateHandler();

    private CallStateHandler() {
    }

    public static CallStateHandler getInstance() {
        return instance;
    }

    /**
     * While a call is in progress, stores an ON_CALL_IN_PROGRESS event for the call's SIM and sets
     * the next capture. The callback gets the event, or null when no call is in progress.
     */
    public void captureCallInProgress(Context context, EventService.ResultCallback callback) {
        CallPrefs callPrefs = CallPrefs.getInstance(context);
        if (!callPrefs.isCallInProgress()) {
            if (callback != null) callback.onResult(null);
            return;
        }
        EventType eventType = EventType.ON_CALL_IN_PROGRESS;
        TestData testData = SimUtils.fillCellsForCallState(context, EventService.getInstance().createEvent(context, eventType),
                callPrefs.getSubscriptionId(), eventType);
        EventService.getInstance().saveEvent(context, System.currentTimeMillis(), testData, eventType, callback, false);
        CallInProgressReceiver.scheduleCallInProgressAlarm(context);
    }
}
