// Stand-in for React Native's ReadableArray: an array read from or sent to JS.
package com.facebook.react.bridge;

import java.util.ArrayList;

public interface ReadableArray {

    int size();

    String getString(int index);

    ArrayList<Object> toArrayList();
}
