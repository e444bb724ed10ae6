/*
 * Login callback for EnableStepUpBioLoginActivity: on success it stores touch link index 0 in the
 * user session, then has the activity return its step-up result.
 */
package com.m1.mym1.activity;

import app.biometric.crypto.LoginCallback;

class EnableStepUpBioLoginSkipCallback extends LoginCallback {
    final EnableStepUpBioLoginActivity activity;

    EnableStepUpBioLoginSkipCallback(EnableStepUpBioLoginActivity enableStepUpBioLoginActivity) {
        activity = enableStepUpBioLoginActivity;
    }

    @Override
    public void onSuccess() {
        activity.userSession.setTouchLinkIndex(0);
        activity.returnStepUpResult();
    }
}
