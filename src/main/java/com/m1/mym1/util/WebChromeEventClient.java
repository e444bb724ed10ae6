/*
 * Relays web view chrome events to the owning WebViewManager. Geolocation prompts go to
 * DialogHelper with the web view's context, and loading progress goes to the manager's callback
 * when one is set.
 */
package com.m1.mym1.util;

import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebChromeEventClient extends WebChromeClient {

    final WebViewManager webViewManager;

    WebChromeEventClient(WebViewManager webViewManager) {
        this.webViewManager = webViewManager;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin,
                                                   GeolocationPermissions.Callback callback) {
        // Asks the user before granting geolocation to the origin.
        DialogHelper.askLocation(webViewManager.webView.getContext(), origin, callback);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // The callback stays null when the two-argument WebViewManager constructor is used, so
        // progress is then dropped.
        if (webViewManager.callback != null) {
            webViewManager.callback.onProgressChanged(newProgress);
        }
    }
}
