/*
 * Snackbar Retry action that forwards the tap to the login client's RetryCallback, doing nothing
 * when none was given.
 */
package com.m1.mym1.util;

import android.view.View;

class RetryClickListener implements View.OnClickListener {

    final LoginWebViewClient client;

    RetryClickListener(LoginWebViewClient client) {
        this.client = client;
    }

    @Override
    public void onClick(View v) {
        if (client.callback != null) client.callback.onRetry();
    }
}
