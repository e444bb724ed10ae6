package com.m1.mym1.util;

import android.content.Context;

/**
 * Stand-in for the Dynatrace analytics engine: the Dynatrace service is not available here, so this
 * engine only writes each event and message to the log.
 */
public class DynatraceAnalytics implements AnalyticsManager.AnalyticsEngine {

    public DynatraceAnalytics(Context context) {
    }

    @Override
    public void logEvent(String tag, String event) {
        Logger.debug("[Dynatrace] event " + tag + ": " + event);
    }

    @Override
    public void logMessage(String message) {
        Logger.debug("[Dynatrace] message: " + message);
    }
}
