/*
 * Drives the periodic call-in-progress refresh. scheduleCallInProgressAlarm cancels any earlier
 * alarm, then from API 26 hands scheduling to JobScheduleHelper; below that it sets one exact
 * wakeup alarm aimed at this receiver. When the alarm fires, onReceive forwards the broadcast to
 * CCIntentService with a wake lock held through startWakefulService. Each alarm covers one
 * refresh, so the next one needs another schedule call.
 */
package com.tallenex.customerconnectsdk.receivers;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.tallenex.customerconnectsdk.configuration.ConfigurationManager;
import com.tallenex.customerconnectsdk.service.CCIntentService;
import com.tallenex.customerconnectsdk.service.jobservice.JobScheduleHelper;
import com.tallenex.customerconnectsdk.util.CCLog;

public class CallInProgressReceiver extends WakefulBroadcastReceiver {

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void scheduleCallInProgressAlarm(final Context context) {

        if (!ConfigurationManager.getInstance().shouldCollect()) {
            CCLog.w(context, "setAlarmForCallInProgressEvent Collection is not enabled");
            return;
        }

        final AlarmManager alarmManager = (AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        // Explicit intent for this receiver under request code 1234, so this PendingIntent never
        // matches AppActiveReceiver's 1233 alarm.
        PendingIntent startApptrackingIntent = PendingIntent.getBroadcast(context, 1234, new Intent(context, CallInProgressReceiver.class), 0);
        alarmManager.cancel(startApptrackingIntent);

        // Seconds from configuration to milliseconds; e.g. 30 gives 30000.
        long cccOnCallInProgressRefreshInterval = ConfigurationManager.getInstance().getOnCallInProgressRefreshInterval() * 1000;

        long alarmStartTime = SystemClock.elapsedRealtime() + cccOnCallInProgressRefreshInterval;
        // The alarm time applies only to the two alarm branches; the cancel above runs on every
        // version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            JobScheduleHelper.scheduleCallInProgress(context);
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarmStartTime, startApptrackingIntent);
        else
            alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarmStartTime, startApptrackingIntent);
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        try {

            // From API 26 nothing is forwarded here; scheduling on those versions goes through
            // JobScheduleHelper.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                Intent serverIntent = new Intent(context, CCIntentService.class);
                serverIntent.putExtra("cc_intent_server_extra_intent", intent);
                serverIntent.putExtra("cc_intent_server_source", "cc_intent_server_source_call_in_progress");
                // startWakefulService holds a wake lock until it is released, keeping the device
                // awake while the service starts.
                startWakefulService(
                        context,
                        serverIntent);
            }
        } catch (Throwable e) {
            CCLog.e(context, "CallInProgressReceiver ERROR", e);
        }
    }
}
