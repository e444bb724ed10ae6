/*
 * Stamps each new outgoing call broadcast with its source and the wall-clock time it arrived, then
 * enqueues it on CallStatesWorker, on API 19 and up while data collection is allowed.
 */
package com.tallenex.customerconnectsdk.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.tallenex.customerconnectsdk.service.worker.CallStatesWorker;
import com.tallenex.customerconnectsdk.util.CCLog;
import com.tallenex.customerconnectsdk.util.SdkState;

/**
 * Handles a new outgoing call
 * <p>
 * API 19+
 */
public class NewOutgoingCallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        // This check sits outside the try, so an exception thrown by canCollectData is not caught
        // here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && SdkState.canCollectData(context)) {
            try {
                CCLog.d(context, "EVENT_TYPE NEW ON GOING CALL RECEIVER");
                intent.putExtra("cc_intent_server_source", "cc_intent_server_source_new_outgoing_call");
                // Milliseconds since the epoch taken here, so it records when the broadcast
                // arrived, not when the worker runs.
                intent.putExtra("extra_new_outgoing_call_time", System.currentTimeMillis());
                CallStatesWorker.enqueueCallStateWork(context, intent);
            } catch (Throwable e) {
                CCLog.e(context, "NewOutgoingCallReceiver ERROR", e);
            }
        }
    }
}
