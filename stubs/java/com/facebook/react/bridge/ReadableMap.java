// Stand-in for React Native's ReadableMap: a map read from or sent to JS.
package com.facebook.react.bridge;

import java.util.HashMap;

public interface ReadableMap {

    String getString(String name);

    HashMap<String, Object> toHashMap();
}
