package com.tallenex.customerconnectsdk.util;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.work.WorkManager;

import com.tallenex.customerconnectsdk.firebase.FirebaseTokenRegistrar;
import com.tallenex.customerconnectsdk.preferences.MainPrefs;
import com.tallenex.customerconnectsdk.service.CCDriveService;
import com.tallenex.customerconnectsdk.service.ServiceUtils;
import com.tallenex.customerconnectsdk.service.worker.FirebaseTokenWorker;
import com.tallenex.customerconnectsdk.service.worker.OneTimeHealthCheckWorker;

/**
 * Starts and stops the SDK: its workers and its passive collection service.
 */
public class TallenexSdkController {

    /**
     * Without a registration the chain starts with the token registration, which starts the
     * workers once it succeeds; with one, the workers are started at once. timeOffsetMinutes delays
     * the registration. Returns false when the SDK is not supported or is turned off.
     */
    public static boolean startSdk(Context context, int timeOffsetMinutes) {
        if (Build.VERSION.SDK_INT < TallenexInit.MIN_API_VER_SUPPORTED) {
            CCLog.w(context, "API:" + Build.VERSION.SDK_INT + " not supported by talleNex SDK.");
            return false;
        }
        if (SdkState.isSdkTurnedOff(context)) {
            CCLog.w(context, "talleNexSDK not started: turned off.");
            return false;
        }
        if (FirebaseTokenRegistrar.getInstance().isRegistrationMissing(context)) {
            CCLog.i(context, "talleNexSDK registration scheduled.");
            FirebaseTokenWorker.schedule(context, timeOffsetMinutes * 60 * 1000);
        } else {
            CCLog.i(context, "talleNexSDK starting.");
            FirebaseTokenRegistrar.getInstance().startSdk(context);
            // Restores the workers the registration does not schedule, such as the on-time events.
            OneTimeHealthCheckWorker.scheduleHealthCheck(context);
            ServiceUtils.restartServiceIfNeeded(context);
        }
        return true;
    }

    /**
     * True once the SDK was started for a registered installation and is not turned off.
     */
    public static boolean isSdkRunning(Context context) {
        return MainPrefs.getInstance(context).isUserLogged() && !SdkState.isSdkDisabled(context);
    }

    /**
     * Collection is off: the collecting workers and the collection service stop; sending,
     * heartbeats and configuration pulls go on.
     */
    public static void stopPeriodicWorkers(Context context) {
        WorkManager workManager = WorkManager.getInstance(context);
        workManager.cancelUniqueWork("onTimeWork");
        workManager.cancelUniqueWork("speedTestPeriodicWork");
        ServiceUtils.stopService(context);
    }

    /**
     * Stops all SDK work but the configuration pull and the health check, so the backend can
     * turn the SDK on again.
     */
    public static void stopSdkKeepMinimum(Context context) {
        WorkManager.getInstance(context).cancelAllWorkByTag("allTallenexWork");
        ServiceUtils.stopService(context);
        context.stopService(new Intent(context, CCDriveService.class));
        CCLog.i(context, "talleNexSDK stopped, minimum workers kept.");
    }

    /**
     * Stops all SDK work, the configuration pull included.
     */
    public static void stopSdk(Context context) {
        stopSdkKeepMinimum(context);
        WorkManager.getInstance(context).cancelAllWorkByTag("minimumHealthWorkers");
        CCLog.i(context, "talleNexSDK stopped.");
    }
}
