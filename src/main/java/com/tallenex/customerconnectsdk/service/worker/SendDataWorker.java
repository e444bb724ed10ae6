/*
 * Periodically uploads collected test data and then registers the Firebase token. scheduleSendData
 * enqueues a 15-minute periodic job under a unique name, with the caller's
 * ExistingPeriodicWorkPolicy deciding whether an existing schedule is kept or replaced. doWork
 * starts EventService.sendTests and chains token registration from its completion callback. It
 * blocks on the latch until the token callback fires, onStopped drains the latch, or 9.5 minutes
 * pass.
 */
package com.tallenex.customerconnectsdk.service.worker;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.tallenex.customerconnectsdk.configuration.ConfigurationManager;
import com.tallenex.customerconnectsdk.firebase.FirebaseTokenRegistrar;
import com.tallenex.customerconnectsdk.service.EventService;
import com.tallenex.customerconnectsdk.util.CCLog;
import com.tallenex.customerconnectsdk.util.SdkState;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class SendDataWorker extends Worker {
    /**
     * One count, released by the token callback or by onStopped. WorkManager creates a new Worker
     * instance for each run, so every run starts with a fresh latch.
     */
    final CountDownLatch latch = new CountDownLatch(1);

    public SendDataWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public static void scheduleSendData(Context context, ExistingPeriodicWorkPolicy policy) {
        CCLog.d(context, "Setting up send data worker");

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            CCLog.w(context,"API:"+Build.VERSION.SDK_INT+" not supported by talleNex SDK.");
            return;
        }

        if( SdkState.isSdkDisabled(context)){
            CCLog.w(context, "WORKER send data setupWorker SDKTurnedOff or no InstanceId");

            return;
        }
        String scanMode = ConfigurationManager.getInstance().getScanMode();
        // Charging is required when the scan mode is null or one of the two battery-saving modes;
        // any other mode string drops the charging requirement.
        boolean saveBattery = scanMode == null
                || "save_battery".equals(scanMode)
                || "save_network_and_battery".equals(scanMode);

        Constraints.Builder builder = new Constraints.Builder();
        // The job waits for any network connection; the charging requirement depends on
        // saveBattery above.
        builder.setRequiredNetworkType(NetworkType.CONNECTED);
        builder.setRequiresCharging(saveBattery);
        Constraints constraint = builder.build();

        // Fifteen minutes is WorkManager's minimum periodic interval.
        PeriodicWorkRequest sendDataWorker =
                new PeriodicWorkRequest.Builder(
                        SendDataWorker.class, 15, TimeUnit.MINUTES)
                        .setBackoffCriteria(BackoffPolicy.LINEAR,
                                15,
                                TimeUnit.MINUTES)
                        .setConstraints(constraint)
                        .addTag("allTallenexWork")
                        .build();

        WorkManager.getInstance(context)
                .enqueueUniquePeriodicWork("sendDataWork",
                        policy,
                        sendDataWorker);
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {

        CCLog.i(getApplicationContext(),"EXECUTE SEND DATA WORK START");
        // sendTests reports completion through onDone. If onDone never fires, the latch is not
        // counted down and only the timeout ends the wait.
        EventService.getInstance().sendTests(getApplicationContext(), new EventService.DoneCallback() {
            @Override
            public void onDone() {
                // Once sending has completed, register the Firebase token
                FirebaseTokenRegistrar.getInstance().registerToken(getApplicationContext(),
                                                                    false,
                                                                  new FirebaseTokenRegistrar.TokenCallback() {

                                                                      @Override
                                                                      public void onResult(@Nullable String token, @Nullable Throwable error) {
                                                                          // Counted down whether a token or an error arrives,
                                                                          // so a failed registration does not fail the work.
                                                                          latch.countDown();
                                                                      }
                                                                  });
            }
        });
        // 570000 ms is 9.5 minutes, which keeps the wait under WorkManager's ten-minute execution
        // limit so doWork still returns its own result.
        try{
            //Wait at most 9.5 minutes for the work to finish
            latch.await(570000L, TimeUnit.MILLISECONDS);
        }catch (InterruptedException e) {
            // An interrupt is logged and the run still reports success.
            CCLog.e(getApplicationContext(), "Error in await latch ", e);
        }

        CCLog.i(getApplicationContext(),"EXECUTE SEND DATA WORK END");
        // Success is returned whether the latch opened or the wait timed out, so the periodic
        // schedule carries on unchanged.
        return ListenableWorker.Result.success();
    }

    //If work is cancelled or stopped let the work end
    @Override
    public void onStopped() {
        super.onStopped();
        // Counts down until zero, whatever the count is, so a waiting doWork is released at once.
        while (latch.getCount() > 0) {
            latch.countDown();
        }
        CCLog.w(getApplicationContext(),"EXECUTE SEND DATA WORK STOPPED");
    }
}
