/*
 * Moves the splash activity's shared pending permission index forward by one, then requests the
 * next permission. Returns early when the application context is null.
 */
package com.m1.mym1.activity;

import android.content.DialogInterface;

class SplashRetryCounterListener implements DialogInterface.OnClickListener {
	final SplashScreenActivity activity;

	SplashRetryCounterListener(final SplashScreenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (activity.getApplicationContext() == null) {
			return;
		}

		activity.pendingPermissionIndex.addAndGet(1);
		activity.requestNextPermission();
	}
}
