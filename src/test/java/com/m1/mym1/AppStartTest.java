package com.m1.mym1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TabHost;

import com.google.firebase.messaging.FirebaseMessaging;
import com.m1.mym1.activity.EnableBioLoginActivity;
import com.m1.mym1.activity.LanguageActivity;
import com.m1.mym1.activity.LoginActivity;
import com.m1.mym1.activity.M1Application;
import com.m1.mym1.activity.MainActivity;
import com.m1.mym1.activity.MainControllerActivity;
import com.m1.mym1.activity.ServiceSelectActivity;
import com.m1.mym1.activity.TncActivity;
import com.m1.mym1.util.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;

/** The app's start from the manifest's launcher (SplashScreenActivity). */
@RunWith(AppHostRunner.class)
public class AppStartTest {

    @Test
    public void firstStartGoesThroughLanguageAndTermsToLogin() {
        Activity first = AppHost.launchPastSplash(false);
        assertEquals(LanguageActivity.class, first.getClass());
        // The splash registered the device and its push token with the backend before routing.
        String deviceId = M1Application.getUserSession().getAppDeviceId();
        assertFalse(CommonUtil.isBlank(deviceId));
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(),
                AppHost.server().device(deviceId).get("pushtoken").getAsString());

        AppHost.tapText(first, "Submit");
        TncActivity tnc = AppHost.follow(TncActivity.class);
        assertEquals(AppHost.server().webUrl() + "pages/tnc.html",
                shadowOf((WebView) tnc.findViewById(R.id.webview)).getLastLoadedUrl());

        AppHost.tapText(tnc, "I agree");
        AppHost.follow(LoginActivity.class);
    }

    @Test
    public void startWithStoredSessionReachesTheMainTabs() {
        AppHost.signIn("alice@example.com", "alice-pass");
        Activity first = AppHost.launchPastSplash(true);
        assertEquals(ServiceSelectActivity.class, first.getClass());

        AppHost.tapText(first, "My phone");
        AppHost.follow(MainControllerActivity.class);
        AppHost.tapText(AppHost.follow(EnableBioLoginActivity.class), "Later");
        MainActivity main = AppHost.follow(MainActivity.class);

        TabHost tabs = main.findViewById(android.R.id.tabhost);
        assertEquals(Arrays.asList("Account", "Usage", "Roaming", "Bill", "More"), AppHost.texts(tabs.getTabWidget()));
        // A mobile line lands on Usage, which shows the line's usage from the backend.
        assertEquals(1, tabs.getCurrentTab());
        assertTrue(AppHost.texts(main).contains("out of 50.00 GB"));
    }
}
