/*
 * Forwards the two outcomes of a biometric LoginCallback, success and cancel, unchanged to the
 * StepUpLoginDialog.StepUpListener given at construction.
 */
package com.m1.mym1.activity;

import app.biometric.crypto.LoginCallback;
import com.m1.mym1.ui.StepUpLoginDialog;

class AuthResultAdapter extends LoginCallback {
	final ServiceSelectActivity activity;

	final StepUpLoginDialog.StepUpListener callback;

	AuthResultAdapter(final ServiceSelectActivity activity,
	                  final StepUpLoginDialog.StepUpListener callback) {
		this.activity = activity;
		this.callback = callback;
	}

	@Override
	public void onSuccess() {
		callback.onSuccess();
	}

	@Override
	public void onCancel() {
		callback.onCancel();
	}
}
