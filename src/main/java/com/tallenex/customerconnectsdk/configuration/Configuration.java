package com.tallenex.customerconnectsdk.configuration;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The SDK settings. Every field is named as its backend key, because ConfigurationManager copies
 * the backend values in by reflection, and is a primitive boolean, int, double or a String. The
 * defaults let the SDK run until the first configuration pull.
 */
public class Configuration implements Cloneable {
    private static final String PREFS_NAME = "tallenex_configuration";
    private static final String LOADED_KEY = "configuration_saved";

    private transient boolean loaded = false;

    private boolean tallenexSdkOn = true;
    private boolean collectionOn = true;
    private boolean heartbeatOn = true;
    private String scanMode = ConfigurationManager.SCAN_MODE_INSTANT;
    private String apnAddress = null;
    private String speedtestAddress = null;

    private boolean timeTriggerOn = true;
    private boolean locationChangeTriggerOn = true;
    private boolean callAnswerTriggerOn = true;
    private boolean cellChangeTriggerOn = true;
    private boolean speedTestTriggerOn = true;
    private boolean callEndedTriggerOn = true;
    private boolean callInProgressTriggerOn = true;
    private boolean callDroppedTriggerOn = true;
    private boolean driveTestTriggerOn = true;
    private boolean problemReportTriggerOn = true;
    private boolean appActivityTrackingOn = true;
    private boolean screenOnOffTriggerOn = true;
    private boolean outgoingCallRequestTriggerOn = true;
    private boolean outgoingCallConnectTriggerOn = true;

    /** Seconds. */
    private int onTimeRefreshInterval = 900;
    /** Seconds. */
    private int onCallInProgressRefreshInterval = 60;
    /** Seconds. */
    private int appActivityTrackingInterval = 60;
    /** Milliseconds. */
    private int driveTestInterval = 60000;
    /** Minutes; 0 means no periodic speed test. */
    private int speedTestTimeInterval = 0;
    /** Seconds. */
    private int minBatchTestSentInterval = 900;
    /** Days. */
    private int maxAgeCollectedTests = 30;
    private int maxNumberCollectedTests = 1000;
    /** Megabytes. */
    private int disablingMinimumDiskSpace = 50;

    /** Metres. */
    private double gpsDistanceAccuracy = 10;
    /** Milliseconds. */
    private int gpsTimeAccuracy = 5000;
    /** Seconds. */
    private int gpsTimeOn = 60;
    /** Seconds. */
    private int gpsTimeOff = 300;
    /** Metres. */
    private double networkDistanceAccuracy = 100;
    /** Milliseconds. */
    private int networkTimeAccuracy = 60000;
    /** Metres. */
    private double significantDistanceChange = 500;

    private int droppedCall2GRxLevThreshold = 10;
    private int droppedCall2GRxQualThreshold = 5;
    private int droppedCall3GRscpThreshold = -105;
    private int droppedCall3GEcNoThreshold = -15;
    private int droppedCallLteRsrpThreshold = -115;
    private int droppedCallLteRsrqThreshold = -15;

