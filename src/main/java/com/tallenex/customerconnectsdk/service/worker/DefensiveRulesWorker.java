/*
 * Deletes all stored test data once a day as background work, through TestRepository. schedule
 * checks the API level and SDK state, then enqueues a unique 24-hour periodic request with no
 * constraints. Each run's doWork starts the asynchronous delete and blocks its worker thread on a
 * one-count latch until the delete callback fires. onStopped drains the same latch, so a cancelled
 * or preempted run does not stay blocked.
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

import com.tallenex.customerconnectsdk.dbtasks.ResultCallback;
import com.tallenex.customerconnectsdk.dbtasks.TestRepository;
import com.tallenex.customerconnectsdk.util.CCLog;
import com.tallenex.customerconnectsdk.util.SdkState;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Worker to execute defensive rules
 */
public class DefensiveRulesWorker extends Worker {
    /**
     * One-count latch: doWork waits on it, and the delete callback and onStopped release it.
     * WorkManager builds a new worker instance for each run, so each run gets a fresh latch.
     */
    final CountDownLatch latch = new CountDownLatch(1);

    public DefensiveRulesWorker(@NonNull Context context,
                                @NonNull WorkerParameters params) {
        super(context, params);
    }

    /**
     * Creates a new periodic worker to run the defensive rules operations daily, without constraints.
     */
    public static void schedule(Context mContext) {
        CCLog.d(mContext, "Setting up defensive rules worker");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            CCLog.w(mContext, "API:" + Build.VERSION.SDK_INT + " not supported by talleNex SDK.");
            return;
        }

        if (SdkState.isSdkDisabled(mContext)) {
            CCLog.w(mContext, "WORKER setupWorker SDKTurnedOff or no InstanceId");
            return;
        }

        PeriodicWorkRequest periodicWorkRequest =
                new PeriodicWorkRequest.Builder(DefensiveRulesWorker.class,
                        24,
                        TimeUnit.HOURS)
                        .addTag("allTallenexWork")
                        .build();
        WorkManager workManager = WorkManager.getInstance(mContext);

        // REPLACE cancels any request already enqueued under this name, so each call restarts the
        // 24-hour period from now.
        workManager.enqueueUniquePeriodicWork("defensiveRulesWork", ExistingPeriodicWorkPolicy.REPLACE, periodicWorkRequest);
    }

    @NonNull
    @Override
    public Result doWork() {
        CCLog.i(getApplicationContext(), "EXECUTE DEFENSIVE RULES WORK START");
        TestRepository testRepository = new TestRepository();
        testRepository.deleteAllTestData(getApplicationContext(), new ResultCallback<Void>() {
            @Override
            public void onResult(Void result) {
                latch.countDown();
            }
        });

        try {
            // Waits with no timeout, so only the delete callback or onStopped ends the wait.
            latch.await();
        } catch (InterruptedException e) {
            // An interruption is only logged and the run goes on to finish normally.
            CCLog.e(getApplicationContext(), "InterruptedException in DefensiveRulesWorker", e);
        }
        CCLog.i(getApplicationContext(), "EXECUTE DEFENSIVE RULES WORK END");
        // Success is returned even after an interruption, so the run is never retried before the
        // next period.
        return Result.success();
    }

    @Override
    public void onStopped() {
        super.onStopped();

        while (latch.getCount() > 0) {
            // Release the waiting work thread
            latch.countDown();
        }
        CCLog.w(getApplicationContext(), "DEFENSIVE RULES WORK STOPPED");
    }
}
