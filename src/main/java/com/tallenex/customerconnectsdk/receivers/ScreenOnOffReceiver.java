/*
 * Below API 26 and while collection is allowed, forwards screen and unlock broadcasts to
 * CCIntentService, first enabling ActiveAppTracker on unlock.
 */
package com.tallenex.customerconnectsdk.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.tallenex.customerconnectsdk.service.ActiveAppTracker;
import com.tallenex.customerconnectsdk.service.CCIntentService;
import com.tallenex.customerconnectsdk.util.CCLog;
import com.tallenex.customerconnectsdk.util.SdkState;

/**
 * Forwards screen and user present events to {@link CCIntentService} below API 26.
 * A user present event also turns active app tracking on.
 */
public class ScreenOnOffReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && SdkState.canCollectData(context)) {
                CCLog.d(context, "ScreenOnOffReceiver called");
                if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
                    ActiveAppTracker.getInstance().setTrackingEnabled(context, true);
                }

                Intent serverIntent = new Intent(context, CCIntentService.class);
                serverIntent.putExtra("cc_intent_server_extra_intent", intent);
                // No source extra is set; CCIntentService matches these broadcasts by the nested
                // intent's action.
                context.startService(serverIntent);
            }
        } catch (Throwable e) {
            // Any failure switches tracking off, so ActiveAppTracker does not stay enabled after
            // an event that was not forwarded.
            ActiveAppTracker.getInstance().setTrackingEnabled(context, false);
            CCLog.e(context, "ScreenOffRunnable ERROR", e);
        }
    }
}
