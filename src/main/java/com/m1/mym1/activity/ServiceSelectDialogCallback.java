/*
 * On the dialog button, resets the user session while preserving its settings, resets the service
 * manager, opens LoginActivity and finishes the service selection screen.
 */
package com.m1.mym1.activity;

import android.app.Dialog;
import android.content.Intent;

import com.m1.mym1.ui.MessageDialog;

class ServiceSelectDialogCallback implements MessageDialog.DialogButtonListener {
	final ServiceSelectActivity activity;

	ServiceSelectDialogCallback(final ServiceSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onButtonClick(Dialog dialog) {
		activity.userSession.resetPreservingSettings();
		activity.serviceManager.reset();

		Intent intent = new Intent(activity, LoginActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}
}
