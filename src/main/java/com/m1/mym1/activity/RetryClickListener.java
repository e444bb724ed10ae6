/*
 * Snackbar Retry action that reloads WebViewActivity's current url, which WebViewClientImpl
 * updates on each navigation it intercepts.
 */
package com.m1.mym1.activity;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final WebViewActivity activity;

    RetryClickListener(WebViewActivity webViewActivity) {
        activity = webViewActivity;
    }

    @Override
    public void onClick(View view) {
        activity.webView.loadUrl(activity.url);
    }
}
