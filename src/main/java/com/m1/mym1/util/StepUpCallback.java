/*
 * Step-up listener posted with the relogin event. Success reruns loadUrl with the launcher's
 * stored url, repeating the token fetch; cancel dismisses the progress dialog.
 */
package com.m1.mym1.util;

import com.m1.mym1.ui.StepUpLoginDialog;

class StepUpCallback implements StepUpLoginDialog.StepUpListener {

    private final OneLoginUrlLauncher owner;

    StepUpCallback(OneLoginUrlLauncher owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess() {
        owner.loadUrl(owner.url);
    }

    @Override
    public void onCancel() {
        owner.dismissDialog();
    }

}
