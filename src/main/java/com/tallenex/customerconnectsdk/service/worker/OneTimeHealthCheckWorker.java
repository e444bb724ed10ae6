/*
 * Runs a one-off WorkManager check that finds SDK background jobs with no enqueued or running
 * instance and schedules them again. scheduleHealthCheck returns early below API 22 (LOLLIPOP_MR1)
 * or when SdkState reports the SDK disabled; otherwise it enqueues this worker under a unique
 * name. doWork builds the list of unique work names to inspect. It asks WorkManager for the state
 * of each name and calls the matching schedule method for any name with no active instance. It
 * then logs which names were found inactive and reports success.
 */
package com.tallenex.customerconnectsdk.service.worker;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.tallenex.customerconnectsdk.configuration.ConfigurationManager;
import com.tallenex.customerconnectsdk.util.CCLog;
import com.tallenex.customerconnectsdk.util.SdkState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class OneTimeHealthCheckWorker extends Worker {

    public OneTimeHealthCheckWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public static void scheduleHealthCheck(Context context) {
        CCLog.d(context,"Setting up one time health check worker");

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            CCLog.w(context,"API:"+Build.VERSION.SDK_INT+" not supported by talleNex SDK.");
            return;
        }

        if( SdkState.isSdkDisabled(context)){
            CCLog.w(context, "WORKER setupWorker SDKTurnedOff or no InstanceId");
            return;
        }

        // The tag groups this request with any other request carrying the same tag, for tag-based
        // queries or cancellation.
        OneTimeWorkRequest errorCheckWork =
                new OneTimeWorkRequest.Builder(OneTimeHealthCheckWorker.class)
                        .addTag("minimumHealthWorkers")
                        .build();

        // REPLACE cancels any pending or running check with this unique name before enqueuing the
        // new one, so repeated calls leave a single check queued.
        WorkManager.getInstance(context)
                .enqueueUniqueWork("oneTimeHealthCheckWork",
                        ExistingWorkPolicy.REPLACE,
                        errorCheckWork);
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        CCLog.d(getApplicationContext(),"EXECUTE HEALTH CHECK WORK START");

        // The config pull job is checked whatever the SDK's on/off setting is, so it is restored
        // even while the other jobs are left alone.
        List<String> scheduledWorkerNames = new ArrayList<>();
        scheduledWorkerNames.add("configPullWork");

        //Only add these workers to the list of workers we need to verify if the sdk is on
        if (ConfigurationManager.getInstance().getTallenexSdkOn()) {
            scheduledWorkerNames.addAll(Arrays.asList(new String[]{"sendDataWork", "createHeartbeatWork",
                    "defensiveRulesWork", "onTimeWork", "speedTestPeriodicWork",
                    "heartbeatTimeDiffWork"}));
        }

        List<String> invalidStateWorkerNames = new ArrayList<>();
        for (String workerName : scheduledWorkerNames) {
            // get() on this future blocks, which is acceptable here because Worker.doWork runs on
            // a background thread.
            Future<List<WorkInfo>> serviceFuture =
                    WorkManager.getInstance(getApplicationContext()).getWorkInfosForUniqueWork(workerName);

            try {
                // Starts true, so a name with no WorkInfo at all counts as inactive and is
                // scheduled. SUCCEEDED, FAILED, CANCELLED and BLOCKED states also leave it true.
                boolean noneActive = true;

                for (WorkInfo workStatus : serviceFuture.get()) {

                    WorkInfo.State state = workStatus.getState();
                    if (state == WorkInfo.State.ENQUEUED || state == WorkInfo.State.RUNNING) {
                        noneActive = false;
                        break;
                    }
                }
                // Example: if the only WorkInfo for "sendDataWork" is CANCELLED, the name is
                // recorded and scheduleSendData is called with KEEP. Because nothing unfinished
                // exists under that name, KEEP still enqueues a fresh periodic request.
                if (noneActive) {
                    invalidStateWorkerNames.add(workerName);
                    //No instance of this worker is enqueued or running, so schedule it again
                    switch (workerName) {
                        case "configPullWork":
                            ConfigurationPullWorker.schedulePullWork(getApplicationContext());
                            break;
                        case "createHeartbeatWork":
                            HeartbeatWorker.schedule(getApplicationContext());
                            break;
                        case "sendDataWork":
                            SendDataWorker.scheduleSendData(getApplicationContext(), ExistingPeriodicWorkPolicy.KEEP);
                            break;
                        case "speedTestPeriodicWork":
                            SpeedTestPeriodicWorker.scheduleSpeedTest(getApplicationContext());
                            break;
                        case "onTimeWork":
                            OnTimeEventWorker.schedule(getApplicationContext());
                            break;
                        case "heartbeatTimeDiffWork":
                            HeartbeatTimeDifferenceWorker.schedule(getApplicationContext());
                            break;
                        case "defensiveRulesWork":
                            DefensiveRulesWorker.schedule(getApplicationContext());
                            break;
                    }
                }
            } catch (ExecutionException e) {
                // A failed lookup is only logged. That name is neither recorded nor rescheduled,
                // and the loop moves on to the next name.
                CCLog.e(getApplicationContext(),"ERROR IN CHECKING WORKER STATE", e);
            } catch (InterruptedException e) {
                CCLog.e(getApplicationContext(),"ERROR IN CHECKING WORKER STATE", e);
            }
        }

        // Being listed means a schedule method was called, not that work was enqueued. For
        // example, scheduleSendData returns without enqueuing when the SDK is disabled.
        if (invalidStateWorkerNames.size() > 0) {
            CCLog.w(getApplicationContext(), "NON-RUNNING or NON-ENQUEUED " + "workers: " + invalidStateWorkerNames);
        } else {
            CCLog.i(getApplicationContext(), "All workers are in ENQUEUED or RUNNING state");
        }

        CCLog.d(getApplicationContext(),"EXECUTE HEALTH CHECK WORK END");
        // Success is returned even when lookups failed, so WorkManager does not retry this
        // one-time check.
        return ListenableWorker.Result.success();
    }

    @Override
    public void onStopped() {
        super.onStopped();
        // doWork holds no latch, so stopping has nothing to release and is only logged.
        CCLog.w(getApplicationContext(),"ONE TIME HEALTH CHECK WORK STOPPED");
    }
}
