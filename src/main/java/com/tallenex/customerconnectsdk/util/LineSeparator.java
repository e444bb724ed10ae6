/*
 * Returns the platform line separator, computed on first use and then cached in a static field.
 */
package com.tallenex.customerconnectsdk.util;

import android.os.Build;

public class LineSeparator {
    private static String lineSeparator;

    public static String getLineSeparator() {
        if (lineSeparator == null) {
            if (Build.VERSION.SDK_INT >= 19) {
                lineSeparator = System.lineSeparator();
            } else {
                lineSeparator = System.getProperty("line.separator");
            }
            // Falls back to a single space when neither source gives a value.
            if (lineSeparator == null) {
                lineSeparator = " ";
            }
        }
        return lineSeparator;
    }
}
