/*
 * Opens a url in a custom tab, in the system browser or in the in-app WebViewActivity, optionally
 * after appending a one-login token. loadUrlWithTitle opens the url directly when no token type is
 * set or a token has already been loaded. Otherwise fetchOneLoginToken shows a progress dialog,
 * registers this object on the EventBus and requests a token. onEvent then appends the token value
 * to the stored url and calls loadUrl again. A blank access token leads to a relogin event, and a
 * blank M1 id leads to a step-up event whose callback re-enters loadUrl with the same url.
 */
package com.m1.mym1.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.m1.mym1.R;
import com.m1.mym1.activity.M1Application;
import com.m1.mym1.activity.WebViewActivity;
import com.m1.mym1.bean.OneLoginToken;
import com.m1.mym1.bean.event.AbstractBeanEvent;
import com.m1.mym1.bean.event.OneLoginTokenEvent;
import com.m1.mym1.bean.event.ReloginEvent;
import com.m1.mym1.ui.AppSession;
import com.m1.mym1.util.cache.CacheManager;

import java.util.Locale;

public class OneLoginUrlLauncher {

    public static enum OpenMode {
        WEB_VIEW,
        CUSTOM_TAB,
        EXTERNAL
    }

    private Activity activity;
    private OneLoginToken oneLoginToken;
    private String title;
    /**
     * Package-visible so LoginCallback and StepUpCallback can retry with it. Holds the url from
     * the last loadUrlWithTitle call; after a token arrives, that includes the appended token.
     */
    String url;
    private OneLoginToken.Type tokenType;
    private ProgressHud progressDialog;
    private OpenMode openMode;
    /**
     * Set once a token arrives and never reset here, so later loads on this instance skip the
     * fetch.
     */
    private boolean tokenLoaded;

    public OneLoginUrlLauncher(Activity activity) {
        this(activity, OpenMode.CUSTOM_TAB);
    }

    public OneLoginUrlLauncher(Activity activity, OpenMode openMode) {
        this.activity = activity;
        tokenType = null;
        this.openMode = openMode;
        oneLoginToken = new OneLoginToken();
    }

    public void setTokenType(OneLoginToken.Type tokenType) {
        this.tokenType = tokenType;
    }

    /**
     * Rejects blank urls and the single dash that VersionProperties.getProperty returns for a
     * missing key.
     */
    private static boolean isValidUrl(String url) {
        return !CommonUtil.isBlank(url) && !url.equalsIgnoreCase("-");
    }

    /**
     * Reuses the title from the previous load, which stays null until loadUrlWithTitle has been
     * called with one.
     */
    public void loadUrl(String url) throws RuntimeException {
        loadUrlWithTitle(url, title);
    }

    final void dismissDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void setOpenMode(OpenMode openMode) {
        this.openMode = openMode;
    }

    public void loadUrlWithTitle(String url, String urlTitle) throws RuntimeException {
        // Load the url
        Logger.debug("Attempt to load url: " + url);
        // Stored before validation, so callbacks and onEvent retry whatever was last requested.
        this.url = url;
        this.title = urlTitle;

        if (!isValidUrl(url)) {
            Logger.info("Error loading url: " + url);
            return;
        }
        // Either no token is needed, or onEvent has already fetched one and passed the tokenized
        // url back in here.
        if (tokenType == null || tokenLoaded) {
            boolean temp = true;
            switch (openMode) {
                case CUSTOM_TAB:
                    openCustomTab(activity, url);
                    break;
                case EXTERNAL:
                    openExternal(activity, url);
                    break;
                case WEB_VIEW:
                    // WEB_VIEW accepts only hosts under company.example. Any other url is logged
                    // and thrown to the caller before the dialog dismissal and bus unregistration
                    // below.
                    if (!isInternalUrl(url)) {
                        String errorMessage = "Url:" + url + " is not an internal domain. Operation not supported";
                        RuntimeException exception = new RuntimeException(errorMessage);
                        Logger.reportError("Not an internal domain", exception);
                        throw exception;
                    }

                    // oneLoginToken is set in the constructor and from event beans, so the flag is
                    // true unless an event carried a null bean.
                    openWebView(activity, url, urlTitle, oneLoginToken == null?false : temp, false);
                    break;

            }
            // Closes any dialog left from a token fetch and drops the EventBus subscription once
            // the url has been opened.
            dismissDialog();
            unregisterFromBus();
        } else {
            fetchOneLoginToken();
        }
    }

