/*
 * Keeps the SDK heartbeat alive through a daily periodic job. schedule enqueues a unique 24-hour
 * request whose first run comes five minutes after it is enqueued. doWork asks HeartbeatManager to
 * check the heartbeat timer and blocks on a one-count latch until the manager reports completion.
 * At that point the report-sending work is scheduled. onStopped drains the latch so a stopped run
 * can return.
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

import com.tallenex.customerconnectsdk.service.HeartbeatManager;
import com.tallenex.customerconnectsdk.util.CCLog;
import com.tallenex.customerconnectsdk.util.SdkState;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Periodic Worker which keeps SDK heartbeat turned on
 */
public class HeartbeatWorker extends Worker {
    /**
     * Shared by doWork, the completion listener and onStopped; each run has its own instance.
     */
    final CountDownLatch latch = new CountDownLatch(1);

    public HeartbeatWorker(@NonNull Context context,
                           @NonNull WorkerParameters params) {
        super(context, params);
    }

    public static void schedule(Context mContext) {
        CCLog.d(mContext, "Setting up heartbeat worker");

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            CCLog.w(mContext, "API:" + Build.VERSION.SDK_INT + " not supported by talleNex SDK.");
            return;
        }

        if (SdkState.isSdkDisabled(mContext)) {
            CCLog.w(mContext, "WORKER setupWorker SDKTurnedOff or no InstanceId");
            return;
        }

        PeriodicWorkRequest periodicWorkRequest =
                new PeriodicWorkRequest.Builder(HeartbeatWorker.class,
                        24,
                        TimeUnit.HOURS)
                        .addTag("allTallenexWork")
                        .setInitialDelay(5, TimeUnit.MINUTES) // delay before the first run of the worker
                        .build();
        WorkManager workManager = WorkManager.getInstance(mContext);

        // KEEP means a repeated schedule call neither adds a second job nor moves the pending
        // first run or the period.
        workManager.enqueueUniquePeriodicWork("createHeartbeatWork", ExistingPeriodicWorkPolicy.KEEP, periodicWorkRequest);
    }

    @NonNull
    @Override
    public Result doWork() {
        CCLog.i(getApplicationContext(), "EXECUTE HEARTBEAT WORK START");

        HeartbeatManager.getInstance().checkHeartbeatTimer(getApplicationContext(), new HeartbeatManager.CompletionListener() {
            @Override
            public void onComplete() {
                // Schedule the SendReportsAndHBWorker once the heartbeat check completes
                SendReportsAndHBWorker.scheduleSendReports(getApplicationContext());
                // SendReportsAndHBWorker is scheduled before the countdown, so it is queued before
                // doWork can return.
                latch.countDown();
            }
        });

        // No timeout: if the listener never fires, only onStopped ends the wait.
        try {
            // Worker Thread will not finish till the time below condition is met
            latch.await();
        } catch (InterruptedException e) {
            CCLog.e(getApplicationContext(), "Error in await latch ", e);
        }

        CCLog.i(getApplicationContext(), "EXECUTE HEARTBEAT WORK END");
        // Always success, so a run is never retried and the next check comes with the next period.
        return Result.success();
    }

    @Override
    public void onStopped() {
        super.onStopped();

        while (latch.getCount() > 0) {
            // Release the waiting work thread
            latch.countDown();
        }
        CCLog.w(getApplicationContext(), "HEARTBEAT WORK STOPPED");
    }
}
