/*
 * Web view client for login pages that tracks loading, captures cookies and sends links that leave
 * the login flow to outside apps. The page start and finish callbacks toggle the progress bar, and
 * a finished page under /ext/mym1/ has its cookies split and posted as a CookiesEvent on the
 * default EventBus. Once a page has loaded, other non-login URLs go to a chooser, with /migration/
 * URLs first shown in a message dialog whose confirm button does this through
 * ExternalLinkDialogListener. Load errors blank the page and show a Retry snackbar that calls the
 * RetryCallback through RetryClickListener.
 */
package com.m1.mym1.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;
import com.m1.mym1.R;
import com.m1.mym1.activity.M1Application;
import com.m1.mym1.bean.Cookies;
import com.m1.mym1.bean.event.CookiesEvent;
import com.m1.mym1.ui.MessageDialog;

import app.callback.RetryCallback;
import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class LoginWebViewClient extends WebViewClient {

    private ProgressBar progressBar;
    /**
     * Read by RetryClickListener; when null, the Retry action does nothing.
     */
    RetryCallback callback;
    /**
     * Read by ExternalLinkDialogListener to start the chooser.
     */
    Context context;
    /**
     * False until the first page finishes, and again after resetPageLoaded; while false, every URL
     * loads inside the web view.
     */
    private boolean pageLoaded = false;
    /**
     * Cleared on every finished page, so it holds only the cookies of the latest /ext/mym1/ page.
     */
    private Map<String, String> cookies = new HashMap();
    private Snackbar snackbar;
    private CoordinatorLayout coordinatorLayout;
    private LoginType loginType;
    private MessageDialog dialog;

    public enum LoginType{
        M1_LOGIN, SERVICE_LOGIN, STEP_UP
    }

    public LoginWebViewClient(Context context, RetryCallback callback, ProgressBar progressBar, MessageDialog dialog, CoordinatorLayout coordinatorLayout, LoginType loginType) {
        this.context = context;
        this.callback = callback;
        this.progressBar = progressBar;
        this.coordinatorLayout = coordinatorLayout;
        this.dialog = dialog;
        this.loginType = loginType;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Logger.debug("--------URL: "+url);
        cookies.clear();
        if(url.contains("/ext/mym1/")){
            String cookie = CookieManager.getInstance().getCookie(url);
            if(cookie!=null)
                storeCookies(cookie);
        }
        progressBar.setVisibility(View.GONE);
        pageLoaded = true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        progressBar.setVisibility(View.VISIBLE);
        Logger.debug("-----------URL on page started: "+url);
    }

    /**
     * Replaces the page with empty content and offers a retry when the main frame fails to load.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
        super.onReceivedError(view, req, rerr);
        Logger.error("http errorResponse:"+ rerr.getDescription());
        if (req.isForMainFrame()) {
            showConnectionError(view);
        }
    }

    @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onReceivedHttpError(
            WebView view,
            WebResourceRequest request,
            WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        Logger.error("http errorResponse1:"+errorResponse.getStatusCode()+"Reason:"+errorResponse.getReasonPhrase()+" Failing url:"+request.getUrl().getPath());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.error("OVERRIDE url:"+url);
        // After the first load, URLs containing "mlogin" in any case or "/ext/mym1/" stay in the
        // web view; all others are taken over, and returning true keeps the web view from loading
        // them itself.
        if(pageLoaded && !url.toLowerCase().contains("mlogin") && !url.contains("/ext/mym1/")) {
            if(url.contains("/migration/")){
                dialog.setTitle(M1Application.getAppContext().getString(R.string.m1_login));
                dialog.setMessage(ConfigProperties.getInstance().getStyledProperty("onelogin.migrate.txt"));
                dialog.setDismissible(false);
                dialog.setConfirmButtonText(context.getString(R.string.ok));
                dialog.setConfirmListener(new ExternalLinkDialogListener(this, url));
                dialog.showAt(view, Gravity.CENTER, 0, 0);
            }else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                Intent chooser = Intent.createChooser(intent, M1Application.getAppContext().getString(R.string.opens_with));
                context.startActivity(chooser);
            }
            return true;
        }
        return false;
    }

    public void resetPageLoaded(){
        pageLoaded = false;
    }

    public void showConnectionError(WebView view){
        // Blank content replaces the failed page, and an older snackbar is dismissed first so only
        // one Retry bar is shown.
        view.loadData("", null, "utf-8");

        if (snackbar != null) {
            snackbar.dismiss();
        }

        // Without a coordinator layout no retry is offered, only a log entry.
        if(coordinatorLayout!=null) {
            snackbar = Snackbar
                    .make(coordinatorLayout, "Connection Error", Snackbar.LENGTH_INDEFINITE)
                    .setAction("Retry", new RetryClickListener(this));

            snackbar.show();
        }else{
            Logger.error("[WARN] Coordinator Layout For Login is null, therefore skip snackbar from displaying");
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        Logger.error("Webview errorcode:"+errorCode+" description:"+description);
        showConnectionError(view);
    }

    // Splits the cookie header into name/value pairs and posts them as a CookiesEvent.
    private void storeCookies(String string){
        // Each token is split at the first "=" only, so values may hold "=": "a=1; b=x=y" gives a
        // to 1 and b to x=y. A token without "=" maps its name to itself, because first and last
        // are the same element.
        List<String> cookieList =(Arrays.asList(string.trim().split(";")));
        for(String token:cookieList){
            Logger.debug("Cookie: "+token.trim().split("=", 2)[0]);
            LinkedList<String> linkedList = new LinkedList<>(Arrays.asList(token.trim().split("=", 2)));
            cookies.put(linkedList.getFirst(), linkedList.getLast());
            Logger.debug(linkedList.getFirst());
        }
        Cookies cookies = new Cookies();
        cookies.cookies = this.cookies;
        // Posted as a successful CookiesEvent that carries this client's cookie map.
        CookiesEvent event = new CookiesEvent(-1, true, cookies, null);
        EventBus.getDefault().post(event);
    }
}
