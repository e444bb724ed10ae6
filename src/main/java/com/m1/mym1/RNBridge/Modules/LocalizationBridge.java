/*
 * Looks up strings for JS from two stores. The property methods read styled values from
 * ConfigProperties, and the static methods read values from SharedPreferenceStore. Single-key
 * methods resolve with whatever the store returns. The array methods resolve with one entry per
 * key, in key order. A null key array is rejected only by getPropertyStrings.
 */
package com.m1.mym1.RNBridge.Modules;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableNativeArray;

public class LocalizationBridge extends AbstractBridge {

    public LocalizationBridge(final ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void getPropertyString(String key, Promise promise) {
        String value = this.configurationProperties.getStyledProperty(key);
        promise.resolve(value);
    }

    @ReactMethod
    public void getPropertyStrings(ReadableArray keyArray, Promise promise) {
        WritableArray results = new WritableNativeArray();
        // The results array is created before this check, so a rejected call allocates only an
        // empty array.
        if (keyArray == null) {
            promise.reject("reject", "Keys are null.");
            return;
        }
        // The size is read once, and values are pushed in key order, so keys [a, b] give
        // [value(a), value(b)].
        for (int i = 0, size = keyArray.size(); i < size; i++) {
            String key = keyArray.getString(i);
            String value = this.configurationProperties.getStyledProperty(key);
            results.pushString(value);
        }
        promise.resolve(results);
    }

    @ReactMethod
    public void getStaticString(String key, Promise promise) {
        String value = this.settings.getString(key);
        promise.resolve(value);
    }

    @ReactMethod
    public void getStaticStrings(ReadableArray keys, Promise promise) {
        WritableArray results = new WritableNativeArray();
        // Same pairing as getPropertyStrings, but values come from shared preferences and are not
        // styled.
        for (int i = 0, size = keys.size(); i < size; i++) {
            String value = this.settings.getString(keys.getString(i));
            results.pushString(value);
        }
        promise.resolve(results);
    }
}
