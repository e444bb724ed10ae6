/*
 * Click handler whose only work is asking the switch-account activity to request biometric
 * permission.
 */
package com.m1.mym1.activity;

import android.view.View;

class SwitchBioLoginClickListener implements View.OnClickListener {
	final SwitchBioLoginAccountActivity activity;

	SwitchBioLoginClickListener(final SwitchBioLoginAccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.requestBiometricPermission();
	}
}
