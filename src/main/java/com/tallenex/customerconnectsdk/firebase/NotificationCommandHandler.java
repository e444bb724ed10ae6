/*
 * Dispatches data-message bundles from Firebase. Bundles whose notificationType is "COMMAND" run
 * as SDK control commands chosen by commandType. Those commands restart or stop the SDK through
 * ConfigurationManager and TallenexSdkController, delete data through a content URI, or schedule a
 * one-time configuration pull. All other bundles are re-broadcast inside the app as
 * ACTION_NEW_NOTIFICATION, carrying the whole bundle as the NEW_NOTIFICATION_MESSAGE extra.
 */
package com.tallenex.customerconnectsdk.firebase;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import com.tallenex.customerconnectsdk.configuration.ConfigurationManager;
import com.tallenex.customerconnectsdk.db.ContentUriResolver;
import com.tallenex.customerconnectsdk.preferences.MainPrefs;
import com.tallenex.customerconnectsdk.service.worker.OneTimeConfigurationPullWorker;
import com.tallenex.customerconnectsdk.util.CCLog;
import com.tallenex.customerconnectsdk.util.CrashlyticsLogger;
import com.tallenex.customerconnectsdk.util.TallenexSdkController;

public class NotificationCommandHandler {

    private static final String COMMAND_NOTIFICATION = "COMMAND";
    private static final String START_SERVICE = "START_SERVICE";
    private static final String RESTART_SERVICE = "RESTART_SERVICE";
    private static final String KILL_SERVICE = "KILL_SERVICE";
    private static final String DELETE_DB = "DELETE_DB";
    private static final String PULL_CONFIG = "PULL_CONFIG";
    public static final String ACTION_NEW_NOTIFICATION = "action_new_notification";
    public static final String NEW_NOTIFICATION_MESSAGE = "extra_notification_message";

    private static void handleCommand(Context context, Bundle msg) {
        CCLog.d(context, "handleCommandNotification msg: " + msg);
        String commandType = msg.getString("commandType");
        // START and RESTART run the same steps; an unknown or missing commandType does nothing.
        if (START_SERVICE.equals(commandType) || RESTART_SERVICE.equals(commandType)) {
            // Resets the last configuration-pull time to 0 before restarting, so the restarted SDK
            // sees no previous pull.
            MainPrefs.getInstance(context).setLastTimeConfPull(0L);
            // Stopping first means a START on an SDK that is already running still goes through a
            // full stop and start.
            stopSdk(context);
            startSdk(context);
            CCLog.i(context, "talleNexSDK stop/start process finished.");
        } else if (KILL_SERVICE.equals(commandType)) {
            stopSdk(context);
            CCLog.i(context, "talleNexSDK STOPPED");
        } else if (DELETE_DB.equals(commandType)) {
            try {
                Uri uriDbDeleted = ContentUriResolver.getInstance(context).getContentUri(9);
                context.getContentResolver().delete(uriDbDeleted, null, null);
            } catch (Throwable e) {
                // A failed delete is only recorded and is not rethrown to handleNotification.
                CrashlyticsLogger.recordException(e);
            }
        } else if (PULL_CONFIG.equals(commandType)) {
            CCLog.i(context, "PULL_CONFIG notification received");
            OneTimeConfigurationPullWorker.schedule(context);
        }
    }

    static void handleNotification(Context context, Bundle extras) {
        // Null input is ignored silently.
        if (extras == null || context == null) return;
        try {
            String notificationType = extras.getString("notificationType");
            if (COMMAND_NOTIFICATION.equals(notificationType)) {
                handleCommand(context, extras);
            } else {
                Intent intent = new Intent(ACTION_NEW_NOTIFICATION);
                intent.putExtra(NEW_NOTIFICATION_MESSAGE, extras);
                // deliver explicitly to every receiver of this app registered for the action
                broadcastIntent(context, intent);
            }
        } catch (Throwable e) {
            // Any error from a command or from the broadcast is logged here, so it never reaches
            // the messaging service.
            CCLog.e(context, "sendNotification ERROR", e);
        }
    }

    private static void stopSdk(Context context) {
        // Both stopSdk and startSdk save the on/off flag before calling the controller.
        ConfigurationManager.getInstance().saveTallenexSdkOn(context, false);
        TallenexSdkController.stopSdkKeepMinimum(context);
    }

    private static void startSdk(Context context) {
        ConfigurationManager.getInstance().saveTallenexSdkOn(context, true);
        TallenexSdkController.startSdk(context, 0);
    }

    private static void broadcastIntent(Context context, Intent intent) {
        String ownPackage = context.getPackageName();
        // The package is set first, so only this app's receivers are returned; the packageName
        // check filters them again.
        intent.setPackage(ownPackage);
        // queryBroadcastReceivers lists manifest-declared receivers only, so receivers registered
        // at runtime with registerReceiver do not get this broadcast.
        for (ResolveInfo info : context.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            if (info.activityInfo == null || !ownPackage.equals(info.activityInfo.packageName)) {
                continue;
            }
            // Each match gets its own copy, keeping the action, package and extras, and the copy
            // is then made explicit by its component name.
            Intent explicit = new Intent(intent);
            ComponentName cn = new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
            explicit.setComponent(cn);
            context.sendBroadcast(explicit);
        }
    }
}
