/*
 * Routes page events from the web view back to its WebViewManager. Page start and finish notify
 * the manager's callback, and load failures make the manager show its connection error. Each
 * navigation is checked against the whitelist stored by loadUrl. A URL matching an entry, or any
 * URL when no whitelist is set, loads in the view and becomes currentUrl, which Retry reloads; any
 * other URL goes to an external app through ACTION_VIEW.
 */
package com.m1.mym1.util;

import android.graphics.Bitmap;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Locale;

class WebPageEventClient extends WebViewClient {

    final WebViewManager webViewManager;

    WebPageEventClient(WebViewManager webViewManager) {
        this.webViewManager = webViewManager;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        String title = view.getTitle();
        // Titles that are only a blank page or an empty data URL are reported as null rather than
        // passed on as a title.
        if (title.trim().equals("about:blank") || title.equals("data:text/html,")) {
            title = null;
        }
        if (webViewManager.callback != null) {
            webViewManager.callback.onPageFinished(title);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (webViewManager.callback != null) {
            webViewManager.callback.onPageStarted(url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // This older callback shows the connection error for every failure it reports, not only
        // for the top-level page.
        super.onReceivedError(view, errorCode, description, failingUrl);
        Logger.info("Failed loading url:" + description + "   errorCode:" + errorCode);
        webViewManager.showConnectionError();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.debug("shouldOverrideUrlLoading: " + url);
        // The whitelist check runs only for a non-blank URL with a non-empty whitelist; otherwise
        // control falls through and the URL loads in the view.
        if (!(CommonUtil.isBlank(url) || (webViewManager.whitelistUrls == null ||
                webViewManager.whitelistUrls.length <= 0))) {
            boolean urlWhitelistMatched = false;
            for (String whitelistedUrl : webViewManager.whitelistUrls) {
                Logger.debug("whitelistUrl: " + whitelistedUrl);
                if (isWhitelisted(url, whitelistedUrl)) {
                    Logger.debug("url is whitelisted, will load within webview");
                    urlWhitelistMatched = true;
                    break;
                }
            }
            if (!urlWhitelistMatched) {
                Logger.debug("url attempted to load is not whitelisted, will attempt to load externally.");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                try {
                    webViewManager.webView.getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Logger.info("No application found to open url: " + url);
                }
                // Returning true tells the WebView the URL is handled, so it never loads in the
                // view, even when no external app could open it.
                return true; // consume redirect URL
            }
        }
        Logger.debug("Whitelist Urls not found, will load any urls within webview");
        // Only URLs that stay in the view update currentUrl, so Retry reloads the last in-view
        // page and never an external link.
        webViewManager.currentUrl = url;
        return false;
    }

    private static boolean isWhitelisted(String url, String whitelistedUrl) {
        // The entry must first appear somewhere in the URL as plain text.
        if (whitelistedUrl == null || !url.contains(whitelistedUrl)) {
            return false;
        }
        // Entries without a scheme get a "//" prefix so Uri parses them as network paths and
        // yields a host: "site.test/pay" gives site.test.
        String entryHost = whitelistedUrl.contains("://")
                ? Uri.parse(whitelistedUrl).getHost()
                : Uri.parse("//" + whitelistedUrl).getHost();
        // An entry with no host passes on the substring match alone.
        if (CommonUtil.isBlank(entryHost)) {
            return true;
        }
        String host = Uri.parse(url).getHost();
        if (CommonUtil.isBlank(host)) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        entryHost = entryHost.toLowerCase(Locale.ROOT);
        // The URL's host must equal the entry's host or be a subdomain of it, ignoring case. For
        // the entry site.test, pay.site.test passes but othersite.test does not, because the dot
        // is required.
        return host.equals(entryHost) || host.endsWith("." + entryHost);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (Build.VERSION.SDK_INT >= 23) {
            Logger.info("Failed loading url:" + error.getDescription() + "   errorCode:" + error.getErrorCode());
        }
        // Only a failure of the top-level page replaces the page with the error; subresource
        // failures are only logged. getDescription and getErrorCode need API 23.
        if (request.isForMainFrame()) {
            webViewManager.showConnectionError();
        }
    }
}
