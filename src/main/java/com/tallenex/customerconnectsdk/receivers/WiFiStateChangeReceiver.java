/*
 * Forwards Wi-Fi state broadcasts to CCIntentService, wrapped with a wifi-state-change source,
 * only on API 19 through 25; errors are logged and swallowed.
 */
package com.tallenex.customerconnectsdk.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.tallenex.customerconnectsdk.service.CCIntentService;
import com.tallenex.customerconnectsdk.util.CCLog;

/**
 * Forwards Wi-Fi state changes to {@link CCIntentService}
 * <p>
 * API 19 to 25
 */
public class WiFiStateChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        try {
            // No collection check is made here; CCIntentService checks shouldCollect before
            // building a task.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent serverIntent = new Intent(context, CCIntentService.class);
                serverIntent.putExtra("cc_intent_server_extra_intent", intent);
                serverIntent.putExtra("cc_intent_server_source", "cc_intent_server_source_wifi_state_change");
                context.startService(serverIntent);
            }
        } catch (Throwable e) {
            CCLog.e(context, "WiFiStateChangeReceiver ERROR", e);
        }
    }

}
