package com.tallenex.customerconnectsdk.service.worker;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.tallenex.customerconnectsdk.model.CellSignalStrength2;
import com.tallenex.customerconnectsdk.model.EventType;
import com.tallenex.customerconnectsdk.model.GlobalCellId;
import com.tallenex.customerconnectsdk.model.NetworkData;
import com.tallenex.customerconnectsdk.model.TestData;
import com.tallenex.customerconnectsdk.preferences.CallPrefs;
import com.tallenex.customerconnectsdk.preferences.MainPrefs;
import com.tallenex.customerconnectsdk.preferences.TestPrefs;
import com.tallenex.customerconnectsdk.receivers.CallInProgressReceiver;
import com.tallenex.customerconnectsdk.service.EventService;
import com.tallenex.customerconnectsdk.tasks.CallInProgressTask;
import com.tallenex.customerconnectsdk.tasks.ReceiverTask;
import com.tallenex.customerconnectsdk.util.CCLog;
import com.tallenex.customerconnectsdk.util.SimUtils;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Turns call broadcasts into call events: outgoing call request, answer or outgoing connect,
 * call ended or dropped, and the captures while a call is in progress.
 */
public class CallStatesWorker extends Worker {
    private static final String KEY_SOURCE = "cc_intent_server_source";
    private static final String KEY_STATE = TelephonyManager.EXTRA_STATE;
    private static final String KEY_INCOMING_NUMBER = TelephonyManager.EXTRA_INCOMING_NUMBER;
    private static final String KEY_OUTGOING_NUMBER = Intent.EXTRA_PHONE_NUMBER;
    private static final String KEY_OUTGOING_TIME = "extra_new_outgoing_call_time";
    private static final String SOURCE_NEW_OUTGOING_CALL = "cc_intent_server_source_new_outgoing_call";
    private static final String SOURCE_CALL_IN_PROGRESS = "cc_intent_server_source_call_in_progress";

    final CountDownLatch latch = new CountDownLatch(1);

    public CallStatesWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    /**
     * Queues the broadcast's call state; the works run one after another in arrival order.
     */
    public static void enqueueCallStateWork(Context context, Intent intent) {
        Data data = new Data.Builder()
                .putString(KEY_SOURCE, intent.getStringExtra(KEY_SOURCE))
                .putString(KEY_STATE, intent.getStringExtra(KEY_STATE))
                .putString(KEY_INCOMING_NUMBER, intent.getStringExtra(KEY_INCOMING_NUMBER))
                .putString(KEY_OUTGOING_NUMBER, intent.getStringExtra(KEY_OUTGOING_NUMBER))
                .putLong(KEY_OUTGOING_TIME, intent.getLongExtra(KEY_OUTGOING_TIME, System.currentTimeMillis()))
                .build();
        OneTimeWorkRequest work = new OneTimeWorkRequest.Builder(CallStatesWorker.class)
                .setInputData(data)
                .addTag("allTallenexWork")
                .build();
        WorkManager.getInstance(context).enqueueUniqueWork("callStateWork", ExistingWorkPolicy.APPEND_OR_REPLACE, work);
    }

