/*
 * Handles link taps in pages that HtmlLoadTask loads, sending non-web schemes to other apps and
 * web links to the app's own web screen.
 */
package com.m1.mym1.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.m1.mym1.activity.MainActivity;
import com.m1.mym1.util.Logger;

class WebViewUrlClient extends WebViewClient {
    final HtmlLoadTask parentTask;
    final WebView webView;

    WebViewUrlClient(HtmlLoadTask parentTask, WebView webView) {
        this.parentTask = parentTask;
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // A link such as "tel:" or "mailto:" becomes an ACTION_VIEW intent started from the stored
        // view's context. Returning true stops the WebView loading it, and a missing handler is
        // only logged.
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                this.webView.getContext().startActivity(browserIntent);
            } catch (ActivityNotFoundException e) {
                Logger.error("No activity found to handle url: " + url);
            }
            return true;
        } else {
            Logger.error("Context Instance of MainActivity:" + (this.webView.getContext() instanceof MainActivity));
            // An http or https link inside MainActivity prepares DisclaimerContainer with the
            // task's title and opens the URL in the app's web view; in any other context,
            // returning false lets the WebView load the link itself.
            if (this.webView.getContext() instanceof MainActivity) {
                DisclaimerContainer.prepareScreen(parentTask.title, url);
                ((MainActivity)this.webView.getContext()).openWebView("", url, false);
                return true;
            } else {
                return false;
            }
        }
    }
}
