/*
 * One-time upload of stored reports and heartbeats that succeeds only once nothing is left to
 * send. scheduleSendReports enqueues it under a unique name, requiring a network connection and
 * using a linear 30-minute backoff. doWork calls EventService.sendReports and, on completion,
 * counts remaining reports and then remaining heartbeats through the two repositories. Success is
 * returned only when both counts are zero; otherwise the result stays retry and WorkManager reruns
 * the job after the backoff. The latch is shared with onStopped so that stopping the work releases
 * a waiting doWork.
 */
package com.tallenex.customerconnectsdk.service.worker;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.tallenex.customerconnectsdk.dbtasks.AsyncReportRepository;
import com.tallenex.customerconnectsdk.dbtasks.HeartbeatRepository;
import com.tallenex.customerconnectsdk.dbtasks.ResultCallback;
import com.tallenex.customerconnectsdk.service.EventService;
import com.tallenex.customerconnectsdk.service.HeartbeatManager;
import com.tallenex.customerconnectsdk.util.CCLog;
import com.tallenex.customerconnectsdk.util.SdkState;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class SendReportsAndHBWorker extends Worker {

    final CountDownLatch latch = new CountDownLatch(1);
    /**
     * Created per worker instance; doWork uses these only to count what remains after sending.
     */
    final AsyncReportRepository reportSender = new AsyncReportRepository();
    final HeartbeatRepository heartbeatSender = new HeartbeatRepository();

    public SendReportsAndHBWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public static void scheduleSendReports(Context context) {
        CCLog.d(context,"Setting up sendReportsWorker");

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            CCLog.w(context,"API:"+Build.VERSION.SDK_INT+" not supported by talleNex SDK.");
            return;
        }

        if( SdkState.isSdkDisabled(context)){
            CCLog.w(context, "WORKER setupWorker SDKTurnedOff or no InstanceId");

            return;
        }

        Constraints.Builder builder = new Constraints.Builder();
        builder.setRequiredNetworkType(NetworkType.CONNECTED);
        Constraints constraint = builder.build();

        OneTimeWorkRequest sendDataWorker =
                new OneTimeWorkRequest.Builder(
                        SendReportsAndHBWorker.class)
                        .setBackoffCriteria(BackoffPolicy.LINEAR,
                                30,
                                TimeUnit.MINUTES)
                        .setConstraints(constraint)
                        .addTag("allTallenexWork")
                        .build();

        // REPLACE cancels any pending, running or backing-off job of this name, so the latest call
        // always wins.
        WorkManager.getInstance(context)
                .enqueueUniqueWork("sendReportsWork",
                        ExistingWorkPolicy.REPLACE,
                        sendDataWorker);
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        CCLog.d(getApplicationContext(), "EXECUTE SEND REPORT WORK START");
        // doWork waits on the worker's latch. It is counted down once both stored counts are
        // known, or drained by onStopped.
        final CountDownLatch doneLatch = latch;
        // A holder is needed because the anonymous callbacks cannot assign a local variable.
        final WorkResultHolder resultContainer = new WorkResultHolder();
        // Defaulting to retry means every path that misses the zero-count branch returns retry:
        // leftover items, an interrupt, or a stop that drains the latch.
        resultContainer.setResult(ListenableWorker.Result.retry());
        EventService.getInstance().sendReports(getApplicationContext(), new HeartbeatManager.CompletionListener() {
            @Override
            public void onComplete() {
                //Only report the work as done when no reports and no heartbeats are left
                reportSender.count(getApplicationContext(), new ResultCallback<Integer>() {
                    @Override
                    public void onResult(Integer result) {
                        final int reportCount = result;
                        // The heartbeat count is requested only after the report count is known,
                        // so both numbers are available in one place. Example: 0 reports and 3
                        // heartbeats leaves the result at retry.
                        heartbeatSender.countHeartbeats(getApplicationContext(), new ResultCallback<Integer>() {
                            @Override
                            public void onResult(Integer hbCountResult) {
                                if (reportCount == 0 && hbCountResult == 0) {
                                    resultContainer.setResult(ListenableWorker.Result.success());
                                }
                                // Counted down in both outcomes, so doWork stops waiting as soon
                                // as both counts are in.
                                doneLatch.countDown();
                            }
                        });
                    }
                });
            }
        });

        try {
            // Waits with no time limit; only the heartbeat-count callback or onStopped releases
            // it.
            doneLatch.await();
        } catch (InterruptedException e) {
            CCLog.e(getApplicationContext(), "InterruptedException in SendReportsAndHBWorker", e);
        }
        CCLog.d(getApplicationContext(), "EXECUTE SEND REPORT WORK END");
        return resultContainer.getResult();
    }

    @Override
    public void onStopped() {
        super.onStopped();

        // Releases doWork, which then returns whatever the holder has, normally retry.
        while (latch.getCount() > 0) {
            latch.countDown();
        }

        CCLog.w(getApplicationContext(),"SEND REPORT WORK STOPPED");
    }
}
