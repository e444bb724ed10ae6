package com.m1.mym1.jobs.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.m1.mym1.AppHost;
import com.m1.mym1.R;
import com.m1.mym1.activity.LoginActivity;
import com.m1.mym1.activity.TncActivity;
import com.m1.mym1.bean.OtpLogin;
import com.m1.mym1.bean.event.OtpLoginEvent;
import com.m1.mym1.restclient.request.MyM1Request;
import com.m1.mym1.util.NetworkClientUtil;
import com.m1.mym1.util.cache.CacheManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.function.Supplier;

import de.greenrobot.event.EventBus;

/** The host's steps shared by the session tests: reaching the login screen and the web login page. */
final class SessionSteps {
    private SessionSteps() {
    }

    /** A fresh install's first start: language, T&C, then the login screen. */
    static LoginActivity toLoginScreen() {
        Activity language = AppHost.launchPastSplash(false);
        AppHost.tapText(language, "Submit");
        AppHost.tapText(AppHost.follow(TncActivity.class), "I agree");
        return AppHost.follow(LoginActivity.class);
    }

    /**
     * With Robolectric's display paused (ShadowChoreographer.setPaused), lets frames pass (20 ms
     * each) until the screen answers a non-null value: a pending layout holds back the app's other
     * main-thread work until its frame.
     */
    static <T> T frames(Activity activity, Supplier<T> shown) {
        for (int i = 0; i < 250; i++) {
            T value = shown.get();
            if (value != null) {
                return value;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            AppHost.settle();
        }
        throw new AssertionError("Nothing shown on " + activity.getClass().getSimpleName() + ": " + AppHost.texts(activity));
    }

    /**
     * Logs in by OTP on a line through the app's OtpLogin bean and stores the session as
     * OtpLoginFragment does (a token for that one line).
     */
    static void signInByOtp(String number) {
        OtpListener listener = new OtpListener();
        EventBus.getDefault().register(listener);
        try {
            OtpLogin otp = new OtpLogin();
            otp.requestOtp(MyM1Request.getInstance(AppHost.app()), number);
            AppHost.waitFor("the OTP", () -> listener.event != null);
            listener.event = null;
            otp.requestOtpToken(MyM1Request.getInstance(AppHost.app()), number, AppHost.server().lastOtp(number),
                    CacheManager.getInstance().getAppDeviceId(), false);
            AppHost.waitFor("the OTP token", () -> listener.event != null);
            assertTrue(listener.event.isSuccessful);
            CacheManager session = CacheManager.getInstance();
            session.setJwtAccessToken(otp.token);
            session.setCustId(otp.custId);
            session.setCustIdType(otp.custIdType);
            session.setLoginId(number);
            session.setTokenType(NetworkClientUtil.getTokenType(otp.token));
        } finally {
            EventBus.getDefault().unregister(listener);
        }
    }

    /** Receives the OtpLoginEvents of signInByOtp. */
    public static final class OtpListener {
        OtpLoginEvent event;

        public void onEvent(OtpLoginEvent event) {
            this.event = event;
        }
    }

    /** The HTTP status the backend answers to a call with the token (GET v1/corpusers/whitelist). */
    static int backendAnswer(String token) {
        try {
            HttpURLConnection call = (HttpURLConnection) new URL(AppHost.server().baseUrl() + "v1/corpusers/whitelist").openConnection();
            call.setRequestProperty("Authorization", token);
            return call.getResponseCode();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    static WebView loginWebView(LoginActivity login) {
        WebView webView = login.findViewById(R.id.m1id_login_webview);
        assertEquals(AppHost.server().webUrl() + "login?lang=en-US", shadowOf(webView).getLastLoadedUrl());
        return webView;
    }
}
