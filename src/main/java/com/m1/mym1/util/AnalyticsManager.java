/*
 * Fans analytics calls out to a static list of engines. initEngines builds a FIREBASE and a
 * DYNATRACE engine through createEngine and adds each non-null one. After that, logEvent and
 * logMessage forward every call to each registered engine in insertion order. The shown code never
 * removes entries from the shared list, so calling initEngines twice registers each engine type
 * twice and every event is logged twice per type.
 */
package com.m1.mym1.util;

import android.content.Context;

import java.util.ArrayList;

public class AnalyticsManager {

    public static interface AnalyticsEngine {
        void logEvent(String tag, String event);
        void logMessage(String message);
    }

    private static ArrayList<AnalyticsEngine> engines = new ArrayList<>();

    /**
     * Returns null for any type without a case, so callers must check the result before adding it.
     */
    public static AnalyticsEngine createEngine(Context context, AnalyticsType type) {
        switch (type) {
            case FIREBASE:
                return  new FirebaseTracker(context);
            case DYNATRACE:
                return new DynatraceAnalytics(context);
            default:
                Logger.info("Invalid type when creating engine");
                return null;
        }
    }

    public static void addEngine(AnalyticsEngine engine) {
        engines.add(engine);
    }

    public static void initEngines(Context context) {
        AnalyticsEngine engine = createEngine(context, AnalyticsType.FIREBASE);
        if (engine!=null) {
            addEngine(engine);
        }

        engine = createEngine(context, AnalyticsType.DYNATRACE);
        if (engine!=null) {
            addEngine(engine);
        }
    }

    public static void logEvent(String tag, String event) {
        for (AnalyticsEngine eng : engines) {
            eng.logEvent(tag, event);
        }
    }

    public static void logMessage(String message) {
        for (AnalyticsEngine eng : engines) {
            eng.logMessage(message);
        }
    }

}
