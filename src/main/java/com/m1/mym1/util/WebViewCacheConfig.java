/*
 * Disables the web view's app cache, cached responses and saved form data, so pages load from the
 * network each time.
 */
package com.m1.mym1.util;

import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViewCacheConfig {
    public static void configureNoCache(WebView webview) {
        webview.getSettings().setAppCacheEnabled(false);
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webview.getSettings().setSaveFormData(false);
    }
}
