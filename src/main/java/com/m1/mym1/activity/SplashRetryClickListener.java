/*
 * Dialog retry handler that requests the splash activity's next permission and logs a debug line
 * only when that request returns true.
 */
package com.m1.mym1.activity;

import android.content.DialogInterface;
import android.util.Log;

class SplashRetryClickListener implements DialogInterface.OnClickListener {
	final SplashScreenActivity activity;

	SplashRetryClickListener(final SplashScreenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (activity.requestNextPermission()) {
			Log.d("MainActivity", "CHECKING FOR PERMISSIONS");
		}
	}
}
