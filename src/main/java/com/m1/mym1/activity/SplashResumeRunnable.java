/*
 * The first run only sets startupChecked; every later run routes onward, so routing needs at least
 * two runs.
 */
package com.m1.mym1.activity;

class SplashResumeRunnable implements Runnable {
	final SplashScreenActivity activity;

	SplashResumeRunnable(final SplashScreenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.startupChecked) {
			activity.routeAfterStartup();
		} else {
			activity.startupChecked = true;
		}
	}
}
