/*
 * Tags each call-state broadcast with its source and enqueues it on CallStatesWorker, on API 19
 * and up and only while SdkState allows data collection; errors are logged and swallowed.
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
 * Event: Call State Changed
 * <p>
 * API 19+
 */
public class CallStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && SdkState.canCollectData(context)) {
                // The source extra is added to the received intent itself, not to a wrapper as
                // with CCIntentService.
                intent.putExtra("cc_intent_server_source", "cc_intent_server_source_call_state");
                CallStatesWorker.enqueueCallStateWork(context, intent);
            }
        } catch (Throwable e) {
            CCLog.e(context, "CallStateReceiver ERROR", e);
        }
    }
}
