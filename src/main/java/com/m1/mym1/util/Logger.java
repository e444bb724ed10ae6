package com.m1.mym1.util;

import android.util.Log;

/**
 * The app's log: every message goes to the Android log under one tag. The report methods are for
 * failures worth sending to crash reporting; here they log the message and the stack trace.
 */
public class Logger {

    private static final String TAG = "MyM1";

    private Logger() {
    }

    public static void verbose(String message) {
        Log.v(TAG, String.valueOf(message));
    }

    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void info(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void warn(String message) {
        Log.w(TAG, String.valueOf(message));
    }

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void error(String message, Throwable throwable) {
        Log.e(TAG, String.valueOf(message), throwable);
    }

    public static void reportError(String message, Throwable throwable) {
        Log.e(TAG, String.valueOf(message), throwable);
    }

    public static void reportException(String message, Throwable throwable) {
        Log.e(TAG, String.valueOf(message), throwable);
    }
}
