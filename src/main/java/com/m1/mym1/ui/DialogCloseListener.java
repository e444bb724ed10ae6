package com.m1.mym1.ui;

import android.view.View;

/**
 * Close button: dismisses any progress dialog, reports onCancel, then closes the login dialog.
 */
class DialogCloseListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        if(owner.progressDialog != null) owner.progressDialog.dismiss();
        if(owner.listener != null) owner.listener.onCancel();
        owner.dismiss();
    }

    final StepUpLoginDialog owner;

    DialogCloseListener(StepUpLoginDialog owner) {
        this.owner = owner;
    }
}
