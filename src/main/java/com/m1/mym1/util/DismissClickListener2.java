/*
 * Click handler that dismisses the dialog first and then calls the callback's onConfirm, so the
 * callback runs after dismissal was requested; the clicked view is ignored.
 */
package com.m1.mym1.util;

import android.view.View;

import app.adapters.DialogCallback;
import com.m1.mym1.ui.ActivitySafeDialog;

final class DismissClickListener2 implements View.OnClickListener {
    final ActivitySafeDialog dialog;
    final DialogCallback callback;

    DismissClickListener2(ActivitySafeDialog dialog, DialogCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        callback.onConfirm();
    }
}
