package com.m1.mym1.jobs.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.m1.mym1.AppHost;
import com.m1.mym1.AppHostRunner;
import com.m1.mym1.R;
import com.m1.mym1.activity.EnableBioLoginActivity;
import com.m1.mym1.activity.EnableStepUpBioLoginActivity;
import com.m1.mym1.activity.LoginActivity;
import com.m1.mym1.activity.MainActivity;
import com.m1.mym1.activity.MainControllerActivity;
import com.m1.mym1.ui.StepUpLoginDialog;
import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.NetworkClientUtil;
import com.m1.mym1.util.cache.CacheManager;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.fragment.MoreFragment;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Logout, and the session guard of the screens that need a login (SessionActivity). */
@RunWith(AppHostRunner.class)
public class SessionGuardTest {

    @Test
    public void logoutFromTheServicePopupEndsTheSession() {
        AppHost.signIn("alice@example.com", "alice-pass");
        MainActivity main = AppHost.openMain("My phone");
        String token = CacheManager.getInstance().getJwtAccessToken();

        AppHost.tapText(main, "My phone 91234567");
        AppHost.tapText(shadowOf(AppHost.app()).getLatestPopupWindow().getContentView(), "Log Out");
        AppHost.follow(LoginActivity.class);
        assertTrue(CommonUtil.isBlank(CacheManager.getInstance().getJwtAccessToken()));
        assertEquals("the backend ended the session", 401, SessionSteps.backendAnswer(token));
    }

    @Test
    public void anExpiredLoginAsksToLogInAgain() {
        AppHost.signIn("alice@example.com", "alice-pass");
        MainActivity main = AppHost.openMain("My phone");
        AppHost.server().expireTokens();

        AppHost.tapText(main, "Bill");
        assertTrue(AppHost.dialogTexts().contains("Login Expired"));
        AppHost.tapText(AppHost.shownDialog().getWindow().getDecorView(), "Log In Again");
        AppHost.follow(LoginActivity.class);
        assertTrue(CommonUtil.isBlank(CacheManager.getInstance().getJwtAccessToken()));
    }

    @Test
    public void aStepUpLoginRetriesTheCall() {
        SessionSteps.signInByOtp("91234567");
        assertEquals(MainControllerActivity.class, AppHost.launchPastSplash(true).getClass());
        AppHost.tapText(AppHost.follow(EnableBioLoginActivity.class), "Later");
        MainActivity main = AppHost.follow(MainActivity.class);
        AppHost.tapText(main, "More");

        // The rewards points now need a login ID (an OTP login is of one line); the user pulls
        // the More screen to refresh it.
        AppHost.server().requireStepUp("v1/sunperkspoint");
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            for (Fragment shown : tab.getChildFragmentManager().getFragments()) {
                if (shown instanceof MoreFragment) {
                    ((SwipeRefreshLayout.OnRefreshListener) shown).onRefresh();
                }
            }
        }
        AppHost.settle();
        assertFalse(AppHost.texts(main).contains("1,200 pts"));
        StepUpLoginDialog stepUp = (StepUpLoginDialog) main.getSupportFragmentManager().findFragmentByTag("fragment_edit_name");
        WebView page = stepUp.getDialog().findViewById(R.id.stepup_login_webview);
        assertEquals(AppHost.server().webUrl() + "login?lang=en-US", shadowOf(page).getLastLoadedUrl());
        AppHost.submitLoginPage(page, "alice@example.com", "alice-pass");
        assertEquals("M1ID", NetworkClientUtil.getTokenType(CacheManager.getInstance().getJwtAccessToken()));

        EnableStepUpBioLoginActivity offer = AppHost.follow(EnableStepUpBioLoginActivity.class);
        AppHost.tapText(offer, "Later");
        AppHost.returnResult(offer, main);
        // The step-up's success asked for the points again.
        assertTrue(AppHost.texts(main).contains("1,200 pts"));
    }

    @Test
    public void theMainScreenWithoutALoginGoesToLogin() {
        // Android brings the main screen back after the session was cleared.
        AppHost.start(new Intent(AppHost.app(), MainActivity.class));
        AppHost.follow(LoginActivity.class);
    }
}
