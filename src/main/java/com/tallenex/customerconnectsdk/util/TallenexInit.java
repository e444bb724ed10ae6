/*
 * Entry points the host app calls to set up and control the SDK. They relax the VM policy at
 * startup, store API credentials and an MSISDN, and switch the SDK on or off. Each on or off call
 * is also saved as a flag in MainPrefs.
 */
package com.tallenex.customerconnectsdk.util;

import android.content.Context;
import android.os.Build;
import android.os.StrictMode;

import com.tallenex.customerconnectsdk.credentials.CredentialHelper;
import com.tallenex.customerconnectsdk.preferences.MainPrefs;

public class TallenexInit {
    /**
     * API 22 is the same level as the LOLLIPOP_MR1 check used when logging identifying parameters.
     */
    public static final int MIN_API_VER_SUPPORTED = 22;

    public static void applicationOnCreate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On API 28 and above, installs a VM policy that permits non-SDK API usage.
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().permitNonSdkApiUsage().build());
        }
    }

    public static boolean saveApiKey(Context context, String apiKey)
    {
        try {
            CCLog.d(context, "Save API KEY");

            // Splits on every colon, so abc:def gives two parts, while abc: gives one because
            // trailing empty parts are dropped. A null key throws here, and the method then
            // returns false.
            String[] credentialsArray = apiKey.split(":");

            return CredentialHelper.saveApiCredentials(context, credentialsArray);

        } catch (Exception ex) {
            CCLog.e(context, "Error saving api key", ex);
        }
        return false;
    }
    public static void setMsisdn(Context context, String msisdn)
    {
        MainPrefs.getInstance(context).setMsisdn(msisdn);
    }

    public static boolean startTalleNex(Context context, int timeOffsetMinutes)
    {
        CCLog.i(context, "talleNexSDK turned On By Parent App");

        // Clears the parent-off flag before starting. stopTalleNex sets it before stopping.
        MainPrefs.getInstance(context).setTurnedOffByParentApp(false);

        // Returns whatever the controller reports about starting.
        return TallenexSdkController.startSdk(context, timeOffsetMinutes);
    }
    public static void stopTalleNex(Context context)
    {
        CCLog.i(context, "talleNexSDK turned Off By Parent App");

        // Set before stopping, so the flag is already saved when stopSdkKeepMinimum runs.
        MainPrefs.getInstance(context).setTurnedOffByParentApp(true);

        TallenexSdkController.stopSdkKeepMinimum(context);
    }
}
