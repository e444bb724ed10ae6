package com.tallenex.customerconnectsdk.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tallenex.customerconnectsdk.service.CCIntentService;
import com.tallenex.customerconnectsdk.util.CCLog;

/**
 * Receives the host app's NPS rating (short extra "extra_nps_value", optional
 * "extra_nps_comment") and forwards it to {@link CCIntentService}, which sends it.
 */
public class SendNpsReceiver extends BroadcastReceiver {

    /**
     * The action carries the package name, so each host app has its own action.
     */
    public static String getSendNpsAction(final Context context) {
        return context.getApplicationContext().getPackageName() + ".action_send_nps";
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (intent != null && getSendNpsAction(context).equals(intent.getAction())) {
                Intent serverIntent = new Intent(context, CCIntentService.class);
                serverIntent.putExtra("cc_intent_server_extra_intent", intent);
                serverIntent.putExtra("cc_intent_server_source", "cc_intent_server_source_send_nps");
                context.startService(serverIntent);
            }
        } catch (Throwable e) {
            CCLog.e(context, "SendNpsReceiver ERROR", e);
        }
    }
}
