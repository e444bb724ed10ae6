package com.m1.mym1.activity;

import app.biometric.crypto.q;

import com.m1.mym1.ui.StepUpLoginDialog;

/**
 * Forwards the results of a step up login to the given {@link StepUpLoginDialog.StepUpListener}.
 */
class ServiceAliasRequestCallback extends q {
    final ServiceNameCustomization customization;
    final StepUpLoginDialog.StepUpListener callback;

    ServiceAliasRequestCallback(ServiceNameCustomization customization, StepUpLoginDialog.StepUpListener callback) {
        this.customization = customization;
        this.callback = callback;
    }

    /**
     * a() reaches the listener as onSuccess and b() as onCancel. Neither result is handled here
     * beyond forwarding.
     */
    @Override
    public void a() {
        this.callback.onSuccess();
    }

    @Override
    public void b() {
        this.callback.onCancel();
    }
}
