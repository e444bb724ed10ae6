package com.tallenex.customerconnectsdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;


import com.tallenex.customerconnectsdk.preferences.MainPrefs;

/**
 * Radio state of the device: airplane mode, network type and SIM operator.
 */
public class AirplaneModeChecker {

    public static boolean isAirplaneModeOn(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    public static String getAirplaneModeStatus(Context context) {
        return "AIRPLANE MODE: " + (isAirplaneModeOn(context) ? "ON" : "OFF");
    }

    /**
     * The number set by the host app, else the line 1 number of the SIM when it can be read.
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getPhoneNumber(Context context) {
        String msisdn = MainPrefs.getInstance(context).getMsisdn();
        if (msisdn != null && !msisdn.trim().isEmpty()) {
            return msisdn;
        }
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null && !SdkState.isPhoneStatePermissionDenied(context)) {
                return telephonyManager.getLine1Number();
            }
        } catch (Throwable e) {
            CCLog.w(context, "getPhoneNumber not available: " + e.getMessage());
        }
        return null;
    }

    public static String getSsid(WifiManager wifiManager) {
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null || wifiInfo.getSSID() == null) {
            return null;
        }
        return ValueSanitizer.nullIfUnknownSsid(wifiInfo.getSSID().replace("\"", ""));
    }

    /**
     * The data network type (TelephonyManager.NETWORK_TYPE_*), NETWORK_TYPE_UNKNOWN when it cannot
     * be read.
     */
    @SuppressLint("MissingPermission")
    public static int getNetworkType(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null && !SdkState.isPhoneStatePermissionDenied(context)) {
                return telephonyManager.getDataNetworkType();
            }
        } catch (Throwable e) {
            CCLog.w(context, "getNetworkType not available: " + e.getMessage());
        }
        return TelephonyManager.NETWORK_TYPE_UNKNOWN;
    }

    public static String getNetworkTypeName(Integer type) {
        if (type == null) {
            return "UNKNOWN";
        }
        switch (type) {
            case TelephonyManager.NETWORK_TYPE_GPRS: return "GPRS";
            case TelephonyManager.NETWORK_TYPE_EDGE: return "EDGE";
            case TelephonyManager.NETWORK_TYPE_UMTS: return "UMTS";
            case TelephonyManager.NETWORK_TYPE_CDMA: return "CDMA";
            case TelephonyManager.NETWORK_TYPE_EVDO_0: return "EVDO_0";
            case TelephonyManager.NETWORK_TYPE_EVDO_A: return "EVDO_A";
            case TelephonyManager.NETWORK_TYPE_1xRTT: return "1xRTT";
            case TelephonyManager.NETWORK_TYPE_HSDPA: return "HSDPA";
            case TelephonyManager.NETWORK_TYPE_HSUPA: return "HSUPA";
            case TelephonyManager.NETWORK_TYPE_HSPA: return "HSPA";
            case TelephonyManager.NETWORK_TYPE_IDEN: return "IDEN";
            case TelephonyManager.NETWORK_TYPE_EVDO_B: return "EVDO_B";
            case TelephonyManager.NETWORK_TYPE_LTE: return "LTE";
            case TelephonyManager.NETWORK_TYPE_EHRPD: return "EHRPD";
            case TelephonyManager.NETWORK_TYPE_HSPAP: return "HSPAP";
            case TelephonyManager.NETWORK_TYPE_GSM: return "GSM";
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA: return "TD_SCDMA";
            case TelephonyManager.NETWORK_TYPE_IWLAN: return "IWLAN";
            case TelephonyManager.NETWORK_TYPE_NR: return "NR";
            default: return "UNKNOWN";
        }
    }

    /**
     * Maps a network type name to its generation, "2G" to "5G"; "?" when the name tells none.
     */
    public static String toNetworkGeneration(String networkTypeName) {
        if (networkTypeName == null) {
            return "?";
        }
        switch (networkTypeName) {
            case "GPRS": case "EDGE": case "CDMA": case "1xRTT": case "IDEN": case "GSM":
                return "2G";
            case "UMTS": case "EVDO_0": case "EVDO_A": case "EVDO_B": case "HSDPA": case "HSUPA":
            case "HSPA": case "EHRPD": case "HSPAP": case "TD_SCDMA":
                return "3G";
            case "LTE": case "LTE+": case "LTE_CA":
                return "4G";
            case "NR":
                return "5G";
            default:
                return "?";
        }
    }

    /**
     * MCC and MNC of the SIM operator, for example "310260".
     */
    public static String getOperatorCode(Context context, TelephonyManager telephonyManager) {
        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        }
        return telephonyManager != null ? telephonyManager.getSimOperator() : null;
    }

    public static String getSimMcc(Context context) {
        String operator = getOperatorCode(context, null);
        return operator != null && operator.length() >= 5 ? operator.substring(0, 3) : null;
    }

    public static String getSimMnc(Context context) {
        String operator = getOperatorCode(context, null);
        return operator != null && operator.length() >= 5 ? operator.substring(3) : null;
    }

    public static boolean isRoaming(Context context, TelephonyManager telephonyManager) {
        return telephonyManager != null && telephonyManager.isNetworkRoaming();
    }
}
