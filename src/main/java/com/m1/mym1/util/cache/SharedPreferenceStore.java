/*
 * Implements PreferenceStore over the app's private SharedPreferences file "Saved", opened once
 * through a lazily created singleton. Reads supply fixed defaults when a key is absent: empty
 * string, -1 for int and long, false for boolean. Every write opens an editor and commits
 * synchronously, so the value is written before the call returns.
 */
package com.m1.mym1.util.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.m1.mym1.activity.M1Application;

/**
 * A wrapper for the {@link android.content.SharedPreferences} store to handle retrieving and saving
 * data with custom flags and utilities.
 */
public class SharedPreferenceStore implements PreferenceStore {

    /**
     * Created on the first getInstance call, which needs the application context to be available
     * at that point.
     */
    private static SharedPreferenceStore instance;
    protected SharedPreferences preferences;

    public synchronized static SharedPreferenceStore getInstance() {
        if (instance == null) {
            instance = new SharedPreferenceStore();
        }
        return instance;
    }

    private SharedPreferenceStore() {
        // MODE_PRIVATE restricts the file to this app.
        preferences = M1Application.getAppContext().getSharedPreferences("Saved", Context.MODE_PRIVATE);
    }

    @Override
    public boolean contains(String key) {
        return preferences.contains(key);
    }

    @Override
    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    @Override
    public String getString(String key) {
        return preferences.getString(key, "");
    }

    @Override
    public int getInt(String key) {
        // -1 when absent; getIntOrDefault lets the caller choose the default.
        return preferences.getInt(key, -1);
    }

    @Override
    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public int getIntOrDefault(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public long getLong(String key) {
        return preferences.getLong(key, -1L);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        // commit blocks until the write finishes; its boolean result is discarded here.
        editor.commit();
    }

    @Override
    public void putInt(String key, int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    @Override
    public void putString(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public void putLong(String key, long value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * Removes the given keys from the SharedPreferences store.
     * @param keysToRemove The keys to remove.
     * @return true if the changes have been committed.
     */
    public boolean removeKeys(String... keysToRemove) {
        // All removals share one editor and one commit, so they land together; an empty argument
        // list commits no change.
        SharedPreferences.Editor editor = preferences.edit();
        for (String keyToRemove : keysToRemove) {
            editor.remove(keyToRemove);
        }
        return editor.commit();
    }

    /**
     * Clear the SharedPreferences store, but preserving the first-time flag, the app device id,
     * the GCM registration token and the token-sent flag.
     */
    @Override
    public boolean clearPreservingDefaults() {
        // Absent here means true, so a store that never had "firsttime" still reads as first time
        // after the clear.
        boolean firstTimeInstallation = preferences.getBoolean("firsttime", true);
        String appDeviceId = preferences.getString("app_device_id", "");
        String mGcmRegistrationToken = preferences.getString("gcm_registration_token", "");
        boolean isSentTokenToServer = preferences.getBoolean("sentTokenToServer", false);

        SharedPreferences.Editor editor = preferences.edit();
        // Within one commit the clear is applied before the puts, so the four saved keys survive.
        editor.clear();
        editor.putBoolean("firsttime", firstTimeInstallation);
        editor.putString("app_device_id", appDeviceId);
        editor.putString("gcm_registration_token", mGcmRegistrationToken);
        editor.putBoolean("sentTokenToServer", isSentTokenToServer);
        return editor.commit();
    }

    /**
     * Returns the underlying SharedPreferences; writes made through it skip this wrapper's per-put
     * commit.
     */
    public SharedPreferences getPreferences() {
        return preferences;
    }
}
