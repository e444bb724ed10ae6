/*
 * Forwards the WebView's page loading progress, from 0 to 100, to the progress bar of the owning
 * StepUpLoginDialog.
 */
package com.m1.mym1.ui;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ProgressChromeClient extends WebChromeClient {
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        owner.progressBar.setProgress(newProgress);
    }

    final StepUpLoginDialog owner;

    ProgressChromeClient(StepUpLoginDialog owner) {
        super();
        this.owner = owner;
    }
}
