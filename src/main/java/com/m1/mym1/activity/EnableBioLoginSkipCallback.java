/*
 * Login callback for EnableBioLoginActivity: on success it marks biometric setup as seen, stores
 * touch link index 0, then opens the main activity.
 */
package com.m1.mym1.activity;

import app.biometric.crypto.LoginCallback;

class EnableBioLoginSkipCallback extends LoginCallback {
    final EnableBioLoginActivity activity;

    EnableBioLoginSkipCallback(EnableBioLoginActivity bioLoginActivity) {
        activity = bioLoginActivity;
    }

    @Override
    public void onSuccess() {
        activity.userSession.setSeenBiometricLoginSetup(true);
        activity.userSession.setTouchLinkIndex(0);
        activity.openMainActivity();
    }
}
