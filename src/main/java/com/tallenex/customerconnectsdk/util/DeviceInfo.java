package com.tallenex.customerconnectsdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.TelephonyManager;


/**
 * Device identifiers and state.
 */
public class DeviceInfo {

    /**
     * The device IMEI, or null when it cannot be read (no permission, or not readable by apps).
     */
    @SuppressLint("HardwareIds")
    public static String getImei(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager == null || SdkState.isPhoneStatePermissionDenied(context)) {
                return null;
            }
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? telephonyManager.getImei() : telephonyManager.getDeviceId();
        } catch (Throwable e) {
            CCLog.w(context, "getImei not available: " + e.getMessage());
            return null;
        }
    }

    /**
     * The type allocation code is the first 8 digits of the IMEI. null when the IMEI is not a
     * valid number.
     */
    public static String getTypeAllocationCode(Context context, String imei) {
        if (imei != null && imei.matches("\\d{8,}")) {
            return imei.substring(0, 8);
        }
        return null;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Reads the sticky battery broadcast; true when the device is plugged into AC power.
     */
    public static boolean isPluggedIntoAc(Context context) {
        Intent battery = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        return battery != null && battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1) == BatteryManager.BATTERY_PLUGGED_AC;
    }

    /**
     * Milliseconds since boot, the clock of CellInfo time stamps.
     */
    public static long getElapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }
}
