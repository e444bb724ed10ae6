package com.tallenex.customerconnectsdk.util;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the crash reporting service: no crash reporting service is part of this build, so
 * exceptions and messages meant for it are written to logcat only.
 */
public class CrashlyticsLogger {
    private static final String TAG = "CCSDK-Crashlytics";

    public static void recordException(Throwable throwable) {
        Log.e(TAG, "Recorded exception", throwable);
    }

    public static void logToCrashlytics(Context context, String message) {
        Log.i(TAG, message);
    }
}
