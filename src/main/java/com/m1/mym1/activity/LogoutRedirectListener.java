/*
 * Button handler for a message dialog that logs the user out: after dismissing the dialog it
 * resets the session (keeping settings) and the service manager, starts the login screen and
 * finishes the calling activity.
 */
package com.m1.mym1.activity;

import android.app.Dialog;
import android.content.Intent;

import com.m1.mym1.ui.MessageDialog;

/**
 * Dismisses the dialog, resets the session and redirects to the login screen.
 */
class LogoutRedirectListener implements MessageDialog.DialogButtonListener {
    final ServiceNameCustomization activity;

    LogoutRedirectListener(ServiceNameCustomization activity) {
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
