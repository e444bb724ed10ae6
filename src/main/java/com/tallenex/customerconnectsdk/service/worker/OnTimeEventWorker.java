/*
 * Records an ON_TIME event on a repeating schedule. It captures current data through EventService,
 * refreshes its cell information with SimUtils, saves it, and then schedules a one-off health
 * check. schedule takes the period from ConfigurationManager in seconds. doWork skips generation
 * when the last event time stored in TestPrefs is too recent; otherwise it blocks on a one-count
 * latch until the save callback fires.
 */
package com.tallenex.customerconnectsdk.service.worker;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.tallenex.customerconnectsdk.configuration.ConfigurationManager;
import com.tallenex.customerconnectsdk.model.EventType;
import com.tallenex.customerconnectsdk.model.TestData;
import com.tallenex.customerconnectsdk.preferences.TestPrefs;
import com.tallenex.customerconnectsdk.service.EventService;
import com.tallenex.customerconnectsdk.util.CCLog;
import com.tallenex.customerconnectsdk.util.SdkState;
import com.tallenex.customerconnectsdk.util.SimUtils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Periodic worker to generate on time events
 */
public class OnTimeEventWorker extends Worker {
    final CountDownLatch latch = new CountDownLatch(1);

    public OnTimeEventWorker(@NonNull Context context,
                             @NonNull WorkerParameters params) {
        super(context, params);
    }

    public static void schedule(Context mContext) {
        CCLog.d(mContext, "Setting up onTime worker");

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            CCLog.w(mContext, "API:" + Build.VERSION.SDK_INT + " not supported by talleNex SDK.");
            return;
        }

        if (SdkState.isSdkDisabled(mContext)) {
            CCLog.w(mContext, "WORKER setupWorker SDKTurnedOff or no InstanceId");
            return;
        }

        // The configured refresh interval is in seconds; WorkManager raises any period below its
        // 15-minute minimum to that minimum.
        PeriodicWorkRequest periodicWorkRequest =
                new PeriodicWorkRequest.Builder(OnTimeEventWorker.class,
                        ConfigurationManager.getInstance().getOnTimeRefreshInterval(), TimeUnit.SECONDS)
                        .addTag("allTallenexWork")
                        .build();

        WorkManager workManager = WorkManager.getInstance(mContext);

        // KEEP leaves an existing job in place, so a changed refresh interval does not reach it
        // until that job is replaced.
        workManager.enqueueUniquePeriodicWork("onTimeWork", ExistingPeriodicWorkPolicy.KEEP, periodicWorkRequest);
    }

    @NonNull
    @Override
    public Result doWork() {
        CCLog.i(getApplicationContext(), "EXECUTE ON TIME WORK START");

        try {
            final long lastOnTimeGenerated = TestPrefs.getInstance(getApplicationContext()).getLastOnTimeEventCreated();
            int onTimeRefreshInterval = ConfigurationManager.getInstance().getOnTimeRefreshInterval() * 1000;
            // Three quarters of the interval in milliseconds. A 3600-second interval gives
            // 3,600,000 ms and a threshold of 2,700,000 ms, so a run 2,000,000 ms after the last
            // event is skipped and one at 3,000,000 ms generates. A run arriving before a full
            // period has passed still generates once three quarters of it have gone.
            int maxThresholdToGenerateOnTime = onTimeRefreshInterval * 3 / 4;

            final long currentSystemTime = System.currentTimeMillis();
            if ((lastOnTimeGenerated + maxThresholdToGenerateOnTime) < currentSystemTime) {
                // Generate on time

                // One millisecond before now
                long timeNow = System.currentTimeMillis() - 1;
                // The creation time is stored before recording starts, so a run that fails later
                // still counts as generated for the threshold check.
                TestPrefs.getInstance(getApplicationContext()).setLastOnTimeEventCreated(currentSystemTime);

                // The event is recorded one millisecond before currentSystemTime, while the saved
                // event is stamped with currentSystemTime itself.
                EventService.getInstance().recordEventAt(getApplicationContext(), timeNow, new EventService.ResultCallback() {
                    @Override
                    public void onResult(TestData testData) {
                        testData = SimUtils.refreshCells(getApplicationContext(), testData, EventType.ON_TIME);
                        // Save the refreshed data as an ON_TIME event
                        EventService.getInstance().saveEvent(getApplicationContext(), currentSystemTime, testData, EventType.ON_TIME, new EventService.ResultCallback() {
                            @Override
                            public void onResult(TestData testData) {
                                // The health check is scheduled only after the save callback, and
                                // the latch is released after that.
                                OneTimeHealthCheckWorker.scheduleHealthCheck(getApplicationContext());
                                latch.countDown();
                            }
                        }, false);
                    }
                });

                // The wait happens only in the generating branch; a skipped run returns at once.
                try {
                    // Worker Thread will not finish till the time below condition is met
                    latch.await();
                } catch (InterruptedException e) {
                    CCLog.e(getApplicationContext(), "Error in await latch ", e);
                }
            }
        } catch (Throwable throwable) {
            // Any throwable is logged and the run still ends in success, so it is never retried.
            CCLog.e(getApplicationContext(), "Error in OnTimeEventWorker ", throwable);
        }
        CCLog.i(getApplicationContext(), "EXECUTE ON TIME WORK END");
        return Result.success();
    }

    @Override
    public void onStopped() {
        super.onStopped();

        while (latch.getCount() > 0) {
            // Release the waiting work thread
            latch.countDown();
        }
        CCLog.w(getApplicationContext(), "ON TIME WORK STOPPED");
    }
}
