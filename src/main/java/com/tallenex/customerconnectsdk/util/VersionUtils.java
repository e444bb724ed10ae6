package com.tallenex.customerconnectsdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * Class to simplify getting version information.
 */
public class VersionUtils {

    /**
     * Method to return the application version with the sdk version suffix.
     *
     * @param context - Application Context.
     * @return Application Version.
     */
    public static String getAppVersion(Context context) {
        try {
            if (context == null) {
                return String.valueOf(-4006);
            }
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A null versionName still concatenates, giving a string that starts with "null".
            return packageInfo.versionName + ".2107091014.sdk.21.08.00.android";
        } catch (Throwable throwable) {
            CCLog.e(context, "VersionUtils ERROR", throwable);
            CrashlyticsLogger.recordException(throwable);
            return String.valueOf(-4007);
        }
    }
}
