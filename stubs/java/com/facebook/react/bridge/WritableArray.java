// Stand-in for React Native's WritableArray: an array the native side fills for JS.
package com.facebook.react.bridge;

public interface WritableArray extends ReadableArray {

    void pushString(String value);

    void pushMap(ReadableMap map);
}
