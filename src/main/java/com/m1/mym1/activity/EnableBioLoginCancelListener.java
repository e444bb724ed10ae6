/*
 * Click handler for EnableBioLoginActivity that, when tapped, asks the activity to start a
 * biometric authentication prompt.
 */
package com.m1.mym1.activity;

import android.view.View;

class EnableBioLoginCancelListener implements View.OnClickListener {
    final EnableBioLoginActivity activity;

    EnableBioLoginCancelListener(EnableBioLoginActivity enableBioLoginActivity) {
        activity = enableBioLoginActivity;
    }

    @Override
    public void onClick(View view) {
        activity.requestBiometricAuth();
    }
}
