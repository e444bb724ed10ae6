/*
 * Routes links clicked inside a disclaimer WebView. Schemes other than http and https go to
 * another app through ACTION_VIEW. Web links open in MainActivity's own web view screen with the
 * stored header when the WebView sits in MainActivity. In any other host, the WebView loads them
 * itself.
 */
package com.m1.mym1.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.m1.mym1.activity.MainActivity;
import com.m1.mym1.util.Logger;

class DisclaimerWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Hand URLs that are not http(s) over to another app
        if( !url.startsWith("http://") && !url.startsWith("https://") ) {
            Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                container.webView.getContext().startActivity(viewIntent);
            } catch (ActivityNotFoundException e) {
                Logger.error("No app can open URL: " + url);
            }
            // Returns true even when no app handled the link, so the WebView never tries to load
            // the unsupported scheme.
            return true;
        }
        
        Logger.error("Context Instance of MainActivity:" + (container.webView.getContext() instanceof MainActivity));
        if(container.webView.getContext() instanceof MainActivity) {
            DisclaimerContainer.prepareScreen(header, url);
            ((MainActivity)container.webView.getContext()).openWebView("", url, false);
            return true;
        }
        
        return false;
    }

    final DisclaimerContainer container;
    final String header;

    DisclaimerWebViewClient(DisclaimerContainer container, String header) {
        super();
        this.container = container;
        this.header = header;
    }
}
