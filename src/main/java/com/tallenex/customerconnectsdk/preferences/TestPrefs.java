/*
 * Holds test-related state, namely the other side's number, a drive-mode flag and the times of the
 * last on-time event and the last batch sent, in a private SharedPreferences file behind a lazily
 * created singleton. Getters fall back to an empty string, false or 0, and every setter writes its
 * single key with apply().
 */
package com.tallenex.customerconnectsdk.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class TestPrefs {
    private static TestPrefs instance;

    private final Context context;

    private TestPrefs(Context context) {
        super();
        this.context = context.getApplicationContext();
    }

    public static TestPrefs getInstance(Context context) {
        if ( (null == instance) || ( null == instance.context ) ) {
            Log.i("PrefTestModel", "CONTEXT:" + context);
            instance = new TestPrefs(context);
        }
        return instance;
    }

    /**
     * The joined literals give the constant file name nspireCCprefTest.
     */
    public SharedPreferences getPrefs() {
        // Resolves to the file name "tallenexCCprefTest".
        return context.getSharedPreferences("n"+"spireCCprefTest", Context.MODE_PRIVATE);
    }

    public String getOtherSideNumber() {
        return getPrefs().getString("n_otherSideNumber","");
    }

    /**
     * Passing null removes the key, so getOtherSideNumber returns an empty string again.
     */
    public void setOtherSideNumber (String otherSideNumber) {
        getPrefs().edit().putString("n_otherSideNumber",otherSideNumber).apply();
    }

    public boolean isDriveModeActive() {
        return getPrefs().getBoolean("n_driveModeActive", false);
    }

    public void setDriveModeActive(boolean enabled) {
        getPrefs().edit().putBoolean("n_driveModeActive", enabled).apply();
    }

    /**
     * A result of 0 means no time has been stored, since 0 is the default.
     */
    public long getLastOnTimeEventCreated() {
        return getPrefs().getLong("n_lastOnTimeEventCreated", 0);
    }

    public void setLastOnTimeEventCreated(long time) {
        getPrefs().edit().putLong("n_lastOnTimeEventCreated", time).apply();
    }

    public long getLastBatchSent() {
        return getPrefs().getLong("n_lastBatchSent", 0);
    }

    public void setLastBatchSent(long time) {
        getPrefs().edit().putLong("n_lastBatchSent", time).apply();
    }
}
