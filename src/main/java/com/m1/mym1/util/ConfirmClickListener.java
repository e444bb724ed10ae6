package com.m1.mym1.util;

import android.view.View;

/**
 * The optional update's confirm button: closes the dialog and opens the app's store page.
 */
class ConfirmClickListener extends UpdateClickListener {

    ConfirmClickListener(AppUpdateChecker checker) {
        super(checker);
    }

    @Override
    public void onClick(View view) {
        updater.updateDialog.dismiss();
        super.onClick(view);
    }
}
