package com.tallenex.customerconnectsdk.service.jobservice;

import android.content.Context;

import com.tallenex.customerconnectsdk.configuration.ConfigurationManager;
import com.tallenex.customerconnectsdk.service.worker.CallStatesWorker;

/**
 * Schedules the SDK's timed jobs where alarms no longer reach the receivers (API 26 and above).
 */
public class JobScheduleHelper {

    /**
     * The next call-in-progress capture, one refresh interval from now.
     */
    public static void scheduleCallInProgress(Context context) {
        long delaySeconds = ConfigurationManager.getInstance().getOnCallInProgressRefreshInterval();
        CallStatesWorker.enqueueCallInProgressWork(context, delaySeconds);
    }
}
