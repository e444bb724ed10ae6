/*
 * Dialog button handler that asks the splash activity for its next permission; the debug line is
 * logged only when requestNextPermission returns true.
 */
package com.m1.mym1.activity;

import android.content.DialogInterface;
import android.util.Log;

class SplashPermissionClickListener implements DialogInterface.OnClickListener {
	final SplashScreenActivity activity;

	SplashPermissionClickListener(final SplashScreenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (activity.requestNextPermission()) {
			Log.d("MainActivity", "CHECKING FOR PERMISSIONS");
		}
	}
}
