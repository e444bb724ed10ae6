/*
 * On successful biometric login, records setup as seen and the touch link index as 0, then moves
 * to the main screen; no other outcome is overridden here.
 */
package com.m1.mym1.activity;

import app.biometric.crypto.LoginCallback;

class SwitchBioLoginCallback extends LoginCallback {
	final SwitchBioLoginAccountActivity activity;

	SwitchBioLoginCallback(final SwitchBioLoginAccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess() {
		activity.session.setSeenBiometricLoginSetup(true);
		activity.session.setTouchLinkIndex(0);
		activity.goToMainScreen();
	}
}
