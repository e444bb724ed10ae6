/*
 * Measures once a day how far the device clock is from the backend clock, and stores the result in
 * HeartbeatPrefs. schedule enqueues a unique 24-hour periodic request that needs a network
 * connection and keeps any request already enqueued. doWork fetches the server time through
 * WebServiceClient and blocks on a local one-count latch for at most five minutes. It then returns
 * success or retry depending on the response. The difference and the time it was measured are both
 * written only on a successful response.
 */
package com.tallenex.customerconnectsdk.service.worker;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.tallenex.customerconnectsdk.preferences.HeartbeatPrefs;
import com.tallenex.customerconnectsdk.util.CCLog;
import com.tallenex.customerconnectsdk.util.SdkState;
import com.tallenex.customerconnectsdk.webservice.ResponseCallback;
import com.tallenex.customerconnectsdk.webservice.WebServiceClient;
import com.tallenex.customerconnectsdk.webservice.response.TimeResponse;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Heartbeat time difference worker
 */

public class HeartbeatTimeDifferenceWorker extends Worker {
    public HeartbeatTimeDifferenceWorker(@NonNull Context context,
                                         @NonNull WorkerParameters params) {
        super(context, params);
    }

    public static void schedule(Context mContext) {
        CCLog.d(mContext, "Setting up Heartbeat time difference worker");

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            CCLog.w(mContext, "API:" + Build.VERSION.SDK_INT + " not supported by talleNex SDK.");
            return;
        }

        if (SdkState.isSdkDisabled(mContext)) {
            CCLog.w(mContext, "WORKER Heartbeat time difference worker setupWorker SDKTurnedOff or no InstanceId");
            return;
        }
        
        //Set constraints
        Constraints.Builder constraintBuilder = new Constraints.Builder();
        constraintBuilder.setRequiredNetworkType(NetworkType.CONNECTED);
        Constraints constraints = constraintBuilder.build();

        PeriodicWorkRequest.Builder heartBeatTimeDiffBuilder =
                new PeriodicWorkRequest.Builder(HeartbeatTimeDifferenceWorker.class,
                        24,
                        TimeUnit.HOURS)
                        .setBackoffCriteria(BackoffPolicy.LINEAR,
                                30, TimeUnit.MINUTES)
                        .setConstraints(constraints)
                        .addTag("allTallenexWork");

        PeriodicWorkRequest work = heartBeatTimeDiffBuilder.build();
        WorkManager workManager = WorkManager.getInstance(mContext);

        // KEEP leaves an existing request and its schedule untouched, so calling schedule again
        // does not reset the 24-hour period.
        workManager.enqueueUniquePeriodicWork("heartbeatTimeDiffWork", ExistingPeriodicWorkPolicy.KEEP, work);
    }

    @NonNull
    @Override
    public Result doWork() {
        CCLog.i(getApplicationContext(), "EXECUTE HEARTBEAT TIME DIFFERENCE WORK START");
        // The latch is local to this call, so onStopped cannot release it; the wait ends on the
        // callback or at the five-minute limit.
        final CountDownLatch latch = new CountDownLatch(1);
        final WorkResultHolder finalResult = new WorkResultHolder();

        WebServiceClient webServiceClient = new WebServiceClient();

        webServiceClient.getServerTime(new ResponseCallback<TimeResponse>() {
            @Override
            public void onResponse(String requestType, TimeResponse response, Exception e) {
                // A null or non-success response gives retry, which LINEAR backoff repeats after
                // 30, then 60 minutes and so on; the exception argument is not examined.
                finalResult.setResult(response != null && response.isSuccess() ? Result.success() : Result.retry());

                if (response != null && response.isSuccess()) {
                    // One timestamp serves both for the difference and as the check date, so both
                    // values describe the same instant.
                    long sysCurrentTime = System.currentTimeMillis();
                    // A positive value means the device clock is ahead: a device time of 1,000,500
                    // ms and a server time of 1,000,000 ms give 500, and a device behind the
                    // server gives a negative value.
                    long beTimeDifference = (sysCurrentTime - response.getServerTime());

                    // Store the time difference
                    HeartbeatPrefs.getInstance(getApplicationContext()).setBeTimeDifference(beTimeDifference);
                    // Store the last time check date
                    HeartbeatPrefs.getInstance(getApplicationContext()).setLastTimeBeTimeDifferenceCheck(sysCurrentTime);
                }

                latch.countDown();
            }
        }, getApplicationContext());

        try {
            // Worker Thread will not finish till the time below condition is met. At most for 5 mins thread will stay alive
            latch.await(5, TimeUnit.MINUTES);
        } catch (InterruptedException e) {
            // An interruption is only logged and does not change the result the callback set.
            CCLog.e(getApplicationContext(), "Error in await latch ", e);
        }

        CCLog.i(getApplicationContext(), "EXECUTE HEARTBEAT TIME DIFFERENCE WORK END. Result: " + finalResult.getResult());
        return finalResult.getResult();
    }

    @Override
    public void onStopped() {
        super.onStopped();

        // Only logs; a pending server-time call is not cancelled here.
        CCLog.w(getApplicationContext(), "EXECUTE HEARTBEAT TIME DIFFERENCE WORK STOPPED");
    }
}
