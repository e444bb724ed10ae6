/*
 * Configures a CustomWebView for in-app browsing and holds the state its event clients share: the
 * whitelist that decides which URLs stay in the view, the current URL that Retry reloads, and an
 * optional WebViewCallback. Construction configures the view immediately, and loadUrl then records
 * the whitelist and starts loading. WebPageEventClient and WebChromeEventClient read these
 * package-private fields and call showConnectionError, whose Retry action reloads currentUrl.
 */
package com.m1.mym1.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;

import com.google.android.material.snackbar.Snackbar;
import com.m1.mym1.ui.CustomWebView;

public class WebViewManager {
    private String lastUrl;
    private Snackbar errorSnackbar;
    private View.OnClickListener retryListener = new ReloadClickListener(this);

    /**
     * Set by loadUrl and by every navigation that stays in the view.
     */
    String currentUrl;
    /**
     * Comes from loadUrl's varargs; null or empty lets every URL load in the view.
     */
    String[] whitelistUrls;

    private Context context;
    CustomWebView webView;
    /**
     * Null unless the three-argument constructor is used, so every caller checks it first.
     */
    protected WebViewCallback callback;

    /**
     * Configures the given web view and routes its page events through this manager.
     *
     * @param context The objects context
     * @param webView The CustomWebView that this should be applied to
     */
    public WebViewManager(Context context,
                          CustomWebView webView) {
        this.context = context;
        this.webView = webView;

        this.callback = null;


        // The clients are attached here, before the three-argument constructor assigns the
        // callback. They read the field when events arrive, so they see the callback once it is
        // set.
        configureWebView();
    }

    /**
     * Configures the given web view and routes its page events through this manager.
     *
     * @param context  The objects context
     * @param webView  The CustomWebView that this should be applied to
     * @param onResult A listener that will handle the different responses of the webview
     */
    public WebViewManager(Context context,
                          CustomWebView webView,
                          WebViewCallback onResult) {
        this(context, webView);
        this.callback = onResult;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView() {

        webView.getSettings().setJavaScriptEnabled(true);
        // MIXED_CONTENT_COMPATIBILITY_MODE, available from Lollipop, lets an HTTPS page load some
        // HTTP subresources the way a browser would.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            WebSettings settings = webView.getSettings();
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.setWebViewClient(new WebPageEventClient(this));
        webView.setWebChromeClient(new WebChromeEventClient(this));

        // Wide viewport and overview mode fit the page to the screen width. Pinch zoom works
        // without on-screen buttons, and DOM storage serves pages that use localStorage.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setDomStorageEnabled(true);
    }

    public void loadUrl(String url, String... whitelistUrls) {
        // "-" counts as no URL, just like a blank one. Nothing loads, and the previous whitelist
        // and currentUrl stay as they were.
        if (CommonUtil.isBlank(url) || url.equalsIgnoreCase("-")) {
            CommonUtil.showToast(context, "No URL to load");
            notifyError("No Url to load");
        } else {
            lastUrl = url;
            // Each load replaces the whitelist, so calling loadUrl(url) with no entries lets any
            // link stay in the view.
            this.whitelistUrls = whitelistUrls;
            this.currentUrl = url;
            webView.loadUrl(url);
        }
    }

    void showConnectionError() {
        // Empty content replaces the failed page so the web view's own error page does not stay
        // visible.
        webView.loadData("", null, "utf-8");
        // Any earlier error snackbar is dismissed so that only one is shown at a time.
        if (errorSnackbar != null) {
            errorSnackbar.dismiss();
        }

        errorSnackbar = Snackbar.make(webView, "Connection Error",
                Snackbar.LENGTH_INDEFINITE);
        // LENGTH_INDEFINITE keeps the snackbar on screen until it is dismissed or replaced by the
        // next error.
        errorSnackbar.setAction("Retry", retryListener);
        errorSnackbar.show();
    }

    private void notifyError(String errorMessage) {
        if (callback != null) {
            callback.onErrorOccurred(errorMessage);
        }
    }

    /**
     * onErrorOccurred is only called from loadUrl when there is no URL; connection errors go to
     * the snackbar instead. onPageFinished receives null for blank titles.
     */
    public interface WebViewCallback {
        void onErrorOccurred(String errorMessage);

        void onProgressChanged(int progress);

        void onPageStarted(String url);

        void onPageFinished(String title);
    }
}
