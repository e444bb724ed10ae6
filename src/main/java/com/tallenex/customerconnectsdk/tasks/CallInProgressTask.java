/*
 * Asks CallStateHandler to capture the in-progress call and reacts to the asynchronous result in
 * one of two ways: perform releases the wakeful broadcast intent, while performThen hands
 * completion to a caller-supplied callback, which runCallback skips when null. In both, a
 * Throwable thrown while starting the capture is only logged and the result callback is not
 * invoked from here.
 */
package com.tallenex.customerconnectsdk.tasks;

import android.content.Context;
import android.content.Intent;

import com.tallenex.customerconnectsdk.model.TestData;
import com.tallenex.customerconnectsdk.service.CallStateHandler;
import com.tallenex.customerconnectsdk.service.EventService;
import com.tallenex.customerconnectsdk.util.CCLog;

public class CallInProgressTask extends ReceiverTask {

    public CallInProgressTask(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    public synchronized void perform() {
        try {
            CallStateHandler.getInstance().captureCallInProgress(context.getApplicationContext(), new EventService.ResultCallback() {
                @Override
                public void onResult(TestData result) {
                    // Releases the wake lock that WakefulBroadcastReceiver.startWakefulService
                    // took for this intent, once the capture has reported back.
                    androidx.legacy.content.WakefulBroadcastReceiver.completeWakefulIntent(intent);
                }
            });
        } catch (Throwable e) {
            CCLog.e(context, "captureCallInProgress ERROR", e);
        }
    }

    public void performThen(final Callback2 callback) {
        try {
            CallStateHandler.getInstance().captureCallInProgress (context.getApplicationContext(), new EventService.ResultCallback() {
                @Override
                public void onResult(TestData result) {
                    runCallback(callback);
                }
            });
        } catch (Throwable e) {
            CCLog.e(context, "captureCallInProgress ERROR", e);
        }
    }
}
