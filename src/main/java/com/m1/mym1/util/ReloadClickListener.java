/*
 * Reloads the manager's currentUrl into its web view on click; WebViewManager uses it as the Retry
 * action of its connection-error snackbar.
 */
package com.m1.mym1.util;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
    final WebViewManager webViewManager;

    ReloadClickListener(WebViewManager webViewManager) {
        this.webViewManager = webViewManager;
    }

    @Override
    public void onClick(View v) {
        webViewManager.webView.loadUrl(webViewManager.currentUrl);
    }
}
