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
import androidx.work.WorkerParameters;

import com.tallenex.customerconnectsdk.firebase.FirebaseTokenRegistrar;
import com.tallenex.customerconnectsdk.preferences.MainPrefs;
import com.tallenex.customerconnectsdk.util.CCLog;

import java.util.concurrent.TimeUnit;

/**
 * Periodic worker that pulls the configuration from the API; each run does the same work as the
 * one-time pull.
 */
public class ConfigurationPullWorker extends OneTimeConfigurationPullWorker {

    public ConfigurationPullWorker(@NonNull Context context,
                                   @NonNull WorkerParameters params) {
        super(context, params);
    }

    public static void schedulePullWork(Context mContext) {
        CCLog.d(mContext, "Setting up configuration pull worker");

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            CCLog.w(mContext, "API:" + Build.VERSION.SDK_INT + " not supported by talleNex SDK.");
            return;
        }

        if (MainPrefs.getInstance(mContext).isTurnedOffByParentApp()
                || FirebaseTokenRegistrar.getInstance().isRegistrationMissing(mContext)) {
            CCLog.w(mContext, "WORKER setupWorker no InstanceId");
            return;
        }

        Constraints.Builder constraintBuilder = new Constraints.Builder();
        constraintBuilder.setRequiredNetworkType(NetworkType.CONNECTED);

        // Tagged as a minimum worker, so it survives stopSdkKeepMinimum and the backend can turn
        // the SDK on again.
        PeriodicWorkRequest work =
                new PeriodicWorkRequest.Builder(ConfigurationPullWorker.class, 24, TimeUnit.HOURS)
                        .setBackoffCriteria(BackoffPolicy.LINEAR, 10, TimeUnit.MINUTES)
                        .setConstraints(constraintBuilder.build())
                        .addTag("minimumHealthWorkers")
                        .build();

        // KEEP leaves a scheduled pull in place, so repeated starts do not reset the period.
        WorkManager.getInstance(mContext).enqueueUniquePeriodicWork("configPullWork", ExistingPeriodicWorkPolicy.KEEP, work);
    }
}
