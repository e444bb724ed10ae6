/*
 * Click handler with the same effect as the accept listener: setup is marked seen, the touch link
 * index is set to 0, then the main screen opens.
 */
package com.m1.mym1.activity;

import android.view.View;

class SwitchBioLoginConfirmListener implements View.OnClickListener {
	final SwitchBioLoginAccountActivity activity;

	SwitchBioLoginConfirmListener(final SwitchBioLoginAccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.session.setSeenBiometricLoginSetup(true);
		activity.session.setTouchLinkIndex(0);
		activity.goToMainScreen();
	}
}
