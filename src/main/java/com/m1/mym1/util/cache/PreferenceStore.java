/*
 * Abstracts the key-value store CacheManager uses, with typed reads and writes plus a clear that
 * keeps a fixed set of keys.
 */
package com.m1.mym1.util.cache;

/**
 * A wrapper for content in the SharedPreference store.
 */
public interface PreferenceStore {
    boolean contains(String key);

    String getString(String key, String defValue);

    String getString(String key);

    int getInt(String key);

    boolean getBoolean(String key);

    void putBoolean(String key, boolean value);

    void putInt(String key, int value);

    void putString(String key, String value);

    boolean clearPreservingDefaults();
}
