package com.m1.mym1.activity;

import com.m1.mym1.restclient.request.MyM1Request;
import com.m1.mym1.ui.StepUpLoginDialog;

/**
 * Inner class for handling the user having successfully logged in from a step up login method.
 * This used for purposes of retriggering the service name customization request.
 */
class ServiceAliasSuccessCallback implements StepUpLoginDialog.StepUpListener {
    final ServiceNameCustomization activity;

    ServiceAliasSuccessCallback(ServiceNameCustomization activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        // This repeats the alias request using the activity's customerId and loginUser as they are
        // when the step up succeeds, not when this listener was created.
        activity.serviceAlias.getServiceAlias(MyM1Request.getInstance(activity.getApplicationContext()),
                activity.customerId, activity.loginUser);
    }

    @Override
    public void onCancel() {

    }
}
