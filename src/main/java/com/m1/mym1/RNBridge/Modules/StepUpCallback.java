/*
 * Connects the step-up login dialog back to JS. Success resolves the promise from
 * AuthenticationBridge.stepUpLogin with true, and cancel rejects it.
 */
package com.m1.mym1.RNBridge.Modules;

import com.facebook.react.bridge.Promise;
import com.m1.mym1.ui.StepUpLoginDialog;

class StepUpCallback implements StepUpLoginDialog.StepUpListener {

    final AuthenticationBridge bridge;
    final Promise promise;

    StepUpCallback(AuthenticationBridge bridge, Promise promise) {
        this.bridge = bridge;
        this.promise = promise;
    }


    @Override
    public void onSuccess() {
        this.promise.resolve(true);
    }

    @Override
    public void onCancel() {
        this.promise.reject("StepUp login failed");
    }
}
