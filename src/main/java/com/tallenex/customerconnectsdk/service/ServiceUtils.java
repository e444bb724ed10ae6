package com.tallenex.customerconnectsdk.service;

import android.content.Context;
import android.content.Intent;

import com.tallenex.customerconnectsdk.util.CCLog;
import com.tallenex.customerconnectsdk.util.SdkState;

/**
 * Starts and stops the passive collection service.
 */
public class ServiceUtils {

    /**
     * Starts CCService when the SDK may collect and it is not running; stops it when the SDK may
     * not collect.
     */
    public static void restartServiceIfNeeded(Context context) {
        if (!SdkState.canCollectData(context)) {
            stopService(context);
            return;
        }
        if (!CCService.isRunning()) {
            try {
                context.startService(new Intent(context, CCService.class));
            } catch (IllegalStateException e) {
                // Background start limits apply; the next foreground event retries.
                CCLog.w(context, "CCService not started: " + e.getMessage());
            }
        }
    }

    public static void stopService(Context context) {
        if (CCService.isRunning()) {
            context.stopService(new Intent(context, CCService.class));
        }
    }
}
