/*
 * Keeps a repeating app-activity scan going by arming one exact wakeup alarm at a time and, below
 * API 26, handing each fired broadcast to CCIntentService tagged as an app-active source. Every
 * call to scheduleAppActiveAlarm cancels the earlier pending alarm before setting a new one, so a
 * further scan needs a further call. The alarm broadcast carries the action built by
 * getScreenOnAction.
 */
package com.tallenex.customerconnectsdk.receivers;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import com.tallenex.customerconnectsdk.configuration.ConfigurationManager;
import com.tallenex.customerconnectsdk.preferences.TestPrefs;
import com.tallenex.customerconnectsdk.service.CCIntentService;
import com.tallenex.customerconnectsdk.util.CCLog;

/**
 * Schedules the app activity tracking alarm and forwards its events to {@link CCIntentService}.
 */
public class AppActiveReceiver extends BroadcastReceiver {

    /**
     * Builds a package-scoped action so the alarm broadcast differs per host app; e.g. package
     * com.example.app gives com.example.app.action_screen_on.
     */
    public static String getScreenOnAction(final Context context) {
        return context.getApplicationContext().getPackageName() + ".action_screen_on";
    }


    //ALARM
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void scheduleAppActiveAlarm(final Context context) {
        // Returns before the cancel below, so an alarm armed earlier stays set while collection is
        // off.
        if (!ConfigurationManager.getInstance().shouldCollect()) {
            CCLog.w(context, "setAlarmForAppActiveEvent Collection is not enabled!");
            return;
        }

        final AlarmManager alarmManager = (AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        // Request code 1233 and the same action must match on every call, otherwise cancel would
        // not find the alarm set before.
        PendingIntent startApptrackingIntent = PendingIntent.getBroadcast(context, 1233, new Intent(AppActiveReceiver.getScreenOnAction(context)), 0);
        alarmManager.cancel(startApptrackingIntent);

        // Drive mode suppresses tracking even when configuration enables it; the alarm is then
        // only cancelled.
        boolean appActivityTrackingOn = ConfigurationManager.getInstance().isAppActivityTrackingOn() && !TestPrefs.getInstance(context).isDriveModeActive();
        // Configuration gives seconds; e.g. 300 becomes 300000 ms.
        int appActivityTrackingInterval = ConfigurationManager.getInstance().getAppActivityTrackingInterval() * 1000;

        if (appActivityTrackingOn) {
            CCLog.d(context, "SCHEDULE NEW ACTIVE APP SCAN IN:" + appActivityTrackingInterval / 1000 + "sec");
            long nextAlarmTime = SystemClock.elapsedRealtime() + appActivityTrackingInterval;
            // From API 23 setExactAndAllowWhileIdle lets the alarm fire during Doze; older
            // versions use setExact.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, nextAlarmTime, startApptrackingIntent);
            else
                alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, nextAlarmTime, startApptrackingIntent);
        }
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        try {
            // From API 26 nothing is forwarded, as starting a background service with startService
            // is restricted there.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                CCLog.d(context, "AppActiveReceiver called");
                Intent serverIntent = new Intent(context, CCIntentService.class);
                // The broadcast is nested as an extra; CCIntentService unwraps it and picks a task
                // by the source string.
                serverIntent.putExtra("cc_intent_server_extra_intent", intent);
                serverIntent.putExtra("cc_intent_server_source", "cc_intent_server_source_app_active");
                context.startService(serverIntent);
            }
        } catch (Throwable e) {
            // Any failure, including from starting the service, is logged and swallowed so the
            // receiver does not throw.
            CCLog.e(context, "AppActiveReceiver ERROR", e);
        }
    }
}
