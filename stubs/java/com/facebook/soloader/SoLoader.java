/*
 * Stand-in for React Native's SoLoader: it would unpack and load React Native's native libraries,
 * which the React Native stand-in (com.facebook.react) does not have, so initialising does nothing.
 */
package com.facebook.soloader;

import android.content.Context;

public class SoLoader {
    public static void init(Context context, boolean nativeExopackage) {
    }
}
