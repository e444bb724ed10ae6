/*
 * Handles the confirm button of a logout dialog: it dismisses the dialog, clears the user session
 * while keeping settings, resets the service manager, then opens the login screen and finishes the
 * hosting activity.
 */
package com.m1.mym1.activity;

import android.app.Dialog;
import android.content.Intent;

import com.m1.mym1.ui.MessageDialog;

/**
 * Dismisses the dialog, resets the session and returns to the login screen.
 */
class LogoutConfirmListener implements MessageDialog.DialogButtonListener {
    final ServiceNameCustomization activity;

    LogoutConfirmListener(ServiceNameCustomization activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(Dialog dialog) {
        dialog.dismiss();
        activity.userSession.resetPreservingSettings();
        activity.serviceManager.reset();
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
