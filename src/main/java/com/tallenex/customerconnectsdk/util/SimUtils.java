package com.tallenex.customerconnectsdk.util;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import com.tallenex.customerconnectsdk.model.ConnectionState;
import com.tallenex.customerconnectsdk.model.EventType;
import com.tallenex.customerconnectsdk.model.GlobalCellId;
import com.tallenex.customerconnectsdk.model.NetworkData;
import com.tallenex.customerconnectsdk.model.TestData;
import com.tallenex.customerconnectsdk.service.EventService;
import com.tallenex.customerconnectsdk.service.MccMncTable;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

/**
 * Sim related utility methods.
 */
public class SimUtils {

    /**
     * Get the SubscriptionInfo for the provided SIM slot (sub id).
     *
     * @param context       - Application Context
     * @param subscriptionId - Sim slot (subId)
     * @return - SubscriptionInfo
     */
    public static SubscriptionInfo getActiveSubscriptionInfo(Context context, Integer subscriptionId) {
        // SubscriptionManager exists only from API 22. This returns null below that, when the
        // service is absent, or when READ_PHONE_STATE is not granted.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            SubscriptionManager subscriptionManager = (SubscriptionManager) context
                .getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            if ((ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == 0) && subscriptionManager != null) {
                return subscriptionManager.getActiveSubscriptionInfo(subscriptionId);
            }
        }
        return null;
    }

    /**
     * Gets details on active SIMs including active/inactive state.
     *
     * @param context - Application Context
     * @return List of active subscriptions, never null.
     */
    public static List<SubscriptionInfo> getActiveSubscriptionInfoList(Context context) {
        List<SubscriptionInfo> activeSubs = new ArrayList<SubscriptionInfo>();
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            SubscriptionManager subscriptionManager = (SubscriptionManager) context
                .getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            if ((ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == 0) && subscriptionManager != null) {
                // The platform list can be null, for example when no SIM is active. The check
                // below keeps the never-null contract.
                activeSubs = subscriptionManager.getActiveSubscriptionInfoList();
            }
        }
        if (activeSubs == null) {
            activeSubs = new ArrayList<>();
        }
        return activeSubs;
    }

    /**
     * Gets all accessible SIM slots on a device (if any)
     *
     * @param context - Application context
     * @return List of SIM slots
     */
    public static List<SimSubscription> getSimSlots(Context context) {
        // May be null. getServiceStateCode then gets a null manager for every subscription.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        List<SimSubscription> simSlots = new ArrayList<>();
        List<SubscriptionInfo> subscriptionInfos = getActiveSubscriptionInfoList(context);
        for (SubscriptionInfo subscription : subscriptionInfos) {
            Integer stateCode;
            // Stays the shared manager below API 24 or when none exists, because
            // createForSubscriptionId is only available from API 24.
            TelephonyManager subscriptionTelephonyManager = telephonyManager;
            if (telephonyManager != null && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                subscriptionTelephonyManager = telephonyManager.createForSubscriptionId(subscription.getSubscriptionId());
            }
            stateCode = TelephonyHelper.getServiceStateCode(subscription, subscriptionTelephonyManager, context);

            SimSubscription simSubscription = new SimSubscription(subscription, ConnectionState
                .fromServiceStateCode(stateCode));
            simSlots.add(simSubscription);
        }
        return simSlots;
    }

    /**
     * Below API 24, getNetworkOperators adds nothing, so the result is empty there even when SIMs
     * are active.
     */
    private static List<String> getOperatorNames(Context context) {
        List<String> operatorNames = new ArrayList<>();
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            SubscriptionManager subscriptionManager = (SubscriptionManager) context
                .getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            if ((ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == 0) && subscriptionManager != null) {
                List<SubscriptionInfo> subscriptionInfos = getActiveSubscriptionInfoList(context);
                operatorNames.addAll(getNetworkOperators(context, subscriptionInfos));
            }
        }
        return operatorNames;
    }


    /**
     * Retrieves the data subscription id.
     *
     * @param context - Application context
     * @return subscription id
     */
    private static int getDefaultDataSubId(Context context) {
        int subId;

        // Use the APIs available for the API version where available, and 
        // fall back on older APIs if needed.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            subId = SubscriptionManager.getDefaultDataSubscriptionId();
            if (subId != SubscriptionManager.INVALID_SUBSCRIPTION_ID) {
                return subId;
            }
        }

        SubscriptionManager subscriptionManagerInstance = null;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            subscriptionManagerInstance = (SubscriptionManager) context
                .getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        }
        if (subscriptionManagerInstance != null) {
            try {
                String subscriptionManagerClassName = subscriptionManagerInstance.getClass().getName();
                // Resolves the runtime class of the instance, which may be a vendor subclass.
                // getMethod also finds inherited public methods.
                Class subscriptionManagerClass = Class.forName(subscriptionManagerClassName);
                try {
                    Method defaultDataSubId = subscriptionManagerClass.getMethod("getDefaultDataSubId");
                    try {
                        Object result = defaultDataSubId.invoke(subscriptionManagerInstance);
                        if (result instanceof Integer) {
                            return (Integer) result;
                        }
                        // A non-Integer result is reported as invalid rather than cast.
                        return SubscriptionManager.INVALID_SUBSCRIPTION_ID;
                    } catch (IllegalAccessException | InvocationTargetException e) {
                        // Negative codes tell the failures apart: -4008 only when the method is
                        // absent, -4007 for access, invocation or any other failure.
                        return -4007;
                    }
                } catch (NoSuchMethodException nsme) {
                    return -4008;
                }
            } catch (Exception e) {
                return -4007;
            }
        }

        return SubscriptionManager.INVALID_SUBSCRIPTION_ID;
    }

    /**
     * Returns the SubscriptionInfo for the current data subscription.
     *
     * @param context - Application Context
     * @return - the current data subscription
     */
    public static SubscriptionInfo getDefaultDataSubscriptionInfo(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            SubscriptionManager subscriptionManager = (SubscriptionManager) context
                .getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            if (subscriptionManager != null) {
                // The id may be INVALID_SUBSCRIPTION_ID or one of the negative codes from
                // getDefaultDataSubId. It is passed on unchanged.
                int subId = getDefaultDataSubId(context);
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == 0) {
                    return subscriptionManager.getActiveSubscriptionInfo(subId);
                }
            }
        }
        return null;
    }

    /**
     * Build an operator-key representing this SubscriptionInfo.
     *
     * @param context          Context - Application Context
     * @param subscriptionInfo SubscriptionInfo
     * @param mccMncTable      MCC/MNC lookup table
     * @return the operator key string in the format "{MCC}{MNC}", or null if no operator.
     */
    public static String buildOperatorKey(Context context, SubscriptionInfo subscriptionInfo, MccMncTable mccMncTable) {
        StringBuilder builder = new StringBuilder();
        // A null subscriptionInfo always takes the last branch and reads the SIM values through
        // AirplaneModeChecker, whatever the API level.
        if (subscriptionInfo != null && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String normalizedMcc = MccMncTable.normalizeMcc(subscriptionInfo.getMccString());
            // On API 29+ a null MCC appends nothing and the method returns null. The numeric
            // getters are not tried as a fallback.
            if (normalizedMcc != null) {
                String normalizedMnc = MccMncTable.normalizeMnc(subscriptionInfo.getMncString());
                builder.append(normalizedMcc.concat(mccMncTable.validateMnc(normalizedMcc, normalizedMnc)));
            }
        } else if (subscriptionInfo != null && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // API 22 to 28 only offer int MCC/MNC, so they are formatted before validation.
            String normalizedMcc = MccMncTable.formatMcc(subscriptionInfo.getMcc());
            String normalizedMnc = MccMncTable.formatMnc(subscriptionInfo.getMnc());
            builder.append(normalizedMcc.concat(mccMncTable.validateMnc(normalizedMcc, normalizedMnc)));
        } else {
            String normalizedMcc = AirplaneModeChecker.getSimMcc(context);
            if (normalizedMcc != null) {
                String normalizedMnc = MccMncTable.normalizeMnc(AirplaneModeChecker.getSimMnc(context));
                builder.append(normalizedMcc.concat(mccMncTable.validateMnc(normalizedMcc, normalizedMnc)));
            }
        }
        String operatorKey = builder.toString();
        // An empty key is reported as null, so callers only need a null check.
        return "".equals(operatorKey) ? null : operatorKey;
    }

    /**
     * Get subscriptionId for call state.
     *
     * @param context        - Application Context
     * @param expectedOldIdx - call state to search
     * @return subId - Subscription Id; device was in call to/from the device for the provided state; otherwise null.
     */
    public static Integer findSubscriptionIdByCallState(Context context, Integer expectedOldIdx) {
        // Any exception, including reflection failures from getCallState, is logged and yields
        // null.
        try {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                List<SubscriptionInfo> simSubscriptions = getActiveSubscriptionInfoList(context);
                for (SubscriptionInfo subscription : simSubscriptions) {
                    if (subscription != null) {
                        int subId = subscription.getSubscriptionId();
                        TelephonyManager telephonyManager = (TelephonyManager) context
                            .getSystemService(Context.TELEPHONY_SERVICE);
                        if (telephonyManager != null) {

                            int actualCallState = getCallState(telephonyManager, subId);

                            // A null expectedOldIdx matches the first subscription that is not
                            // idle. Otherwise the state must equal expectedOldIdx. The first match
                            // in list order wins.
                            if ((expectedOldIdx == null && actualCallState != TelephonyManager.CALL_STATE_IDLE)
                                || (expectedOldIdx != null && expectedOldIdx == actualCallState)) {
                                return subId;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            CCLog.d(context, "Error retrieving subscriptionId for call state", e);
        }
        return null;
    }

    public static boolean isRoamingState(Context context, TelephonyManager telephonyManager,
        SubscriptionInfo subscriptionInfo) {
        // API 27 and below pass the subscription on. From API 28 only the manager is used, so the
        // result follows whichever subscription that manager is bound to.
        if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            return TelephonyHelper.isNetworkRoaming(context, telephonyManager, subscriptionInfo);
        } else {
            return AirplaneModeChecker.isRoaming(context, telephonyManager);
        }
    }

    public static String getNetworkOperatorId(Context context, TelephonyManager telephonyManager,
        SubscriptionInfo subscriptionInfo) {
        // Same split as isRoamingState: subscription-aware up to API 27, manager-only from API 28.
        if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            return TelephonyHelper.getRilVoiceTechnology(context, telephonyManager, subscriptionInfo);
        } else {
            return TelephonyHelper.getVoiceTechnologyName(context, telephonyManager);
        }
    }

    /**
     * subscriptionInfo must be non-null on API 22+, since it is dereferenced without a check.
     * Below API 22 this returns null.
     */
    public static String buildMccMnc(Context context, SubscriptionInfo subscriptionInfo) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return subscriptionInfo.getMccString() + MccMncTable.getInstance(context)
                .validateMnc(subscriptionInfo.getMccString(), subscriptionInfo.getMncString());
        } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            return subscriptionInfo.getMcc() + MccMncTable.getInstance(context)
                .validateMnc(String.valueOf(subscriptionInfo.getMcc()), String.valueOf(subscriptionInfo.getMnc()));
        }
        return null;
    }

    /**
     * Remove Network Cell entries that don't match subId and query for the current Network Cell entry of that subId
     *
     * @param context - Application AppContext
     * @param callStateSpecificEventData - Only pass in safe TestData object.  Object instance will be modified.
     * @param subscriptionId             - subscription associated with call state
     * @param eventType                  - event type used when new data has to be collected
     * @return Modified TestData object
     */
    public static TestData fillCellsForCallState(Context context, TestData callStateSpecificEventData,
        Integer subscriptionId, EventType eventType) {
        if (callStateSpecificEventData != null && callStateSpecificEventData.getSubIds() != null
            && callStateSpecificEventData.getSubIds().size() > 0) {
            // Removes in place through the iterator, so the caller's list is modified. Entries
            // with a null sub id are kept. If subscriptionId is null, every entry with an id is
            // removed. Example: ids [1, 2, null] with subscriptionId 2 become [2, null].
            ListIterator<NetworkData> it = callStateSpecificEventData.getSubIds().listIterator();
            while (it.hasNext()) {
                NetworkData network = it.next();
                Integer subId = network.getSubscriptionId();
                if (subId != null && !subId.equals(subscriptionId)) {
                    it.remove();

                }
            }
        }
        // When nothing is left, a new event replaces the argument. In that case the returned
        // object is not the one passed in.
        if (callStateSpecificEventData == null || callStateSpecificEventData.getSubIds() == null
            || callStateSpecificEventData.getSubIds().size() == 0) {
            callStateSpecificEventData = EventService.getInstance().createEvent(context, eventType);

            callStateSpecificEventData
                .setSubIds(EventService.getInstance().collectNetworkData(context, eventType, subscriptionId));
        }
        return callStateSpecificEventData;
    }

    public static String getSimOperatorName(Context context, TelephonyManager telephonyManager,
        SubscriptionInfo subscriptionInfo) {
        // Same split as isRoamingState: subscription-aware up to API 27, manager-only from API 28.
        if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            return TelephonyHelper.getRilDataTechnology(context, telephonyManager, subscriptionInfo);
        } else {
            return TelephonyHelper.getDataTechnologyName(context, telephonyManager);
        }
    }

    public static TestData refreshCells(Context context, TestData defaultEventData, EventType eventType) {
        // Null or empty input returns null. Otherwise the existing entries are replaced only when
        // more are collected now. Example: 1 existing and 2 collected gives replacement; 1 and 1
        // keeps the existing. The collected list must be non-null, since its size is read.
        if (defaultEventData != null && defaultEventData.getSubIds() != null && defaultEventData.getSubIds() != null
            && defaultEventData.getSubIds().size() > 0) {

            // keep the existing entries unless more subscriptions are available now
            List<NetworkData> tempList = defaultEventData.getSubIds();
            List<NetworkData> latestNetworkData = EventService.getInstance()
                .collectNetworkData(context, eventType, null);
            if (latestNetworkData.size() <= tempList.size()) {
                return defaultEventData;

            } else {
                defaultEventData.setSubIds(latestNetworkData);
            }
        } else {
            defaultEventData = null;
        }
        return defaultEventData;
    }

    /**
     * Obtain the call state of the device.
     *
     * @param telephonyManager Telephony manager
     * @param subscriptionId   Subscription id
     * @return Call State
     * @throws NoSuchMethodException if method doesn't exist for device.
     * @throws InvocationTargetException if invocation target error.
     * @throws IllegalAccessException if not correct access
     */
    static int getCallState(TelephonyManager telephonyManager, int subscriptionId)
        throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        // Looks up the getCallState(int) overload by reflection. It throws NoSuchMethodException
        // where the overload is absent, and returns -1 when the result is not an Integer.
        Method getCallState = TelephonyManager.class.getMethod("getCallState", int.class);
        Object result = getCallState.invoke(telephonyManager, subscriptionId);
        if (result instanceof Integer) {
            return (Integer) result;
        } else {
            return -1;
        }
    }

    private static List<String> getNetworkOperators(Context context, List<SubscriptionInfo> subscriptionInfos) {
        List<String> operatorNames = new ArrayList<>();
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (subscriptionInfos != null) {
            for (SubscriptionInfo subscriptionInfo : subscriptionInfos) {
                // Entries are added only on API 24+, in subscription order. getNetworkOperator may
                // give empty strings, which hasDuplicateOperators treats as duplicates.
                if (telephonyManager != null && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    TelephonyManager subscriptionTelephonyManager =
                        telephonyManager.createForSubscriptionId(subscriptionInfo.getSubscriptionId());
                    if (subscriptionTelephonyManager != null) {
                        operatorNames.add(subscriptionTelephonyManager.getNetworkOperator());
                    }
                }
            }
        }
        return operatorNames;
    }

    /**
     * Gets details on active SIMs and checks if device has multiple operators.  Sometimes dual settings is not indicative of 2 service providers.
     *
     * @param context - Application Context
     * @return True if device has multiple operators configured.
     */
    public static boolean hasMultipleOperators(Context context) {
        boolean hasMultipleOperators = false;
        // Below API 24 no per-subscription operator can be read, so the answer is always false.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return hasMultipleOperators;
        }
        List<String> simOperators = SimUtils.getOperatorNames(context);
        CCLog.v(context, "GET ALL NETWORK OPERATORS:" + simOperators);
        // Example: ["310260", "310410"] gives true, while ["310260", "310260"] and ["310260", ""]
        // give false.
        hasMultipleOperators = !hasDuplicateOperators(simOperators);
        return hasMultipleOperators;
    }

    /**
     * Null, empty and blank-containing lists all count as duplicates, so they never report
     * multiple operators.
     */
    static boolean hasDuplicateOperators(List<String> simOperators) {
        if (simOperators == null) {
            return true;
        } else if (simOperators.isEmpty()) {
            return true;
        }
        for (String operator : simOperators) {
            if (operator == null || operator.isEmpty() || operator.trim().isEmpty()) {
                return true;
            }
        }
        Set<String> distinctSimOperators = new HashSet<>(simOperators);
        return (distinctSimOperators.size() != simOperators.size());
    }

    public static String getIccId(Context context, SubscriptionInfo activeSubscription) {
        String iccId = null;
        try {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                // A null activeSubscription throws NullPointerException here, which is logged
                // below and yields null.
                String subscriptionIccId = activeSubscription.getIccId();
                if (subscriptionIccId != null) {
                    // A blank ICCID becomes null rather than an empty string.
                    subscriptionIccId = subscriptionIccId.trim();
                    if (subscriptionIccId.length() > 0) {
                        iccId = subscriptionIccId;
                    }
                }
            }
        } catch (SecurityException securityException) {
            CCLog.e(context, "Error getting IccId", securityException);
            // Only a SecurityException yields the code string. Other failures return null.
            return String.valueOf(-4002);
        } catch (Exception e) {
            CCLog.e(context, "Error getting IccId", e);
        }
        return iccId;
    }

    /**
     * Returns the telephony manager for the provided subscription.
     *
     * @return the telephony manager with the correct sub id, or null if it cannot be created
     */
    public static TelephonyManager createTelephonyManagerForSub(
        Context context, SubscriptionInfo activeSubscription, TelephonyManager telephonyManager) {
        try {
            // Returns null when an input is null, when READ_PHONE_STATE is not granted, below API 24, or when
            // creation throws.
            if (activeSubscription != null
                && telephonyManager != null
                && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == 0
                && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return telephonyManager.createForSubscriptionId(activeSubscription.getSubscriptionId());
            }
        } catch (Exception ex) {
            CCLog.e(context, "Error in matching TelephonyManager and SubscriptionInfo", ex);
        }

        return null;
    }

    /**
     * Finds the GlobalCellId with an MCC / MNC that matches the supplied SubscriptionInfo
     *
     * @param cellIds           a list of previously captured GlobalCellIds
     * @param activeSubscription the subscription for which to match
     * @return the cell that matches, if found. null if no match is found
     */
    public static GlobalCellId findMatchingCell(List<GlobalCellId> cellIds, SubscriptionInfo activeSubscription) {
        if (cellIds != null && activeSubscription != null) {
            for (GlobalCellId cellId : cellIds) {
                boolean match = false;
                // A CDMA cell has no mcc or mnc, so it never matches.
                if (cellId != null && cellId.getMcc2() != null && cellId.getMnc2() != null) {
                    // On API 29+ the string getters keep leading zeros, but only when both are
                    // non-null. Otherwise the numeric fallback applies.
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && activeSubscription.getMccString() != null && activeSubscription.getMncString() != null) {
                        if (cellId.getMcc2().startsWith(activeSubscription.getMccString()) && cellId.getMnc2().endsWith(activeSubscription.getMncString())) {
                            match = true;
                        }
                    } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                        // fall back on the numeric MCC / MNC values
                        if (cellId.getMcc2().startsWith(String.valueOf(activeSubscription.getMcc()))
                            && cellId.getMnc2().endsWith(String.valueOf(activeSubscription.getMnc()))) {

                            match = true;
                        }
                    }
                }
                // Null cells are skipped too. The first match in list order is returned.
                if (match) {
                    return cellId;
                }
            }
        }

        return null;
    }

    public static boolean isSimOperatorMismatch(TelephonyManager telephonyManager, SubscriptionInfo activeSubscription) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (telephonyManager != null && activeSubscription != null) {
                String simOperator = telephonyManager.getSimOperator();
                if (simOperator != null) {
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && activeSubscription.getMccString() != null && activeSubscription.getMncString() != null) {
                        // Returns true when the SIM operator begins with the subscription MCC and
                        // ends with its MNC. It returns false for a null manager, subscription or
                        // SIM operator.
                        return simOperator.startsWith(activeSubscription.getMccString())
                            && simOperator.endsWith(activeSubscription.getMncString());
                    } else {
                        return simOperator.startsWith(String.valueOf(activeSubscription.getMcc()))
                            && simOperator.endsWith(String.valueOf(activeSubscription.getMnc()));
                    }
                }
            }
        } else {
            // no means to compare below API 22
            return true;
        }
        return false;
    }

    public static String getCarrierCode(Context context, TelephonyManager telephonyManager, SubscriptionInfo subscriptionInfo) {
        if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {//API 27 and under
            return TelephonyHelper.getSubscriberIdForSub(context, telephonyManager, subscriptionInfo);
        } else {
            return AirplaneModeChecker.getOperatorCode(context, telephonyManager);
        }
    }
}
