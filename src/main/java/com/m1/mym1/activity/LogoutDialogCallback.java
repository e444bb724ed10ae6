/*
 * Handles the logout dialog's button by calling resetPreservingSettings on the user session,
 * resetting the main UI state, and opening the login screen. It then dismisses the host's
 * reloginDialog and finishes the host activity.
 */
package com.m1.mym1.activity;

import android.app.Dialog;
import android.content.Intent;

import com.m1.mym1.ui.MessageDialog;

class LogoutDialogCallback implements MessageDialog.DialogButtonListener {
    final SessionActivity host;

    LogoutDialogCallback(SessionActivity host) {
        this.host = host;
    }

    @Override
    public void onButtonClick(Dialog dialog) {
        M1Application.getUserSession().resetPreservingSettings();
        M1Application.getMainUiState().reset();
        final Intent intent= new Intent(host, LoginActivity.class);
        host.startActivity(intent);
        host.reloginDialog.dismiss();
        host.finish();
    }
}
