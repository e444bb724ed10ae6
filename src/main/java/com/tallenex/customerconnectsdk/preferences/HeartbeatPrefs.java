/*
 * Stores heartbeat and connectivity timestamps, a backend time difference and the current sending
 * configuration in one private SharedPreferences file behind a lazily created singleton. Every
 * long accessor goes through getLong2 and putLong2, which fix the -1 default and the apply() write
 * in one place, so a new long key needs only a pair of one-line wrappers. Each setter opens its
 * own editor, so values set by consecutive calls are applied separately rather than as one batch.
 */
package com.tallenex.customerconnectsdk.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Heartbeat timing values in the "tallenexCCprefHB" file. Every long here reads as -1 until it has
 * been written.
 */
public class HeartbeatPrefs {
    private static HeartbeatPrefs instance;

    private final Context context;

    private HeartbeatPrefs(Context context) {
        super();
        this.context = context.getApplicationContext();
    }

    /**
     * Later calls reuse the first instance and ignore their Context argument unless the stored
     * context is null.
     */
    public static HeartbeatPrefs getInstance(Context context) {
        if ( (null == instance) || ( null == instance.context ) ) {
            Log.i("PREFCONFIG", "CONTEXT:" + context);
            instance = new HeartbeatPrefs(context);
        }
        return instance;
    }

    public long getLastTimeSendSuccess() {
        return getLong2("n_lastTimeSendSuccess");
    }

    public void setLastTimeSendSuccess(long value) {
        putLong2("n_lastTimeSendSuccess", value);
    }

    public long getLastTimeOnBackend() {
        return getLong2("n_lastTimeOnBackend");
    }

    public void setLastTimeOnBackend(long value) {
        putLong2("n_lastTimeOnBackend", value);
    }

    public long getHeartbeatTime() {
        return getLong2("n_heartbeatTime");
    }

    public void setHeartbeatTime(long value) {
        putLong2("n_heartbeatTime", value);
    }

    public long getLastTimeOnCellular() {
        return getLong2("n_lastTimeOnCellular");
    }

    public void setLastTimeOnCellular(long value) {
        putLong2("n_lastTimeOnCellular", value);
    }

    public long getLastTimeOnCellularPower() {
        return getLong2("n_lastTimeOnCellularPower");
    }

    public void setLastTimeOnCellularPower(long value) {
        putLong2("n_lastTimeOnCellularPower", value);
    }

    public long getLastTimeOnPower() {
        return getLong2("n_lastTimeOnPower");
    }

    public void setLastTimeOnPower(long value) {
        putLong2("n_lastTimeOnPower", value);
    }

    public long getLastTimeOnWifi() {
        return getLong2("n_lastTimeOnWifi");
    }

    public void setLastTimeOnWifi(long value) {
        putLong2("n_lastTimeOnWifi", value);
    }

    public long getLastTimeOnWifiPower() {
        return getLong2("n_lastTimeOnWifiPower");
    }

    public void setLastTimeOnWifiPower(long value) {
        putLong2("n_lastTimeOnWifiPower", value);
    }

    public SharedPreferences getPrefs() {
        return context.getSharedPreferences("tallenexCCprefHB", Context.MODE_PRIVATE);
    }

    public long getBeTimeDifference() {
        return getLong2("n_beTimeDifference");
    }

    public void setBeTimeDifference(long btValue) {
        putLong2("n_beTimeDifference", btValue);
    }

    public long getLastTimeBeTimeDifferenceCheck() {
        return getLong2("n_lastTimeBeTimeDifferenceCheck");
    }

    public void setLastTimeBeTimeDifferenceCheck(long value) {
        putLong2("n_lastTimeBeTimeDifferenceCheck", value);
    }

    /**
     * Unlike the long values, this returns null rather than -1 when nothing has been stored.
     */
    public String getCurrentSendingConfig() {
        return getPrefs().getString("n_currentSendingConfig", null);
    }

    private void putCurrentSendingConfig(String value) {
        getPrefs().edit().putString("n_currentSendingConfig", value).apply();
    }

    /**
     * apply() updates the shared in-memory map immediately and writes to disk asynchronously, so a
     * read right after this call already sees the new value.
     */
    private void putLong2(String key, long value) {
        getPrefs().edit().putLong(key, value).apply();
    }

    /**
     * Because -1 is the default, a stored value of -1 cannot be told apart from a key that was
     * never written.
     */
    private long getLong2(String key) {
        return getPrefs().getLong(key, -1);
    }

    /**
     * Passing null removes the key, as SharedPreferences.Editor.putString does for null, so
     * getCurrentSendingConfig then returns null again.
     */
    public void setCurrentSendingConfig(String sendingConfig) {
        putCurrentSendingConfig(sendingConfig);
    }
}
