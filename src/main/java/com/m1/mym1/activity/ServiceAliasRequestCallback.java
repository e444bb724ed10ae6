package com.m1.mym1.activity;

import app.biometric.crypto.LoginCallback;

import com.m1.mym1.ui.StepUpLoginDialog;

/**
 * Forwards the results of a step up login to the given {@link StepUpLoginDialog.StepUpListener}.
 */
class ServiceAliasRequestCallback extends LoginCallback {
    final ServiceNameCustomization customization;
    final StepUpLoginDialog.StepUpListener callback;

    ServiceAliasRequestCallback(ServiceNameCustomization customization, StepUpLoginDialog.StepUpListener callback) {
        this.customization = customization;
        this.callback = callback;
    }

    /**
     * onSuccess() reaches the listener as onSuccess and onCancel() as onCancel. Neither result is handled here
     * beyond forwarding.
     */
    @Override
    public void onSuccess() {
        this.callback.onSuccess();
    }

    @Override
    public void onCancel() {
        this.callback.onCancel();
    }
}
