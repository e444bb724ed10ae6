// Stand-in for react-native-gesture-handler's RNGestureHandlerEnabledRootView: a ReactRootView whose
// touch handling goes to gesture handlers in JS; with no JS here it is a plain ReactRootView.
package com.swmansion.gesturehandler.react;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.react.ReactRootView;

public class RNGestureHandlerEnabledRootView extends ReactRootView {

    public RNGestureHandlerEnabledRootView(Context context) {
        super(context);
    }

    public RNGestureHandlerEnabledRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
