/*
 * Handles broadcasts forwarded by the receivers on IntentService's worker thread, one intent at a
 * time. Each intent carries the original broadcast as a nested extra plus a source string and is
 * turned into at most one ReceiverTask, performed in place. onHandleIntent first rejects API
 * levels below 22 and a disabled SDK, restarts services if needed and loads configuration, then
 * buildEventCollector picks the task.
 */
package com.tallenex.customerconnectsdk.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Build;

import com.tallenex.customerconnectsdk.configuration.ConfigurationManager;
import com.tallenex.customerconnectsdk.tasks.CallInProgressTask;
import com.tallenex.customerconnectsdk.tasks.ReceiverTask;
import com.tallenex.customerconnectsdk.tasks.ScreenOffTask;
import com.tallenex.customerconnectsdk.tasks.ScreenOnTask;
import com.tallenex.customerconnectsdk.tasks.SendNpsTask;
import com.tallenex.customerconnectsdk.tasks.WifiStateChangeTask;
import com.tallenex.customerconnectsdk.util.CCLog;
import com.tallenex.customerconnectsdk.util.CrashlyticsLogger;
import com.tallenex.customerconnectsdk.util.TallenexSdkController;
import com.tallenex.customerconnectsdk.util.SdkState;

public class CCIntentService extends IntentService {

    public CCIntentService() {
        super("CCIntentServiceDefault");
    }

    public CCIntentService(String name) {
        super(name);
    }

    /**
     * Returns null for a missing nested intent, collection off, SDK not running or no match.
     * Action checks come before source checks, so a screen-off broadcast becomes a ScreenOffTask
     * whatever its source.
     */
    ReceiverTask buildEventCollector(final Intent intent, final ConfigurationManager configManager) {
        Intent receiverIntent = (Intent) intent.getParcelableExtra("cc_intent_server_extra_intent");
        if (receiverIntent == null)
            return null;
        String source = intent.getStringExtra("cc_intent_server_source");
        CCLog.d(this, "CC_INTENT_SERVICE RECEIVER : " + receiverIntent.getAction());
        ReceiverTask task = null;
        if (!configManager.shouldCollect()) {
            CCLog.d(this, "CC_INTENT_SERVICE : COLLECTION NOT ENABLED");
            return null;
        }

        if (TallenexSdkController.isSdkRunning(getApplicationContext())) {
            if (Intent.ACTION_USER_PRESENT.equals(receiverIntent.getAction())) {
                task = new ScreenOnTask(getApplicationContext(), receiverIntent);
            } else if (Intent.ACTION_SCREEN_OFF.equals(receiverIntent.getAction())) {
                task = new ScreenOffTask(getApplicationContext(), receiverIntent);
            } else if ("cc_intent_server_source_app_active".equals(source)) {
                // App-active and call-in-progress tasks get the wrapper intent, not the nested
                // one.
                task = new ScreenOnTask(getApplicationContext(), intent);
            } else if ("cc_intent_server_source_send_nps".equals(source)) {
                task = new SendNpsTask(getApplicationContext(), receiverIntent);
            } else if ("cc_intent_server_source_wifi_state_change".equals(source)) {
                task = new WifiStateChangeTask(getApplicationContext(), receiverIntent);
            } else if ("cc_intent_server_source_call_in_progress".equals(source)) {
                task = new CallInProgressTask(getApplicationContext(), intent);
            }
        } else
            CCLog.d(this, "CC_INTENT_SERVICE : CCSERVICE NOT STARTED AND CONFIGURED");
        return task;
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            CCLog.w(this, "API:" + Build.VERSION.SDK_INT + " not supported by Acme SDK.");
            return;
        }

        if (SdkState.isSdkDisabled(getApplicationContext())) {
            CCLog.w(this, "CCIntentService onHandleIntent SDKTurnedOff or no InstanceId");
            return;
        }

        try {
            // Runs for each intent that passes the checks above, even a null one.
            ServiceUtils.restartServiceIfNeeded(getApplicationContext());
            if (intent != null) {
                // Configuration must be loaded before buildEventCollector reads shouldCollect.
                ConfigurationManager.getInstance().loadFromPrefIfNotLoaded(getApplicationContext());
                ReceiverTask eventCollector = buildEventCollector(intent, ConfigurationManager.getInstance());
                if (eventCollector != null) {
                    eventCollector.perform();
                }
            }
        } catch (Throwable e) {
            CCLog.e(this, "ERROR CC_INTENT_SERVICE: ", e);
            CrashlyticsLogger.recordException(e);
        }

    }
}
