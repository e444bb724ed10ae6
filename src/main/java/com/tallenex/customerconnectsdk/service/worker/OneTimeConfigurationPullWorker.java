/*
 * Pulls the latest configuration from the backend once, as network-constrained background work,
 * and applies it. schedule refuses to enqueue when the parent app turned the SDK off or Firebase
 * registration is missing. doWork loads the stored configuration, takes a copy and starts the
 * download. The download callback hands the copy and the latch to
 * ConfigurationManager.applyConfigurations. The worker thread blocks until the two-count latch
 * reaches zero, then returns success or retry based only on whether the download succeeded.
 */
package com.tallenex.customerconnectsdk.service.worker;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.tallenex.customerconnectsdk.configuration.Configuration;
import com.tallenex.customerconnectsdk.configuration.ConfigurationManager;
import com.tallenex.customerconnectsdk.firebase.FirebaseTokenRegistrar;
import com.tallenex.customerconnectsdk.preferences.MainPrefs;
import com.tallenex.customerconnectsdk.util.CCLog;
import com.tallenex.customerconnectsdk.webservice.ResponseCallback;
import com.tallenex.customerconnectsdk.webservice.response.ApiResponse;
import com.tallenex.customerconnectsdk.webservice.response.ConfigResponse;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Immediate worker to pull the latest configuration from API.
 */
public class OneTimeConfigurationPullWorker extends Worker {

    /**
     * Starts at two. This class counts it down only in onStopped, so the other releases come
     * through applyConfigurations, which receives it. The wait has no timeout.
     */
    final CountDownLatch latch = new CountDownLatch(2);

    public OneTimeConfigurationPullWorker(@NonNull Context context,
                                          @NonNull WorkerParameters params) {
        super(context, params);
    }

    public static void schedule(Context mContext) {
        CCLog.d(mContext, "Setting up one time configuration pull worker");

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            CCLog.w(mContext, "API:" + Build.VERSION.SDK_INT + " not supported by talleNex SDK.");
            return;
        }

        // This gate reads MainPrefs and FirebaseTokenRegistrar directly instead of going through
        // SdkState.
        if (MainPrefs.getInstance(mContext).isTurnedOffByParentApp()
                || FirebaseTokenRegistrar.getInstance().isRegistrationMissing(mContext)) {
            CCLog.w(mContext, "WORKER setupWorker no InstanceId");
            return;
        }

        Constraints.Builder constraintBuilder = new Constraints.Builder();
        constraintBuilder.setRequiredNetworkType(NetworkType.CONNECTED);

        Constraints constraints = constraintBuilder.build();

        // Create immediate work
        OneTimeWorkRequest.Builder oneTimeConfigurationPullBuilder =
                new OneTimeWorkRequest.Builder(OneTimeConfigurationPullWorker.class)
                        .setBackoffCriteria(BackoffPolicy.LINEAR,
                                10, TimeUnit.MINUTES)
                        .setConstraints(constraints)
                        .addTag("allTallenexWork");

        // LINEAR backoff makes retries wait 10, then 20, then 30 minutes and so on.
        OneTimeWorkRequest work = oneTimeConfigurationPullBuilder.build();
        WorkManager workManager = WorkManager.getInstance(mContext);

        // REPLACE cancels a pending pull of the same name, so repeated calls leave a single
        // request.
        workManager.enqueueUniqueWork("oneTimeConfigPullWork", ExistingWorkPolicy.REPLACE, work);
    }

    @NonNull
    @Override
    public Result doWork() {
        CCLog.i(getApplicationContext(), "EXECUTE ONE TIME CONFIGURATION WORK START");

        final ApiResponse finalResponse = new ApiResponse();

        // Loading from shared preferences first makes the copy below start from the stored
        // configuration.
        ConfigurationManager.getInstance().loadFromSharedPref(getApplicationContext());

        //Local copy of configurations which can be modified.
        Configuration localConfiguration = ConfigurationManager.getInstance().getConfiguration()
                .copy();

        //Download the configurations from the server
        ConfigurationManager.getInstance().loadConfig(getApplicationContext(),
                new ResponseCallback<ConfigResponse>() {
                    @Override
                    public void onResponse(String requestType, ConfigResponse response
                            , Exception e) {
                        // The flag is set before applying, and applyConfigurations runs whether
                        // the download succeeded or not.
                        finalResponse.setSuccess(response != null && response.isSuccess());

                        //apply the configurations
                        ConfigurationManager.getInstance().applyConfigurations(latch, getApplicationContext(), localConfiguration);
                    }
                });

        try {
            // Worker Thread will not finish till the time below condition is met
            latch.await();
        } catch (InterruptedException e) {
            CCLog.e(getApplicationContext(), "Error in await latch ", e);
        }

        CCLog.i(getApplicationContext(), "EXECUTE ONE TIME CONFIGURATION WORK END");
        // A failed download gives retry even though applyConfigurations has already run.
        if (finalResponse.isSuccess()) {
            return Result.success();
        }
        CCLog.i(getApplicationContext(), "EXECUTE ONE TIME CONFIGURATION WORK FAILED. RETRY INITIATED.");
        return Result.retry();
    }

    @Override
    public void onStopped() {
        super.onStopped();

        // Draining to zero ends the wait in doWork, which then returns based on the flag as set so
        // far.
        while (latch.getCount() > 0) {
            // Release the waiting work thread
            latch.countDown();
        }

        CCLog.w(getApplicationContext(), "ONE TIME CONFIGURATION WORK STOPPED");
    }
}
