/*
 * Reacts to this app being replaced by an update: for a logged-in user with the SDK not disabled,
 * it turns collection off, clears the last configuration pull time and schedules a one-time
 * configuration pull, then announces the update by local broadcast. CCDriveService listens for
 * that application-updated action and stops an active drive test.
 */
package com.tallenex.customerconnectsdk.receivers;

import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tallenex.customerconnectsdk.configuration.ConfigurationManager;
import com.tallenex.customerconnectsdk.preferences.MainPrefs;
import com.tallenex.customerconnectsdk.service.worker.OneTimeConfigurationPullWorker;
import com.tallenex.customerconnectsdk.util.CCLog;
import com.tallenex.customerconnectsdk.util.CrashlyticsLogger;
import com.tallenex.customerconnectsdk.util.SdkState;

public class CCUpgradeReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        try {
            if (Intent.ACTION_MY_PACKAGE_REPLACED.equals(intent.getAction())) {
                CCLog.d(context, "CCUpgradeReceiver");
                if (MainPrefs.getInstance(context).isUserLogged() && !SdkState.isSdkDisabled(context)) {
                    ConfigurationManager.getInstance().setCollectionOn(context, false);
                    // Zero records that no configuration pull has happened yet.
                    MainPrefs.getInstance(context).setLastTimeConfPull(0L);
                    OneTimeConfigurationPullWorker.schedule(context);
                    // Tell the drive service that the application was updated
                    Intent localIntent = new Intent("application-updated");
                    // Delivered only within this process, to receivers registered with
                    // LocalBroadcastManager such as CCDriveService's appUpdateReceiver.
                    LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent);
                }
            }
        } catch (Throwable e) {
            // Failures are logged and also reported to Crashlytics rather than thrown.
            CCLog.e(context, "CCUpgradeReceiver ERROR", e);
            CrashlyticsLogger.recordException(e);
        }
    }
}
