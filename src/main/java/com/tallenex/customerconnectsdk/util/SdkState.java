package com.tallenex.customerconnectsdk.util;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.tallenex.customerconnectsdk.configuration.ConfigurationManager;
import com.tallenex.customerconnectsdk.firebase.FirebaseTokenRegistrar;
import com.tallenex.customerconnectsdk.preferences.MainPrefs;

/**
 * Static checks on whether the SDK may run and collect data.
 */
public class SdkState {

    /**
     * Appends epoch seconds to the instance id. For example, id "abc" at 1700000000123 ms gives
     * "abc1700000000", and suffixId 1 makes it "abc1700000000S". Other suffix values add nothing.
     */
    public static String generateId(Context context, int suffixId) {
        long time = System.currentTimeMillis();
        String id = MainPrefs.getInstance(context).getInstanceId() + time / 1000;
        if (suffixId == 1) {
            id += "S";
        }
        return id;
    }

    /**
     * This returns true if the SDK has been flagged as off.
     * @param context the application context to get preferences.
     * @return true when the SDK has been flagged off.
     */
    public static boolean isSdkTurnedOff(Context context) {
        // Makes sure the configuration is loaded from preferences before the on flag is read.
        ConfigurationManager.getInstance().loadFromPrefIfNotLoaded(context);
        boolean turnedOffByParent = MainPrefs.getInstance(context).isTurnedOffByParentApp();
        boolean sdkOnFlag = ConfigurationManager.getInstance().getTallenexSdkOn();
        boolean sdkOffFlag = !sdkOnFlag;
        boolean onOffFlag = turnedOffByParent || sdkOffFlag;
        if (onOffFlag) {
            // When both flags are set, the log names tallenexSdkOff.
            CCLog.d(context, "SDK Turned Off by " + ((sdkOffFlag) ? "tallenexSdkOff" : "turnedOffByParentApp") + " flag.");
        }
        return onOffFlag;
    }

    /**
     * This returns true if the SDK has been flagged off.
     * Checks for a missing Firebase token and the flags checked by isSdkTurnedOff.
     * @param context Context of Application
     * @return true when SDK has been flagged as off
     */
    public static boolean isSdkDisabled(Context context) {
        // Both checks always run, so both log lines can appear together.
        final boolean noFB = FirebaseTokenRegistrar.getInstance().isRegistrationMissing(context);
        if (noFB) {
            CCLog.d(context, "SDK Turned Off because of missing firebase token.");
        }
        final boolean onOffFlag = isSdkTurnedOff(context);
        return noFB || onOffFlag;
    }

    /**
     * Checks the usage stats app op mode.
     * @param context Application Context
     * @return true if the usage stats mode is not MODE_ALLOWED; false below API 21
     */
    public static boolean isUsageAccessEnabled(Context context) {
        CCLog.d(context, "isUsageAccessEnabled");
        // checkOpNoThrow needs AppOpsManager, so lower APIs report false.
        if (Build.VERSION.SDK_INT < 21) return false;
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int mode = 0;
        if (Build.VERSION.SDK_INT >= 29){
            // API 29 deprecates checkOpNoThrow in favour of unsafeCheckOpNoThrow.
            mode = appOps.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    android.os.Process.myUid(), context.getPackageName());
        } else{
            mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    android.os.Process.myUid(), context.getPackageName());
        }
        CCLog.d(context, "USAGE ACCESS MODE: " + context.getPackageName() + " MODE: "  + mode);

        return mode != AppOpsManager.MODE_ALLOWED;
    }

    /**
     * Checks if the SDK is able to collect data requests.
     * @param context Application Context
     * @return true if we can collect data
     */
    public static boolean canCollectData(Context context) {
        boolean isSdkDisabled = isSdkDisabled(context);
        return (!isSdkDisabled && ConfigurationManager.getInstance().shouldCollect());
    }

    /**
     * @return true if phone state read permission denied.
     */
    public static boolean isPhoneStatePermissionDenied(Context context) {
        // Only PERMISSION_DENIED counts as denied.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED;
    }


}
