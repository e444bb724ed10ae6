/*
 * Dialog button handler that starts the splash activity's location permission request, returning
 * early when the application context is null.
 */
package com.m1.mym1.activity;

import android.content.DialogInterface;

class SplashProceedClickListener implements DialogInterface.OnClickListener {
	final SplashScreenActivity activity;

	SplashProceedClickListener(final SplashScreenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (activity.getApplicationContext() == null) {
			return;
		}

		activity.requestLocationPermissions();
	}
}