    /**
     * Starts the tab through startActivityForResult with the CHROME_CUSTOM_TAB code, so the result
     * returns to the activity under that code.
     */
    public static void openCustomTab(Activity activity, String url) {
        Uri uri = Uri.parse(url);
        androidx.browser.customtabs.CustomTabsIntent.Builder builder = new androidx.browser.customtabs.CustomTabsIntent.Builder();
        builder.enableUrlBarHiding();
        androidx.browser.customtabs.CustomTabsIntent intent = builder.build();
        int reqCode = RequestCode.CHROME_CUSTOM_TAB.getCode();
        intent.intent.setData(uri);
        activity.startActivityForResult(intent.intent, reqCode);
    }

    public static void openWebView(Activity activity, String url, String title, boolean oneloginEvent, boolean isTextview) {

        Bundle bundle = new Bundle();

        // Url, title and both flags travel in one nested bundle under the WEBVIEWACTIVITYBUNDLE
        // extra.
        bundle.putString("WEBVIEWACTIVITYBUNDLEURL", url);
        bundle.putBoolean("webviewroi", oneloginEvent);
        bundle.putString("WEBVIEWACTIVITYBUNDLETITLE", title);
        bundle.putBoolean("WEBVIEWISTEXTVIEW", isTextview);

        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("WEBVIEWACTIVITYBUNDLE", bundle);
        activity.startActivity(intent);
    }

    public static void openExternal(Context context, String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
    }

    /**
     * Check if it is an internal url which should be opened in webview
     */
    public static boolean isInternalUrl(String url) {
        Uri parsedUri = Uri.parse(url);
        String uriHost = parsedUri.getHost();
        if (CommonUtil.isBlank(uriHost)) {
            return false;
        }
        String host = uriHost.toLowerCase(Locale.ROOT);
        return host.equals("company.example") || host.endsWith(".company.example");
    }

    private void fetchOneLoginToken() {
        // Any earlier dialog is dismissed first, so progressDialog tracks only one dialog at a
        // time.
        dismissDialog();
        progressDialog = ProgressHud.showMessage(activity, activity.getString(R.string.processing));
        CacheManager userSession = M1Application.getUserSession();
        if (CommonUtil.isBlank(userSession.getJwtAccessToken())) {
            onReloginRequired();
            return;
        }
        // tokenType is non-null here because loadUrlWithTitle opens directly when it is null. M1ID
        // falls through to the fetch when an M1 id exists. When the id is blank, the step-up event
        // is posted, no fetch happens and the dialog stays up until the callback.
        switch (tokenType) {
            case M1ID:
                // No M1 Id and require step up; prompt for step up
                if (CommonUtil.isBlank(userSession.getM1Id())) {
                    onStepUpLoginRequired();
                    break;
                }
            case MINDY:
            case SERVICE_ID:
                // Registering before the request lets the OneLoginTokenEvent reply reach onEvent.
                registerToBus();
                oneLoginToken.getOneLoginToken(tokenType, AppSession.getInstance().getSelectedServiceId());
        }
    }

    private void onReloginRequired() {
        ReloginEvent reloginEvent = new ReloginEvent();
        reloginEvent.errorType = AbstractBeanEvent.GeneralErrorType.RELOGIN_REQUIRED;
        de.greenrobot.event.EventBus.getDefault().post(reloginEvent);
        dismissDialog();
    }

    private void onStepUpLoginRequired() {
        ReloginEvent reloginEvent = new ReloginEvent();
        reloginEvent.errorType = AbstractBeanEvent.GeneralErrorType.STEPUP_LOGIN_REQUIRED;
        // On success, StepUpCallback reruns loadUrl with the same url; since no token has been
        // loaded, that calls fetchOneLoginToken again.
        reloginEvent.iStepUpLoginHandler = new StepUpCallback(this);
        de.greenrobot.event.EventBus.getDefault().post(reloginEvent);
    }

    private void unregisterFromBus() {
        if (de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
            de.greenrobot.event.EventBus.getDefault().unregister(this);
        }
    }

    private void registerToBus() {
        if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
            de.greenrobot.event.EventBus.getDefault().register(this);
        }
    }


    /**
     * EventBus calls this because the object registered itself. The token value is appended as is,
     * so url must already end where the token belongs: ...?t= plus value abc gives ...?t=abc.
     */
    public void onEvent(OneLoginTokenEvent event) {
        Logger.debug("Received OneLoginTokenEvent " + event);
        if (event.isSuccessful) {
            oneLoginToken = (OneLoginToken) event.bean;
            StringBuilder finalUrl = new StringBuilder(url);
            finalUrl.append(oneLoginToken.value);
            Logger.warn("Final onelogin token url = " + url);
            tokenLoaded = true;
            loadUrl(finalUrl.toString());
        } else {
            // Failure goes to ErrorHandler with a LoginCallback whose success retries the stored
            // url. The bus registration stays active for that retry.
            ErrorHandler.handleError(activity, event.errorType, event.responseStatus.description, new LoginCallback(this));
        }
    }


}
