package com.m1.mym1.jobs.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;

import com.m1.mym1.AppHost;
import com.m1.mym1.AppHostRunner;
import com.m1.mym1.R;
import com.m1.mym1.activity.LoginActivity;
import com.m1.mym1.activity.TncActivity;
import com.m1.mym1.util.ConfigProperties;
import com.m1.mym1.util.VersionProperties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

/** The app's own checks as a screen comes up: config, update, maintenance, network. */
@RunWith(AppHostRunner.class)
public class StartChecksTest {

    /** A first start up to the terms screen (in English). */
    private static TncActivity toTerms() {
        Activity languages = AppHost.launchPastSplash(false);
        AppHost.tapText(languages, "Submit");
        return AppHost.follow(TncActivity.class);
    }

    /** Waits until the version file the app holds offers the version (downloaded in the background). */
    private static void waitForLatestVersion(String version) {
        AppHost.waitFor("the version file", () -> version.equals(VersionProperties.getInstance().getProperty("version.app.latest.android")));
    }

    private static Dialog waitForDialog() {
        AppHost.waitFor("a dialog", () -> AppHost.shownDialog() != null);
        return AppHost.shownDialog();
    }

    @Test
    public void theChosenLanguagesNewerRemoteConfigIsUsed() {
        Activity languages = AppHost.launchPastSplash(false);
        // The first start fetches every language's remote file over the bundled one ...
        String web = AppHost.server().webUrl();
        AppHost.waitFor("the remote config", () -> (web + "pages/tnc.html").equals(ConfigProperties.getInstance().getProperty("mym1.tnc")));
        // ... and one published later is newer than the app's copy.
        AppHost.server().setConfig("zh", "mym1.tnc", web + "pages/faq.html");
        AppHost.tapText(languages, "中文");
        AppHost.tapText(languages, "Submit");
        TncActivity tnc = AppHost.follow(TncActivity.class);
        assertEquals(web + "pages/faq.html", shadowOf((WebView) tnc.findViewById(R.id.webview)).getLastLoadedUrl());
        // The native screens follow the choice too: the terms' button and the login screen read Chinese.
        AppHost.tapText(tnc, "我同意");
        List<String> login = AppHost.texts(AppHost.follow(LoginActivity.class));
        assertTrue(login.contains("获取一次性密码"));
        // The remote file is the whole configuration: keys the server did not change keep their Chinese text.
        assertTrue(login.contains("请输入您的 8 位手机号码。我们将通过短信向您发送一次性密码。"));
    }

    @Test
    public void aNewerMinorVersionForcesTheUpdate() {
        AppHost.server().setLatestVersion("1.1.0");
        TncActivity tnc = toTerms();
        waitForLatestVersion("1.1.0");
        AppHost.leaveAndReturn(tnc);

        Dialog dialog = waitForDialog();
        assertTrue(AppHost.texts(dialog.getWindow().getDecorView()).contains("Version 1.1.0 is available. Please update the app."));
        assertFalse(shadowOf(dialog).isCancelable());
        assertFalse(dialog.findViewById(R.id.optional_buttons).isShown());
        AppHost.tap(dialog.findViewById(R.id.popup_btn));
        Intent store = AppHost.nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + tnc.getPackageName(), store.getDataString());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void aNewerPatchOnlyOffersTheUpdate() {
        AppHost.server().setLatestVersion("1.0.1");
        TncActivity tnc = toTerms();
        waitForLatestVersion("1.0.1");
        AppHost.leaveAndReturn(tnc);

        Dialog dialog = waitForDialog();
        assertFalse(dialog.findViewById(R.id.popup_btn).isShown());
        AppHost.tap(dialog.findViewById(R.id.popup_cancel));
        assertFalse(dialog.isShowing());
        assertNull(AppHost.nextStartedActivity());
        // The user goes on to log in.
        AppHost.tapText(tnc, "I agree");
        AppHost.follow(LoginActivity.class);
    }

    @Test
    public void maintenanceShowsUntilItIsOver() {
        AppHost.server().setMaintenance(true, "Back at 6 am.");
        TncActivity tnc = toTerms();

        Dialog dialog = waitForDialog();
        assertTrue(AppHost.texts(dialog.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("Maintenance", "Back at 6 am.")));
        assertFalse(shadowOf(dialog).isCancelable());

        AppHost.server().setMaintenance(false, null);
        AppHost.leaveAndReturn(tnc);
        AppHost.waitFor("the dialog to close", () -> !dialog.isShowing());
    }

    @Test
    public void theLoginScreenSaysWhenTheNetworkIsGoneAndReloadsWhenItIsBack() {
        AppHost.tapText(toTerms(), "I agree");
        LoginActivity login = AppHost.follow(LoginActivity.class);
        WebView page = login.findViewById(R.id.m1id_login_webview);

        ConnectivityManager network = (ConnectivityManager) AppHost.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);
        AppHost.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHost.settle();
        assertTrue(AppHost.texts(login).contains("No internet connection."));

        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        AppHost.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHost.settle();
        assertFalse(AppHost.texts(login).contains("No internet connection."));
        assertEquals(AppHost.server().webUrl() + "login?lang=en-US", shadowOf(page).getLastLoadedUrl());
    }
}