    /**
     * All fields are primitives or immutable Strings, so a field-by-field clone is a deep copy.
     */
    public Configuration copy() {
        try {
            return (Configuration) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static boolean isSetting(Field f) {
        return !Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers());
    }

    /**
     * Writes every setting to the preferences.
     */
    public synchronized void loadToSharedPref(Context context) {
        SharedPreferences.Editor editor = prefs(context).edit();
        try {
            for (Field f : Configuration.class.getDeclaredFields()) {
                if (!isSetting(f)) continue;
                f.setAccessible(true);
                Class<?> type = f.getType();
                if (type == boolean.class) {
                    editor.putBoolean(f.getName(), f.getBoolean(this));
                } else if (type == int.class) {
                    editor.putInt(f.getName(), f.getInt(this));
                } else if (type == double.class) {
                    editor.putString(f.getName(), Double.toString(f.getDouble(this)));
                } else if (type == String.class) {
                    editor.putString(f.getName(), (String) f.get(this));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        editor.putBoolean(LOADED_KEY, true);
        editor.apply();
        loaded = true;
    }

    /**
     * Reads every setting stored in the preferences; settings never stored keep their values.
     */
    public synchronized void loadFromSharedPref(Context context) {
        SharedPreferences prefs = prefs(context);
        try {
            for (Field f : Configuration.class.getDeclaredFields()) {
                if (!isSetting(f) || !prefs.contains(f.getName())) continue;
                f.setAccessible(true);
                Class<?> type = f.getType();
                if (type == boolean.class) {
                    f.setBoolean(this, prefs.getBoolean(f.getName(), f.getBoolean(this)));
                } else if (type == int.class) {
                    f.setInt(this, prefs.getInt(f.getName(), f.getInt(this)));
                } else if (type == double.class) {
                    f.setDouble(this, Double.parseDouble(prefs.getString(f.getName(), Double.toString(f.getDouble(this)))));
                } else if (type == String.class) {
                    f.set(this, prefs.getString(f.getName(), (String) f.get(this)));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        loaded = true;
    }

    public synchronized void loadFromPrefIfNotLoaded(Context context) {
        if (!loaded) {
            loadFromSharedPref(context);
        }
    }

    public void setTallenexSdkOn(Context context, boolean tallenexSdkOn) {
        this.tallenexSdkOn = tallenexSdkOn;
        loadToSharedPref(context);
    }

    public void setCollectionOn(Context context, boolean collectionOn) {
        this.collectionOn = collectionOn;
        loadToSharedPref(context);
    }

    public void setDisablingMinimumDiskSpace(int disablingMinimumDiskSpace) {
        this.disablingMinimumDiskSpace = disablingMinimumDiskSpace;
    }

    public boolean isTallenexSdkOn() {
        return tallenexSdkOn;
    }

    public boolean isCollectionOn() {
        return collectionOn;
    }

    public boolean isHeartbeatOn() {
        return heartbeatOn;
    }

    public String getScanMode() {
        return scanMode;
    }

    public String getApnAddress() {
        return apnAddress;
    }

    public String getSpeedtestAddress() {
        return speedtestAddress;
    }

    public boolean isTimeTriggerOn() {
        return timeTriggerOn;
    }

    public boolean isLocationChangeTriggerOn() {
        return locationChangeTriggerOn;
    }

    public boolean isCallAnswerTriggerOn() {
        return callAnswerTriggerOn;
    }

    public boolean isCellChangeTriggerOn() {
        return cellChangeTriggerOn;
    }

    public boolean isSpeedTestTriggerOn() {
        return speedTestTriggerOn;
    }

    public boolean isCallEndedTriggerOn() {
        return callEndedTriggerOn;
    }

    public boolean isCallInProgressTriggerOn() {
        return callInProgressTriggerOn;
    }

    public boolean isCallDroppedTriggerOn() {
        return callDroppedTriggerOn;
    }

    public boolean isDriveTestTriggerOn() {
        return driveTestTriggerOn;
    }

    public boolean isProblemReportTriggerOn() {
        return problemReportTriggerOn;
    }

    public boolean isAppActivityTrackingOn() {
        return appActivityTrackingOn;
    }

    public boolean isScreenOnOffTriggerOn() {
        return screenOnOffTriggerOn;
    }

    public boolean isOutgoingCallRequestTriggerOn() {
        return outgoingCallRequestTriggerOn;
    }

    public boolean isOutgoingCallConnectTriggerOn() {
        return outgoingCallConnectTriggerOn;
    }

    public int getOnTimeRefreshInterval() {
        return onTimeRefreshInterval;
    }

    public int getOnCallInProgressRefreshInterval() {
        return onCallInProgressRefreshInterval;
    }

    public int getAppActivityTrackingInterval() {
        return appActivityTrackingInterval;
    }

    public int getDriveTestInterval() {
        return driveTestInterval;
    }

    public int getSpeedTestTimeInterval() {
        return speedTestTimeInterval;
    }

    public int getMinBatchTestSentInterval() {
        return minBatchTestSentInterval;
    }

    public int getMaxAgeCollectedTests() {
        return maxAgeCollectedTests;
    }

    public int getMaxNumberCollectedTests() {
        return maxNumberCollectedTests;
    }

    public int getDisablingMinimumDiskSpace() {
        return disablingMinimumDiskSpace;
    }

    public double getGpsDistanceAccuracy() {
        return gpsDistanceAccuracy;
    }

    public int getGpsTimeAccuracy() {
        return gpsTimeAccuracy;
    }

    public int getGpsTimeOn() {
        return gpsTimeOn;
    }

    public int getGpsTimeOff() {
        return gpsTimeOff;
    }

    public double getNetworkDistanceAccuracy() {
        return networkDistanceAccuracy;
    }

    public int getNetworkTimeAccuracy() {
        return networkTimeAccuracy;
    }

    public double getSignificantDistanceChange() {
        return significantDistanceChange;
    }

    public int getDroppedCall2GRxLevThreshold() {
        return droppedCall2GRxLevThreshold;
    }

    public int getDroppedCall2GRxQualThreshold() {
        return droppedCall2GRxQualThreshold;
    }

    public int getDroppedCall3GRscpThreshold() {
        return droppedCall3GRscpThreshold;
    }

    public int getDroppedCall3GEcNoThreshold() {
        return droppedCall3GEcNoThreshold;
    }

    public int getDroppedCallLteRsrpThreshold() {
        return droppedCallLteRsrpThreshold;
    }

    public int getDroppedCallLteRsrqThreshold() {
        return droppedCallLteRsrqThreshold;
    }
}
