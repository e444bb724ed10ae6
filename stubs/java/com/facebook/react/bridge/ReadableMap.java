// Stand-in for React Native's ReadableMap: a map read from or sent to JS.
package com.facebook.react.bridge;

import java.util.HashMap;

public interface ReadableMap {

    boolean hasKey(String name);

    String getString(String name);

    double getDouble(String name);

    HashMap<String, Object> toHashMap();
}
