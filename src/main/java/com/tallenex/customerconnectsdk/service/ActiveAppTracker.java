package com.tallenex.customerconnectsdk.service;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;

import com.tallenex.customerconnectsdk.model.EventType;
import com.tallenex.customerconnectsdk.model.TestData;
import com.tallenex.customerconnectsdk.preferences.MainPrefs;
import com.tallenex.customerconnectsdk.receivers.AppActiveReceiver;
import com.tallenex.customerconnectsdk.util.CCLog;
import com.tallenex.customerconnectsdk.util.SdkState;

import java.util.List;

/**
 * Screen on/off events and, while the screen is on, the app in the foreground. Tracking is on
 * from user present to screen off.
 */
public class ActiveAppTracker {
    private static final ActiveAppTracker instance = new ActiveAppTracker();

    private ActiveAppTracker() {
    }

    public static ActiveAppTracker getInstance() {
        return instance;
    }

    public boolean isTrackingEnabled(Context context) {
        return Boolean.TRUE.equals(MainPrefs.getInstance(context).getScreenOn());
    }

    public void setTrackingEnabled(Context context, boolean enabled) {
        MainPrefs.getInstance(context).setScreenOn(enabled);
    }

    /**
     * Stores an ON_SCREEN_ON_OFF event; its device data tells whether the screen is on.
     */
    public void trackScreenOn(Context context) {
        TestData testData = EventService.getInstance().createEvent(context, EventType.ON_SCREEN_ON_OFF);
        EventService.getInstance().saveEvent(context, System.currentTimeMillis(), testData, EventType.ON_SCREEN_ON_OFF, null, false);
    }

    /**
     * Stores an ON_APPLICATION_ACTIVE event when the foreground app changed, then sets the next
     * check while tracking is on.
     */
    public void trackActiveApp(Context context) {
        String activeApp = getForegroundApp(context);
        MainPrefs prefs = MainPrefs.getInstance(context);
        if (activeApp != null && !activeApp.equals(prefs.getPreviousActiveApp())) {
            prefs.setPreviousActiveApp(activeApp);
            TestData testData = EventService.getInstance().createEvent(context, EventType.ON_APPLICATION_ACTIVE);
            EventService.getInstance().saveEvent(context, System.currentTimeMillis(), testData, EventType.ON_APPLICATION_ACTIVE, null, false);
        }
        if (isTrackingEnabled(context)) {
            AppActiveReceiver.scheduleAppActiveAlarm(context);
        }
    }

    /**
     * The most recently used package over the last minute; null without usage access.
     */
    private String getForegroundApp(Context context) {
        if (SdkState.isUsageAccessEnabled(context)) {
            CCLog.d(context, "No usage access, active app not tracked");
            return null;
        }
        UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        if (usageStatsManager == null) {
            return null;
        }
        long now = System.currentTimeMillis();
        List<UsageStats> stats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, now - 60000, now);
        UsageStats latest = null;
        if (stats != null) {
            for (UsageStats usageStats : stats) {
                if (latest == null || usageStats.getLastTimeUsed() > latest.getLastTimeUsed()) {
                    latest = usageStats;
                }
            }
        }
        return latest != null ? latest.getPackageName() : null;
    }
}
