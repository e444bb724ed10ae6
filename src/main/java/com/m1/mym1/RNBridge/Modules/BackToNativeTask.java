/*
 * Queued on the UI thread by NavigationBridge.backToNative. It pops the child fragment when the
 * current Activity is a MainActivity and otherwise does nothing.
 */
package com.m1.mym1.RNBridge.Modules;

import android.app.Activity;

import com.m1.mym1.activity.MainActivity;

class BackToNativeTask
        implements Runnable {

    @Override
    public void run() {
        Activity activity = this.bridge.currentActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).popChildFragment();
        }
    }

    final NavigationBridge bridge;

    BackToNativeTask(NavigationBridge bridge) {
        this.bridge = bridge;
    }
}
