package com.tallenex.customerconnectsdk.util;

import android.content.Context;

/**
 * Logs an error raised in the given class and records it for crash reporting.
 */
public class ExceptionHelper {
    public static void logError(Context context, Class<?> source, Throwable throwable) {
        CCLog.e(context, source.getSimpleName() + " ERROR", throwable);
        CrashlyticsLogger.recordException(throwable);
    }
}
