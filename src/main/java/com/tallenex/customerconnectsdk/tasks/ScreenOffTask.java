/*
 * On a screen-off broadcast, switches off active-app tracking if it is on and then calls
 * trackScreenOn on ActiveAppTracker; any other action is ignored, and errors are only logged.
 */
package com.tallenex.customerconnectsdk.tasks;

import android.content.Context;
import android.content.Intent;

import com.tallenex.customerconnectsdk.service.ActiveAppTracker;
import com.tallenex.customerconnectsdk.util.CCLog;

public class ScreenOffTask extends ReceiverTask {

    public ScreenOffTask(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    public void perform() {
        try {
            if(Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                CCLog.d(context, "Screen OFF");
                // Both calls are skipped when tracking is already disabled, so a screen-off
                // arriving in that state has no effect.
                if (ActiveAppTracker.getInstance().isTrackingEnabled(context)) {
                    ActiveAppTracker.getInstance().setTrackingEnabled(context, false);

                    ActiveAppTracker.getInstance().trackScreenOn(context.getApplicationContext());
                }
            }
        } catch (Throwable e) {
            CCLog.e(context, "ScreenOffRunnable ERROR", e);
        }
    }
}
