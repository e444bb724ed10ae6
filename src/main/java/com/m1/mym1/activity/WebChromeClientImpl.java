package com.m1.mym1.activity;

import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebChromeClientImpl extends WebChromeClient {
    final WebViewActivity activity;

    WebChromeClientImpl(WebViewActivity webViewActivity) {
        activity = webViewActivity;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // Grants geolocation to every origin without prompting. The false flag means the grant is
        // not remembered.
        callback.invoke(origin, true, false);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Progress from 0 to 100 is passed straight to the bar.
        activity.progressBar.setProgress(newProgress);
    }
}
