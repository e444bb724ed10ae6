/*
 * Click handler that marks biometric setup as seen, sets the touch link index to 0, then sends the
 * switch-account screen on to the main screen.
 */
package com.m1.mym1.activity;

import android.view.View;

class SwitchBioLoginAcceptListener implements View.OnClickListener {
	final SwitchBioLoginAccountActivity activity;

	SwitchBioLoginAcceptListener(final SwitchBioLoginAccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.session.setSeenBiometricLoginSetup(true);
		activity.session.setTouchLinkIndex(0);
		activity.goToMainScreen();
	}
}
