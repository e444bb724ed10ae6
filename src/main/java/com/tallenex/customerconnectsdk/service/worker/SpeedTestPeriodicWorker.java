/*
 * Runs a network speed test on a configurable period. scheduleSpeedTest requires
 * SdkState.canCollectData and reads the interval in minutes from ConfigurationManager; a positive
 * interval enqueues a periodic job under a unique name, and zero or less cancels that job. doWork
 * creates a SpeedTester for the configured address. Its listener passes the first SpeedTestData to
 * runSpeedTest, and doWork waits on the latch until runSpeedTest's callback fires or onStopped
 * drains it. Success is always returned.
 */
package com.tallenex.customerconnectsdk.service.worker;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.tallenex.customerconnectsdk.configuration.ConfigurationManager;
import com.tallenex.customerconnectsdk.model.SpeedTestData;
import com.tallenex.customerconnectsdk.model.TestData;
import com.tallenex.customerconnectsdk.service.EventService;
import com.tallenex.customerconnectsdk.speedtest.SpeedTester;
import com.tallenex.customerconnectsdk.util.CCLog;
import com.tallenex.customerconnectsdk.util.SdkState;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class SpeedTestPeriodicWorker extends Worker {

    final CountDownLatch latch = new CountDownLatch(1);

    public SpeedTestPeriodicWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public static void scheduleSpeedTest(Context context) {
        CCLog.d(context,"Setting up speed test worker");

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            CCLog.w(context,"API:"+Build.VERSION.SDK_INT+" not supported by talleNex SDK.");
            return;
        }

        // Uses canCollectData rather than the isSdkDisabled check that the other scheduling
        // methods here use.
        if(! SdkState.canCollectData(context)){
            CCLog.w(context, "WORKER setupWorker SDKTurnedOff or no InstanceId");
            return;
        }

        // An empty constraints object sets no network or charging requirement.
        Constraints.Builder builder = new Constraints.Builder();
        Constraints constraint = builder.build();

        int speedTestTimeInterval = ConfigurationManager.getInstance().getSpeedTestTimeInterval();
        // Example: an interval of 60 schedules a run every 60 minutes, and 0 cancels it.
        // WorkManager raises values from 1 to 14 to its 15-minute minimum.
        if (speedTestTimeInterval > 0) {
            PeriodicWorkRequest speedTestWorker =
                    new PeriodicWorkRequest.Builder(
                            SpeedTestPeriodicWorker.class, speedTestTimeInterval, TimeUnit.MINUTES)
                            .setConstraints(constraint)
                            .addTag("allTallenexWork")
                            .build();

            // REPLACE applies the current interval on every call, and also restarts the period.
            WorkManager.getInstance(context)
                    .enqueueUniquePeriodicWork("speedTestPeriodicWork",
                            ExistingPeriodicWorkPolicy.REPLACE,
                            speedTestWorker);
        } else {
            WorkManager.getInstance(context)
                    .cancelUniqueWork("speedTestPeriodicWork");
        }
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {

        CCLog.i(getApplicationContext(),"EXECUTE SPEED TEST WORK START");

        //Run a test using the configured address
        final SpeedTester tester = new SpeedTester(getApplicationContext(), true);
        tester.setServerUrl(ConfigurationManager.getInstance().getSpeedtestAddress());

        tester.setListener(new SpeedTester.SpeedTestListener() {
            @Override
            public void onResult(SpeedTestData speedTestData) {
                // The listener's SpeedTestData is passed into runSpeedTest. The latch is counted
                // down in its callback whatever TestData comes back.
                tester.runSpeedTest(getApplicationContext(), null, speedTestData, true, new EventService.ResultCallback() {
                    @Override
                    public void onResult(TestData result) {
                        latch.countDown();
                    }
                });
            }
        });

        // The listener is registered before the test starts so it is already in place when the
        // first result arrives.
        tester.startTest(true);

        try {
            // Waits with no time limit; only runSpeedTest's callback or onStopped releases it.
            latch.await();
        } catch (InterruptedException e) {
            CCLog.e(getApplicationContext(), "Error in await latch ", e);
        }

        CCLog.i(getApplicationContext(),"EXECUTE SPEED TEST WORK END");
        return ListenableWorker.Result.success();
    }

    @Override
    public void onStopped() {
        super.onStopped();

        // Drains the latch so a waiting doWork returns.
        while (latch.getCount() > 0) {
            latch.countDown();
        }

        CCLog.w(getApplicationContext(),"SPEED TEST WORK STOPPED");
    }
}
