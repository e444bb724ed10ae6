package com.m1.mym1.util;

import android.content.Context;

/**
 * Stand-in for the Firebase analytics engine: the Firebase service is not available here, so this
 * engine only writes each event and message to the log.
 */
public class FirebaseTracker implements AnalyticsManager.AnalyticsEngine {

    public FirebaseTracker(Context context) {
    }

    @Override
    public void logEvent(String tag, String event) {
        Logger.debug("[Firebase] event " + tag + ": " + event);
    }

    @Override
    public void logMessage(String message) {
        Logger.debug("[Firebase] message: " + message);
    }
}
