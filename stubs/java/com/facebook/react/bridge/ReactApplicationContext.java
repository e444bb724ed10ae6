// Stand-in for React Native's ReactApplicationContext: the React context built on the application
// context, handed to every native module.
package com.facebook.react.bridge;

import android.content.Context;

public class ReactApplicationContext extends ReactContext {

    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext());
    }
}