    /**
     * Queues the next call-in-progress capture after the delay.
     */
    public static void enqueueCallInProgressWork(Context context, long delaySeconds) {
        OneTimeWorkRequest work = new OneTimeWorkRequest.Builder(CallStatesWorker.class)
                .setInputData(new Data.Builder().putString(KEY_SOURCE, SOURCE_CALL_IN_PROGRESS).build())
                .setInitialDelay(delaySeconds, TimeUnit.SECONDS)
                .addTag("allTallenexWork")
                .build();
        WorkManager.getInstance(context).enqueueUniqueWork("callInProgressWork", ExistingWorkPolicy.REPLACE, work);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        Data data = getInputData();
        String source = data.getString(KEY_SOURCE);
        CCLog.d(context, "EXECUTE CALL STATE WORK: " + source + " " + data.getString(KEY_STATE));
        try {
            if (SOURCE_CALL_IN_PROGRESS.equals(source)) {
                new CallInProgressTask(context, new Intent()).performThen(new ReceiverTask.Callback2() {
                    @Override
                    public void onComplete() {
                        latch.countDown();
                    }
                });
            } else if (SOURCE_NEW_OUTGOING_CALL.equals(source)) {
                TestPrefs.getInstance(context).setOtherSideNumber(data.getString(KEY_OUTGOING_NUMBER));
                MainPrefs.getInstance(context).setPrevState(SOURCE_NEW_OUTGOING_CALL);
                saveCallEvent(context, EventType.ON_OUTGOING_CALL_REQUEST, null, data.getLong(KEY_OUTGOING_TIME, System.currentTimeMillis()));
            } else {
                handleCallState(context, data);
            }
            latch.await(60, TimeUnit.SECONDS);
        } catch (Throwable t) {
            CCLog.e(context, "Error in CallStatesWorker", t);
        }
        return Result.success();
    }

    private void handleCallState(Context context, Data data) {
        String state = data.getString(KEY_STATE);
        MainPrefs mainPrefs = MainPrefs.getInstance(context);
        CallPrefs callPrefs = CallPrefs.getInstance(context);
        String previousState = mainPrefs.getPrevState();
        if (state != null) {
            mainPrefs.setPrevState(state);
        }
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
            TestPrefs.getInstance(context).setOtherSideNumber(data.getString(KEY_INCOMING_NUMBER));
            latch.countDown();
        } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            Integer subscriptionId = SimUtils.findSubscriptionIdByCallState(context, TelephonyManager.CALL_STATE_OFFHOOK);
            callPrefs.setCallInProgress(true);
            callPrefs.setSubscriptionId(subscriptionId != null ? subscriptionId : -1);
            EventType eventType = TelephonyManager.EXTRA_STATE_RINGING.equals(previousState)
                    ? EventType.ON_CALL_ANSWER : EventType.ON_OUTGOING_CALL_CONNECT;
            saveCallEvent(context, eventType, subscriptionId, System.currentTimeMillis());
            CallInProgressReceiver.scheduleCallInProgressAlarm(context);
        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state) && callPrefs.isCallInProgress()) {
            int subscriptionId = callPrefs.getSubscriptionId();
            callPrefs.setCallInProgress(false);
            EventType eventType = isDroppedCall(context) ? EventType.ON_CALL_DROPPED : EventType.ON_CALL_ENDED;
            saveCallEvent(context, eventType, subscriptionId, System.currentTimeMillis());
        } else {
            latch.countDown();
        }
    }

    /**
     * A call that ends while the serving cell's signal is under the dropped-call thresholds counts
     * as dropped.
     */
    private static boolean isDroppedCall(Context context) {
        List<GlobalCellId> cells = GlobalCellId.getCurrentCells(context,
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        if (cells.isEmpty()) {
            return false;
        }
        CellSignalStrength2 signal = cells.get(0).getCellSignalStrength();
        return signal != null && signal.isDroppedCall();
    }

    private void saveCallEvent(Context context, EventType eventType, Integer subscriptionId, long timestamp) {
        TestData testData = SimUtils.fillCellsForCallState(context,
                EventService.getInstance().createEvent(context, eventType), subscriptionId, eventType);
        String otherSide = TestPrefs.getInstance(context).getOtherSideNumber();
        for (NetworkData networkData : testData.getSubIds()) {
            networkData.getServiceData().setOtherDevicePhoneNumber(otherSide);
        }
        EventService.getInstance().saveEvent(context, timestamp, testData, eventType, new EventService.ResultCallback() {
            @Override
            public void onResult(TestData testData) {
                latch.countDown();
            }
        }, false);
    }

    @Override
    public void onStopped() {
        super.onStopped();
        while (latch.getCount() > 0) {
            latch.countDown();
        }
        CCLog.w(getApplicationContext(), "CALL STATE WORK STOPPED");
    }
}
