/*
 * Shows the terms and conditions page in a WebView and moves on once the terms are accepted. A
 * notification passed in the "ntfJson" extra is kept. If a notification exists and a session token
 * is stored, proceedAfterTnc opens NotificationActivity, and its result leads to
 * completeTncAndLogin; otherwise completeTncAndLogin runs right away. completeTncAndLogin sets the
 * "firsttime" preference to false, which SplashScreenActivity checks, and then opens login.
 */
package com.m1.mym1.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Button;

import com.m1.mym1.R;
import com.m1.mym1.bean.NotificationItem;
import com.m1.mym1.util.AnalyticsManager;
import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.ConfigProperties;
import com.m1.mym1.util.RequestCode;
import com.m1.mym1.util.cache.SharedPreferenceStore;

public class TncActivity extends BaseActivity {

    boolean acceptedFlag;
    Button agreeButton;
    private WebView webView;
    private NotificationItem notification;
    private com.google.gson.Gson gson;

    private void completeTncAndLogin() {
        // Once "firsttime" is false, SplashScreenActivity no longer routes here. The zero
        // transition arguments switch screens without animation.
        SharedPreferenceStore.getInstance().putBoolean("firsttime", false);
        final Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }

    final void proceedAfterTnc() {
        // Both a notification and a stored token are needed. Otherwise the notification is dropped
        // and the user goes straight to login.
        if (notification != null
                && !CommonUtil.isBlank(M1Application.getUserSession().getJwtAccessToken())) {
            final Intent intent = new Intent(this, NotificationActivity.class);
            intent.putExtra("ntfJson", gson.toJson(notification));
            startActivityForResult(intent, RequestCode.NOTIFICATION.getCode());
        } else {
            completeTncAndLogin();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapped with ViewPumpContextWrapper, so views inflated in this activity pass through
        // ViewPump.
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any NOTIFICATION result, whatever its resultCode or data, completes the terms flow and
        // opens login.
        switch (RequestCode.fromCode(requestCode)) {
            case NOTIFICATION:
                completeTncAndLogin();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tnc);
        gson = new com.google.gson.Gson();

        if (getIntent() != null) {
            String ntfJson = getIntent().getStringExtra("ntfJson");
            // A blank value leaves notification null.
            if (!CommonUtil.isBlank(ntfJson)) {
                notification = gson.fromJson(ntfJson, NotificationItem.class);
            }
        }

        agreeButton = (Button) findViewById(R.id.agree_button);
        webView = (WebView) findViewById(R.id.webview);
        // The page URL is the styled value of the "mym1.tnc" config property. JavaScript and zoom
        // controls are then turned on for that page.
        webView.loadUrl(ConfigProperties.getInstance().getStyledProperty("mym1.tnc"));

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(true);
        webView.setWebViewClient(new TncWebViewClient(this));
        // Accepting the terms is handled in TncActivityClickListener, and page loading in
        // TncWebViewClient, each given this activity.
        agreeButton.setOnClickListener(new TncActivityClickListener(this));
    }


    @Override
    public void onStart() {
        super.onStart();
        AnalyticsManager.logEvent("Terms and Condition screen", TncActivity.class.getName());
    }
}
