/*
 * Reads radio details from a TelephonyManager: data and voice technology names, subscriber id,
 * roaming, phone type and service state. Most of these calls go through reflection, so that
 * per-subscription or hidden overloads can be tried. Failures become codes instead of exceptions:
 * -4002 when READ_PHONE_STATE is missing or the reflected call failed with a SecurityException,
 * -4008 where a reflected method is absent, and -4007 for other errors in some methods. The
 * data-technology lookups first ask get5gStatus, which matches text in ServiceState registration
 * info to report "NR" or "LTE+", before falling back to the platform's network type name.
 */
package com.tallenex.customerconnectsdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.ServiceState;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import com.tallenex.customerconnectsdk.model.ConnectionState;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class TelephonyHelper {
    public static String getRilDataTechnology(Context context, TelephonyManager telephony, SubscriptionInfo subInfo) {
        String nrTech = null;
        // A 5G or carrier-aggregation result from get5gStatus takes priority over the numeric
        // network type.
        if ((nrTech = get5gStatus(context, telephony)) != null) {
            CCLog.d(context, "getRilDataTechnology getRILDataTechNR: " + nrTech);
            return nrTech;
        }
        Object voiceType = null;
        try {
            Class<?> clazz = Class.forName("android.telephony.TelephonyManager");
            Class<?> intClass = Integer.TYPE;
            Method method;
            // The per-subscription overload is used only on API 22+ with a SubscriptionInfo;
            // otherwise the no-argument default-subscription call is used.
            if (Build.VERSION.SDK_INT < 22 || subInfo == null) {
                method = clazz.getMethod("getDataNetworkType");
                voiceType = method.invoke(telephony);
            } else {
                method = clazz.getMethod("getDataNetworkType", intClass);
                voiceType = method.invoke(telephony, subInfo.getSubscriptionId());
            }
            // getNetworkTypeName(int) is static, so it is invoked with a null receiver to turn the
            // numeric type into a name.
            Method method2 = clazz.getMethod("getNetworkTypeName", intClass);
            if (voiceType instanceof Integer) {
                return (String) method2.invoke(null, (Integer) voiceType);
            }
        } catch (Throwable e) {
            // Reflection wraps the target's exception in InvocationTargetException, so a
            // permission failure shows up as the cause and not as the caught exception.
            if (e.getCause() instanceof SecurityException) {
                CCLog.w(context, "getRilVoiceTechnology missing permission. " + e.getCause());
                return String.valueOf(-4002);
            } else {
                // This branch is taken only when the type was already read and the one missing
                // piece is getNetworkTypeName(int), matched by the exact exception message; the
                // number is then named by AirplaneModeChecker instead.
                if (voiceType != null && e instanceof NoSuchMethodException && "android.telephony.TelephonyManager.getNetworkTypeName(int)".equals(e.getMessage())) {
                    return AirplaneModeChecker.getNetworkTypeName((Integer) voiceType);
                } else {
                    CCLog.e(context, "getRilVoiceTechnology ERROR", e);
                }
            }
        }
        // Reached when the type isn't an Integer or after a logged error.
        return null;
    }

    /**
     * Same flow as getRilDataTechnology but for the voice network type, with no 5G check first.
     */
    public static String getRilVoiceTechnology(Context context, TelephonyManager telephony, SubscriptionInfo subInfo) {
        Object voiceType = null;
        try {
            Class<?> clazz = Class.forName("android.telephony.TelephonyManager");
            Class<?> intClass = Integer.TYPE;
            Method method;
            if (Build.VERSION.SDK_INT < 22 || subInfo == null) {
                method = clazz.getMethod("getVoiceNetworkType");
                voiceType = method.invoke(telephony);
            } else {
                method = clazz.getMethod("getVoiceNetworkType", intClass);
                voiceType = method.invoke(telephony, subInfo.getSubscriptionId());
            }
            Method method2 = clazz.getMethod("getNetworkTypeName", intClass);
            if (voiceType instanceof Integer) {
                return (String) method2.invoke(null, (Integer) voiceType);
            }
        } catch (Throwable e) {
            if (e.getCause() instanceof SecurityException) {
                CCLog.w(context, "getRilVoiceTechnology missing permission. " + e.getCause());
                return String.valueOf(-4002);
            } else {
                if (voiceType != null && e instanceof NoSuchMethodException && "android.telephony.TelephonyManager.getNetworkTypeName(int)".equals(e.getMessage())) {
                    return AirplaneModeChecker.getNetworkTypeName((Integer) voiceType);
                } else {
                    CCLog.e(context, "getRilVoiceTechnology ERROR", e);
                }
            }
        }
        return null;
    }

    @SuppressLint("HardwareIds")
    public static String getSubscriberIdForSub(Context context, TelephonyManager telephony, SubscriptionInfo subInfo) {
        if (telephony == null) {
            return null;
        }
        String str = null;
        try {
            // The int overload is looked up before the version check, so a device lacking it goes
            // to the catch block even below API 22.
            Method method = Class.forName("android.telephony.TelephonyManager").getMethod("getSubscriberId", Integer.TYPE);
            if (Build.VERSION.SDK_INT >= 22 && subInfo != null) {
                str = (String) method.invoke(telephony, subInfo.getSubscriptionId());
            } else {
                // Without a usable subscription the plain getSubscriberId path is used.
                str = getSubscriberIdFallback(context, telephony);
            }
        } catch (Throwable e) {
            if (e.getCause() instanceof SecurityException) {
                CCLog.w(context, "getSubscriberId missing permission. " + e.getCause());
                str = String.valueOf(-4002);
            } else {
                if (e instanceof NoSuchMethodException && "android.telephony.TelephonyManager.getSubscriberId(int)".equals(e.getMessage())) {
                    // A missing getSubscriberId(int) overload is handled by the plain
                    // getSubscriberId path.
                    str = getSubscriberIdFallback(context, telephony);
                }
            }
            // Every caught throwable is logged as an error, including the case just handled by the
            // fallback.
            CCLog.e(context, "getSubscriberId ERROR", e);
        }
        // An empty id is turned into null, so callers see the same result as when no telephony is
        // available.
        if ("".equals(str)) {
            str = null;
        }
        return str;
    }

    /**
     * Default-subscription variant of getRilDataTechnology: it always calls the no-argument
     * getDataNetworkType.
     */
    public static String getDataTechnologyName(Context context, TelephonyManager telephony) {
        String nrTech = null;
        if ((nrTech = get5gStatus(context, telephony)) != null) {
            CCLog.d(context, "getRilDataTechnology getRILDataTechNR: " + nrTech);
            return nrTech;
        }
        Object type = null;
        try {
            Class<?> clazz = Class.forName("android.telephony.TelephonyManager");
            Method method = clazz.getMethod("getDataNetworkType");
            type = method.invoke(telephony);
            Method method2 = clazz.getMethod("getNetworkTypeName", Integer.TYPE);
            if (type instanceof Integer) return (String)method2.invoke(null, (Integer)type);
        } catch (Throwable e) {
            if (e.getCause() instanceof SecurityException) {
                CCLog.w(context, "getRilDataTechnology missing permission. " + e.getCause());
                return String.valueOf(-4002);
            } else if (type == null || !(e instanceof NoSuchMethodException) || !"android.telephony.TelephonyManager.getNetworkTypeName(int)".equals(e.getMessage())) {
                CCLog.e(context, "getRilDataTechnology ERROR", e);
            } else {
                return AirplaneModeChecker.getNetworkTypeName((Integer)type);
            }
        }
        return null;
    }

    /**
     * Voice counterpart of getDataTechnologyName, without the 5G check.
     */
    public static String getVoiceTechnologyName(Context context, TelephonyManager telephony) {
        Object type = null;
        try {
            Class<?> clazz = Class.forName("android.telephony.TelephonyManager");
            Method method = clazz.getMethod("getVoiceNetworkType");
            type = method.invoke(telephony);
            Method method2 = clazz.getMethod("getNetworkTypeName", Integer.TYPE);
            if (type instanceof Integer) return (String)method2.invoke(null, (Integer)type);
        } catch (Throwable e) {
            if (e.getCause() instanceof SecurityException) {
                CCLog.w(context, "getRilVoiceTechnology missing permission. " + e.getCause());
                return String.valueOf(-4002);
            } else if (type == null || !(e instanceof NoSuchMethodException) || !"android.telephony.TelephonyManager.getNetworkTypeName(int)".equals(e.getMessage())) {
                CCLog.e(context, "getRilVoiceTechnology ERROR", e);
            } else {
                return AirplaneModeChecker.getNetworkTypeName((Integer)type);
            }
        }
        return null;
    }

    /**
     * Calls the hidden no-argument getSubId and returns 0 on a null result or any failure.
     */
    private static int getSubId(Context context, TelephonyManager telephony) {
        try {
            Class<?> clazz = Class.forName("android.telephony.TelephonyManager");
            Method method = clazz.getMethod("getSubId");
            Object result = method.invoke(telephony);
            if (result != null) return (Integer)result;
        } catch (NoSuchMethodException e) {
            CCLog.v(context, "getSubId does not exist on this device");
        } catch (Throwable e) {
            // A permission failure is logged here and then again by the general error log below.
            if (e.getCause() instanceof SecurityException) {
                CCLog.e(context, "getSubId missing permission. ", e);
            }
            CCLog.e(context, "getSubId ERROR", e);
        }
        return 0;
    }

    /**
     * Tries to get subscriber id using just getSubscriberId.
     * @param context Application Context
     * @param telephony The TelephonyManager that lets us grab the information
     * @return The subscriber id
     */
    public static String getSubscriberIdFallback(Context context, TelephonyManager telephony) {
        if (telephony == null) {
            return null;
        }
        String id;
        try {
            // Permission is checked first, so a missing grant gives the -4002 string without
            // calling getSubscriberId.
            if (ContextCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED) {
                id = telephony.getSubscriberId();
            } else {
                id = String.valueOf(-4002);
            }
        } catch (Throwable e) {
            if (e.getCause() instanceof SecurityException) {
                CCLog.w(context, "getSubscriberId missing permission. " + e.getCause());
                id = String.valueOf(-4002);
            } else {
                // Failures other than a SecurityException cause give -4007.
                id = String.valueOf(-4007);
            }
            CCLog.e(context, "getSubscriberId ERROR", e);
        }
        if ("".equals(id)) {
            id = null;
        }
        return id;
    }

    /**
     * Returns "NR" or "LTE+" when a registration entry's text shows it, otherwise null.
     */
    public static String get5gStatus(Context context, TelephonyManager telephony) {
        if (telephony == null) {
            return null;
        }
        /*
         * This method uses reflection to find out some information only available in the hidden API for android.
         */
        int dataNetworkType = AirplaneModeChecker.getNetworkType(context);

        // Runs only on API 28+ with READ_PHONE_STATE granted (0 is PERMISSION_GRANTED); otherwise
        // the result is null.
        if (Build.VERSION.SDK_INT >= 28 && ContextCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE") == 0) {
            ServiceState serviceState = telephony.getServiceState();
            if (serviceState == null) return null;
            Class serviceStateClass = serviceState.getClass();
            try {
                // getNetworkRegistrationInfoList is called by reflection; a result that is not a
                // List ends the lookup with null.
                Object obSignalInfo = serviceStateClass.getMethod("getNetworkRegistrationInfoList").invoke(serviceState);

                if (!(obSignalInfo instanceof List)) {
                    return null;
                }

                List list = (List) obSignalInfo;
                for (Object asu : list) {
                    // Detection relies on each entry's toString text, not on typed fields.
                    String str = asu.toString();
                    Class arg = asu.getClass();

                    // numServices stays 0 if getAvailableServices fails or isn't a List, and that
                    // entry is then skipped.
                    int numServices = 0;
                    try {
                        Object availableServices = arg.getMethod("getAvailableServices").invoke(asu);
                        if (availableServices instanceof List) {
                            numServices = ((List) availableServices).size();
                        }
                    } catch (Exception e) {
                        CCLog.v(context, "Error with getting 5G status: " + e.getMessage());
                    }

                    // 13 is TelephonyManager.NETWORK_TYPE_LTE
                    if (dataNetworkType == 13 && numServices >= 1) {

                        // Entries are checked in list order and the first match wins. For example,
                        // with dataNetworkType 13, at least one available service and text
                        // containing "EnDc=true" and "5G Allocated=true", the result is "NR".
                        if (str.contains("nrState=CONNECTED") || str.contains("nsaState=5") || (str.contains("EnDc=true") && str.contains("5G Allocated=true"))) {
                            return "NR";
                        }

                        // Only checked when none of the NR markers matched in the same entry.
                        if (str.contains("mIsUsingCarrierAggregation = true")) {
                            return "LTE+";
                        }

                    }
                }
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                CCLog.v(context, "Error with getting 5G status: " + e.getMessage());
            }
        }
        return null;
    }

    /**
     * Returns the roaming flag for the subscription, the default-subscription flag, or false when
     * the call fails.
     */
    public static boolean isNetworkRoaming(Context context, TelephonyManager telephony, SubscriptionInfo subInfo) {
        Object result = null;
        boolean defaultVal = false;
        try {
            Class<?> clazz = Class.forName("android.telephony.TelephonyManager");
            // The int overload is looked up before the version branch, so a device lacking it
            // falls back to the no-argument isNetworkRoaming in the catch block on any API level.
            Method method = clazz.getMethod("isNetworkRoaming", Integer.TYPE);

            if (Build.VERSION.SDK_INT < 22 || subInfo == null) {
                defaultVal = telephony.isNetworkRoaming();
            } else {
                result = method.invoke(telephony, subInfo.getSubscriptionId());
                if (result != null) {
                    // A non-null Boolean from the per-subscription call is returned directly; a
                    // null result leaves defaultVal false.
                    return (Boolean)result;
                }
            }
        } catch (Throwable e) {
            if (e instanceof NoSuchMethodException && "android.telephony.TelephonyManager.isNetworkRoaming(int)".equals(e.getMessage())) {
                defaultVal = telephony.isNetworkRoaming();
            } else {
                CCLog.e(context, "getRilVoiceTechnology ERROR", e);
            }
        }
        return defaultVal;
    }

    /**
     * On API 24+ SubscriptionManager supplies the default subscription id; older versions use the
     * reflected getSubId, which gives 0 on failure.
     */
    private static int getDefaultSubId(Context context, TelephonyManager telephony) {
        if (Build.VERSION.SDK_INT >= 24) {
            return SubscriptionManager.getDefaultSubscriptionId();
        } else {
            return getSubId(context, telephony);
        }
    }

    /**
     * Maps the hidden getCurrentPhoneType result to "NONE", "GSM", "CDMA" or "SIP"; any other
     * value gives null.
     */
    public static String getPhoneTypeName(Context context, TelephonyManager telephony) {
        try {
            Method method = Class.forName("android.telephony.TelephonyManager").getMethod("getCurrentPhoneType");
            Object currentPhoneType = method.invoke(telephony);
            // A null result becomes -1, which matches no case and so ends in the null return.
            int phoneType = currentPhoneType != null ? (Integer) currentPhoneType : -1;
            switch (phoneType) {
                case TelephonyManager.PHONE_TYPE_NONE:
                    return "NONE";
                case TelephonyManager.PHONE_TYPE_GSM:
                    return "GSM";
                case TelephonyManager.PHONE_TYPE_CDMA:
                    return "CDMA";
                case TelephonyManager.PHONE_TYPE_SIP:
                    return "SIP";
            }
        } catch (NoSuchMethodException e) {
            // -4008 marks the missing method; -4002 and -4007 below cover permission and other
            // failures.
            return String.valueOf(-4008);
        } catch (Throwable t) {
            if (t.getCause() instanceof SecurityException) {
                CCLog.e(context, "getCurrentPhoneType missing permission. ", t);
                return String.valueOf(-4002);
            }
            CCLog.e(context, "getCurrentPhoneType ERROR", t);
            return String.valueOf(-4007);
        }
        return null;
    }

    /**
     * Returns the ServiceState state value, a negative error code, or the ordinal of
     * ConnectionState.STATE_UNKNOWN when telephony is null.
     */
    public static Integer getServiceStateCode(SubscriptionInfo subInfo, TelephonyManager telephony, Context context) {
        if (telephony == null) {
            return ConnectionState.STATE_UNKNOWN.ordinal();
        }

        ServiceState serviceState = null;
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                // Requires READ_PHONE_STATE permission so we need to check before trying to call this.
                if (ContextCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
                    // Without the permission, -4002 is returned and getServiceState is never
                    // called.
                    return -4002;
                }
                serviceState = telephony.getServiceState();
            } else {
                // Below API 26 the default subscription is used, replaced by the given
                // SubscriptionInfo's id on API 22+ when one is passed.
                int subId = getDefaultSubId(context, telephony);
                if (Build.VERSION.SDK_INT >= 22 && subInfo != null) {
                    subId = subInfo.getSubscriptionId();
                }
                Class<?> clazz = Class.forName("android.telephony.TelephonyManager");
                // The hidden getServiceStateForSubscriber(int) is called by reflection; its
                // absence gives -4008.
                Method method = clazz.getMethod("getServiceStateForSubscriber", Integer.TYPE);
                serviceState = (ServiceState)method.invoke(telephony, subId);

            }
        } catch (NoSuchMethodException e) {
            return -4008;
        } catch(Throwable t) {
            if (t.getCause() instanceof SecurityException) {
                CCLog.w(context, "getCurrentServiceState missing permission. " + t.getCause());
                return -4002;
            }
            // Other errors are only logged, so serviceState stays null and the method returns
            // null.
            CCLog.e(context, "getCurrentServiceState ERROR: ", t);
        }
        // State values and the negative error codes share the same Integer return.
        return (serviceState != null) ? serviceState.getState() : null;
    }
}
