/*
 * Forwards a dialog's cancel event to the wrapped callback's onCancel, ignoring which dialog was
 * cancelled, so one instance can serve several dialogs.
 */
package com.m1.mym1.util;

import android.content.DialogInterface;

import app.adapters.DialogCallback;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
    final DialogCallback callback;

    DialogCancelListener(DialogCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        callback.onCancel();
    }
}
