/*
 * Step-up listener handed to ErrorHandler when fetching a token fails. Success reloads the
 * launcher's current url, and cancel dismisses its progress dialog.
 */
package com.m1.mym1.util;

import com.m1.mym1.ui.StepUpLoginDialog;

class LoginCallback implements StepUpLoginDialog.StepUpListener {

    private final OneLoginUrlLauncher owner;

    LoginCallback(OneLoginUrlLauncher owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess() {
        Logger.warn("" + " Logged in with service id = " + owner.url);
        owner.loadUrl(owner.url);
    }

    @Override
    public void onCancel() {
        owner.dismissDialog();
    }

}
