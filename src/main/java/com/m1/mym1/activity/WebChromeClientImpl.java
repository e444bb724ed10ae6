/*
 * Chrome client for WebViewActivity that routes geolocation permission prompts to
 * DialogHelper.askLocation and shows page load progress, from 0 to 100, on the activity's progress
 * bar.
 */
package com.m1.mym1.activity;

import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.m1.mym1.util.DialogHelper;

class WebChromeClientImpl extends WebChromeClient {
    final WebViewActivity activity;

    WebChromeClientImpl(WebViewActivity webViewActivity) {
        activity = webViewActivity;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // Asks the user before granting geolocation to the origin.
        DialogHelper.askLocation(activity, origin, callback);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // WebViewClientImpl shows and hides the bar; this only sets its level.
        activity.progressBar.setProgress(newProgress);
    }
}
