/*
 * Click handler for EnableBioLoginActivity that marks biometric setup as seen, stores touch link
 * index 1 in the user session, then opens the main activity.
 */
package com.m1.mym1.activity;

import android.view.View;

class EnableBioLoginSubmitListener implements View.OnClickListener {
    final EnableBioLoginActivity activity;

    EnableBioLoginSubmitListener(EnableBioLoginActivity enableBioLoginActivity) {
        activity = enableBioLoginActivity;
    }

    @Override
    public void onClick(View view) {
        activity.userSession.setSeenBiometricLoginSetup(true);
        activity.userSession.setTouchLinkIndex(1);
        activity.openMainActivity();
    }
}
