package com.m1.mym1.activity;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the Agree button of a TncActivity disabled until the terms page has loaded once; from
 * then on acceptedFlag is set and Agree stays enabled.
 */
class TncWebViewClient extends WebViewClient {
    final TncActivity activity;

    TncWebViewClient(TncActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        activity.agreeButton.setEnabled(activity.acceptedFlag);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.acceptedFlag = true;
        activity.agreeButton.setEnabled(true);
    }
}
