/*
 * Viewer launched with a "WEBVIEWACTIVITYBUNDLE" bundle giving a title, a URL or, when
 * "WEBVIEWISTEXTVIEW" is set, HTML text, and an optional agree action. HTML text is shown in a
 * scrolling TextView; a URL is loaded in a JavaScript-enabled CustomWebView whose
 * WebViewClientImpl and WebChromeClientImpl read and write this activity's package-private url,
 * title, progress bar and toolbar fields. With an action, the agree button and the toolbar each
 * return result code 401 with action "apply" or "cancel". Load errors blank the page and show a
 * snackbar whose Retry reloads the current url.
 */
package com.m1.mym1.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.google.android.material.snackbar.Snackbar;
import com.m1.mym1.R;
import com.m1.mym1.ui.CustomWebView;
import com.m1.mym1.ui.SubToolbar;
import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.Logger;
import com.m1.mym1.util.WebViewCacheConfig;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {

    SubToolbar toolbar;
    /**
     * Set from the bundle, then replaced by WebViewClientImpl on each intercepted navigation, so
     * Retry reloads the last address requested.
     */
    String url;
    ProgressBar progressBar;
    CustomWebView webView;
    /**
     * From the "webviewroi" extra; when true, the user agent gets a " mym1app/1.0" suffix, caching
     * is turned off, and the page title may fill a blank screen title.
     */
    boolean webViewRoi;
    /**
     * The bundle title; when blank, WebViewClientImpl may put the page title on the toolbar.
     */
    String title;
    private TextView textView;
    /**
     * When true the screen returns a result: the agree button gives "apply", the toolbar gives
     * "cancel", both with result code 401.
     */
    private boolean hasAction = false;
    private RelativeLayout agreeButtonContainer;
    private Button agreeButton;
    private RelativeLayout webViewContainer;
    private NestedScrollView scrollView;
    /**
     * Kept so a second error dismisses the previous snackbar instead of stacking another.
     */
    private Snackbar connectionSnackbar;
    /**
     * One listener shared by every snackbar's Retry action.
     */
    private View.OnClickListener retryListener = new RetryClickListener(this);

    @Override
    protected void attachBaseContext(Context newBase) {
        // Unlike LocalizedActivity, only ViewPump wraps the context here; no LocaleManager
        // wrapping is applied.
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(newBase));
    }

    public void showConnectionError() {
        // Empty data blanks the view behind the snackbar.
        webView.loadData("", null, "utf-8");
        if (connectionSnackbar != null) {
            connectionSnackbar.dismiss();
        }

        // LENGTH_INDEFINITE keeps the snackbar up until it is dismissed, for example by the next
        // error.
        connectionSnackbar = Snackbar.make(webView, "Connection Error", Snackbar.LENGTH_INDEFINITE)
                .setAction("Retry", retryListener);
        connectionSnackbar.show();
    }

    @Override
    public void onClick(View v) {
        // Only taps on the sub-toolbar are handled; any other view is ignored. Without an action
        // the screen just finishes, leaving the default cancelled result with no data.
        if (v.getId() == toolbar.getId()) {
            if (!hasAction)
                finish();
            else {
                // With an action, leaving through the toolbar counts as a decline: result 401 with
                // action "cancel".
                Intent i = new Intent();
                i.putExtra("action", "cancel");
                setResult(401, i);
                finish();
            }
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        webView = (CustomWebView) findViewById(R.id.webview);
        textView = (TextView) findViewById(R.id.textview);
        toolbar = (SubToolbar) findViewById(R.id.subtoolbar);
        agreeButtonContainer = (RelativeLayout) findViewById(R.id.agreeButtonContainer);
        webViewContainer = (RelativeLayout) findViewById(R.id.webview_container);
        agreeButton = (Button) findViewById(R.id.agree_button);
        progressBar = (ProgressBar) findViewById(R.id.webview_progressbar);
        scrollView = findViewById(R.id.scrollView);

        toolbar.setOnClickListener(this);

        // Every input comes from this bundle; without it the screen keeps its layout defaults and
        // only the toolbar listener is set.
        final Bundle bundle = getIntent().getBundleExtra("WEBVIEWACTIVITYBUNDLE");

        if (bundle == null) {
            Logger.info("Required bundle to indicate title and Url");
            return;
        }
        // Missing keys fall back to an empty title and no action.
        title = bundle.getString("WEBVIEWACTIVITYBUNDLETITLE", "");
        hasAction = bundle.getBoolean("WEBVIEWACTIVITYBUNDLEACTION", false);

        toolbar.setText(title);

        // In text mode the URL key holds HTML, rendered through CommonUtil.fromHtmlSafe; the web
        // view container is hidden and url stays unset.
        if (bundle.getBoolean("WEBVIEWISTEXTVIEW", false)) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(CommonUtil.fromHtmlSafe(bundle.getString("WEBVIEWACTIVITYBUNDLEURL", "")));
            scrollView.setVisibility(View.VISIBLE);
            scrollView.setEnabled(true);
            webViewContainer.setVisibility(View.GONE);
        } else {
            scrollView.setVisibility(View.GONE);
            scrollView.setEnabled(false);
            webViewContainer.setVisibility(View.VISIBLE);
            // Asks the container's parents not to intercept touches, so scroll and zoom gestures
            // reach the web view.
            webViewContainer.requestDisallowInterceptTouchEvent(true);
            webView.getSettings().setJavaScriptEnabled(true);
            // Compatibility mixed-content mode exists from Lollipop and lets a secure page load
            // some insecure content as a browser would.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            textView.setVisibility(View.GONE);
            url = bundle.getString("WEBVIEWACTIVITYBUNDLEURL", "");
            webViewRoi = bundle.getBoolean("webviewroi", false);
            // The default agent is read first so the marker is appended rather than replacing it:
            // an agent A becomes "A mym1app/1.0".
            final String ALTERNATE_USER_AGENT_DEFAULT = webView.getSettings().getUserAgentString();
            if (webViewRoi) {
                webView.getSettings().setUserAgentString(ALTERNATE_USER_AGENT_DEFAULT + " mym1app/1.0");
                WebViewCacheConfig.configureNoCache(webView);
            }
            webView.loadUrl(url);
            // These clients hold this activity and write its url, progress bar and toolbar.
            webView.setWebViewClient(new WebViewClientImpl(this));
            webView.setWebChromeClient(new WebChromeClientImpl(this));
            // Overview mode with a wide viewport fits wide pages to the screen; pinch zoom works
            // while the on-screen zoom buttons stay hidden.
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
            // The geolocation store lives in app files. WebChromeClientImpl asks before it grants
            // location to an origin.
            webView.getSettings().setGeolocationDatabasePath(getFilesDir().getPath());
            // DOM storage lets pages use localStorage and sessionStorage.
            webView.getSettings().setDomStorageEnabled(true);
        }

        // The agree button appears only when the caller asked for an action.
        if (hasAction) {
            agreeButtonContainer.setVisibility(View.VISIBLE);

            agreeButton.setOnClickListener(new AgreeClickListener(this));
        } else {
            agreeButtonContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys the web view so its resources are released along with the activity.
        webView.destroy();
    }
}
