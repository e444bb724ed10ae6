/*
 * Obtains and registers the Firebase messaging token as one-off background work, and starts the
 * SDK once a usable token arrives. schedule enqueues one network-constrained request after a delay
 * the caller gives in milliseconds. doWork asks FirebaseTokenRegistrar to register the token and
 * waits up to 30 seconds on a one-count latch for its callback. A missing, blank or failed token
 * becomes a retry. When the outcome is not success, a local broadcast tells listeners in the app
 * process that the token was not obtained.
 */
package com.tallenex.customerconnectsdk.service.worker;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.tallenex.customerconnectsdk.firebase.FirebaseTokenRegistrar;
import com.tallenex.customerconnectsdk.util.CCLog;
import com.tallenex.customerconnectsdk.util.CrashlyticsLogger;
import com.tallenex.customerconnectsdk.util.SdkState;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Firebase immediate worker to pull token registration
 */
public class FirebaseTokenWorker extends Worker {
    /**
     * Released by the token callback or by onStopped; each run has its own instance and so its own
     * latch.
     */
    final CountDownLatch latch = new CountDownLatch(1);

    public FirebaseTokenWorker(@NonNull Context context,
                               @NonNull WorkerParameters params) {
        super(context, params);
    }

    /**
     * Schedules the token work once, after the given delay in milliseconds.
     */
    public static void schedule(Context mContext, int initialDelay) {
        CCLog.d(mContext, "Setting up firebaseTokenWorker");

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            CCLog.w(mContext, "API:" + Build.VERSION.SDK_INT + " not supported by talleNex SDK.");
            return;
        }

        // This gate uses isSdkTurnedOff, unlike the isSdkDisabled check the periodic workers in
        // this package use.
        if (SdkState.isSdkTurnedOff(mContext)) {
            CCLog.w(mContext, "WORKER setupWorker SDKTurnedOff");
            return;
        }

        //Set constraints
        Constraints.Builder constraintBuilder = new Constraints.Builder();
        constraintBuilder.setRequiredNetworkType(NetworkType.CONNECTED);
        Constraints constraints = constraintBuilder.build();

        // Create one-time work
        OneTimeWorkRequest.Builder firebaseTokenBuilder =
                new OneTimeWorkRequest.Builder(FirebaseTokenWorker.class)
                        .setInitialDelay(initialDelay, TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .setBackoffCriteria(
                                BackoffPolicy.LINEAR,
                                30, TimeUnit.MINUTES)
                        .addTag("allTallenexWork");

        // With LINEAR backoff a retried run waits 30 minutes times the attempt count: 30, then 60,
        // then 90 minutes and so on.
        OneTimeWorkRequest work = firebaseTokenBuilder.build();
        WorkManager workManager = WorkManager.getInstance(mContext);

        // REPLACE cancels a pending request of the same name, so a new call restarts the delay
        // instead of adding a second run.
        workManager.enqueueUniqueWork("firebaseTokenWork", ExistingWorkPolicy.REPLACE, work);
    }

    @NonNull
    @Override
    public Result doWork() {
        CCLog.d(getApplicationContext(), "EXECUTE FIREBASE TOKEN WORK START");

        final WorkResultHolder finalResult = new WorkResultHolder();

        FirebaseTokenRegistrar.getInstance().registerToken(getApplicationContext(), true,  new FirebaseTokenRegistrar.TokenCallback() {
            @Override
            public void onResult(String token, Throwable throwable) {
                // A token of only whitespace counts as missing, and any throwable forces a retry
                // even if a token came with it.
                if (token == null || "".equals(token.trim()) || throwable != null) {
                    finalResult.setResult(Result.retry());
                } else {
                    //Start the Sdk
                    FirebaseTokenRegistrar.getInstance().startSdk(getApplicationContext());
                    // The SDK is started from the callback before success is recorded and before
                    // the latch is released.
                    finalResult.setResult(Result.success());
                }

                latch.countDown();
            }
        });

        try {
            // Wait for the token callback, at most 30 seconds
            latch.await(30, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // When interrupted, the work is retried
            finalResult.setResult(Result.retry());
            CCLog.e(getApplicationContext(), "InterruptedException in FirebaseTokenWorker", e);
            CrashlyticsLogger.recordException(e);
        }
        // Result.success() is compared by value, so any result that is not success, such as retry,
        // sends the broadcast.
        if (!Result.success().equals(finalResult.getResult())) {
            // Notify there was an error obtaining the token
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("firebase-instanceId-not-obtained-intent"));
        }
        CCLog.d(getApplicationContext(), "EXECUTE FIREBASE TOKEN WORK END. Result: " + finalResult.getResult());
        // A retry result makes WorkManager run this worker again under the 30-minute linear
        // backoff.
        return finalResult.getResult();
    }

    @Override
    public void onStopped() {
        super.onStopped();

        while (latch.getCount() > 0) {
            // Release the waiting work thread
            latch.countDown();
        }
        CCLog.w(getApplicationContext(), "FIREBASE TOKEN WORK STOPPED");
    }
}
