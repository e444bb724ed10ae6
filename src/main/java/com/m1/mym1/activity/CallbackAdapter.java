/*
 * Adapts a LoginCallback to a StepUpListener: onSuccess and onCancel each call the same method on
 * the listener, which the constructor stores alongside a SessionActivity.
 */
package com.m1.mym1.activity;

import app.biometric.crypto.LoginCallback;
import com.m1.mym1.ui.StepUpLoginDialog.StepUpListener;

class CallbackAdapter extends LoginCallback {
	final SessionActivity activity;
	final StepUpListener callback;
	
	CallbackAdapter(SessionActivity activity, StepUpListener callback) {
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
