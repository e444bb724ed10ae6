// Stand-in for React Native's WritableMap: a map the native side fills for JS.
package com.facebook.react.bridge;

public interface WritableMap extends ReadableMap {

    void putString(String key, String value);

    void putDouble(String key, double value);
}
