/*
 * Reacts to two kinds of input on an intent: an app-active alarm marked by the source extra, which
 * triggers active-app tracking, and the user-present broadcast, which records the screen-on,
 * clears the stored previous app and reschedules the app-active alarm. The two checks are
 * independent, so one intent can trigger both.
 */
package com.tallenex.customerconnectsdk.tasks;

import android.content.Context;
import android.content.Intent;

import com.tallenex.customerconnectsdk.preferences.MainPrefs;
import com.tallenex.customerconnectsdk.receivers.AppActiveReceiver;
import com.tallenex.customerconnectsdk.service.ActiveAppTracker;
import com.tallenex.customerconnectsdk.util.CCLog;

public class ScreenOnTask extends ReceiverTask {

    public ScreenOnTask(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    public void perform() {
        try {
            final String source = intent.getStringExtra("cc_intent_server_source");

            if ("cc_intent_server_source_app_active".equals(source)) {
                ActiveAppTracker.getInstance().trackActiveApp(context.getApplicationContext());
            }
            if(Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
                ActiveAppTracker.getInstance().trackScreenOn(context.getApplicationContext());
                // reset the previous active app
                MainPrefs.getInstance(context).setPreviousActiveApp("");
                AppActiveReceiver.scheduleAppActiveAlarm(context);
            }
        } catch (Throwable e) {
            CCLog.e(context, "ScreenOnRunnable ERROR", e);
        }
    }
}
