/*
 * Stand-in for React Native's SoLoader: it would unpack and load React Native's native libraries,
 * which the React Native stand-in (com.facebook.react) does not have. Initialising records the
 * context only.
 */
package com.facebook.soloader;

import android.content.Context;

public class SoLoader {
    private static Context context;

    public static void init(Context context, boolean nativeExopackage) {
        SoLoader.context = context.getApplicationContext();
    }

    public static boolean isInitialized() {
        return context != null;
    }
}
