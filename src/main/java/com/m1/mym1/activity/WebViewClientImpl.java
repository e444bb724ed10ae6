/*
 * Web client for WebViewActivity that drives its progress bar, fills a blank toolbar title from
 * the page title, shows the connection error on load failures, and keeps only internal URLs inside
 * the web view. Every navigation it intercepts becomes the activity's current url; external URLs
 * open through OneLoginUrlLauncher.openCustomTab.
 */
package com.m1.mym1.activity;

import android.content.ActivityNotFoundException;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.Logger;
import com.m1.mym1.util.OneLoginUrlLauncher;

class WebViewClientImpl extends WebViewClient {
    final WebViewActivity activity;

    WebViewClientImpl(WebViewActivity webViewActivity) {
        activity = webViewActivity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        String title = view.getTitle();
        // The page title is used only when the caller gave no title and the page has a real one;
        // blank, "about:blank" and "data:text/html," titles are skipped.
        if (!CommonUtil.isBlank(title) && !title.trim().equals("about:blank") && !title.equals("data:text/html,") &&
                CommonUtil.isBlank(activity.title))
            activity.toolbar.setText(title);

        // For webViewRoi pages this sets the title whenever the caller's title is blank, even to a
        // value the check above skipped.
        if (activity.webViewRoi && CommonUtil.isBlank(activity.title))
            activity.toolbar.setText(title);

        // Hidden after every finished load; onPageStarted shows it again.
        activity.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        activity.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest resReq, WebResourceError resErr) {
        // The detailed log is written only on API 23 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Logger.error("Failed loading url:" + resErr.getDescription() + "   errorCode:" + resErr.getErrorCode());
        }
        // Failed subresources such as images are ignored; only a main-frame failure shows the
        // connection error.
        if (resReq.isForMainFrame())
            activity.showConnectionError();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Recorded before the check, so Retry reloads the most recently requested address,
        // internal or not.
        activity.url = url;
        if (OneLoginUrlLauncher.isInternalUrl(url)) {
            // false lets the web view load internal URLs itself; true below tells it the app
            // handled the link.
            return false;
        } else {
            // startActivityForResult throws ActivityNotFoundException when no app handles the scheme.
            try {
                OneLoginUrlLauncher.openCustomTab(activity, url);
            } catch (ActivityNotFoundException e) {
                Logger.error("No activity found to handle url: " + url);
            }
            return true;
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Older callback with an int error code: it shows the connection error for every failure
        // it reports, without a main-frame check.
        super.onReceivedError(view, errorCode, description, failingUrl);
        Logger.error("Failed loading url:" + description + "   errorCode:" + errorCode);
        activity.showConnectionError();
    }
}
