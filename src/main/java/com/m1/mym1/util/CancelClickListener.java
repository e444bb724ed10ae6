/*
 * Click handler that cancels the dialog it was built with, whatever view was clicked.
 */
package com.m1.mym1.util;

import android.view.View;

import com.m1.mym1.ui.ActivitySafeDialog;

final class CancelClickListener implements View.OnClickListener {
    final ActivitySafeDialog dialog;

    CancelClickListener(ActivitySafeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.cancel();
    }
}
