package com.m1.mym1.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.facebook.react.bridge.ReactContext;
import com.m1.mym1.AppHost;
import com.m1.mym1.AppHostRunner;
import com.m1.mym1.R;
import com.m1.mym1.activity.ColdCardActivity;
import com.m1.mym1.activity.LoginActivity;
import com.m1.mym1.activity.M1Application;
import com.m1.mym1.activity.MainActivity;
import com.m1.mym1.activity.RefreshThemeActivity;
import com.m1.mym1.bridge.JsBridge.Js;
import com.m1.mym1.util.cache.CacheManager;

import app.fragment.BaseFragment;
import app.fragment.ReactNativeFragment;
import app.fragment.RootTabFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;


/**
 * The bridge modules that act on the screen hosting React Native: a signed-in user on
 * ColdCardActivity, the app's React host screen.
 */
@RunWith(AppHostRunner.class)
public class BridgeHostTest {

    private Activity host;
    private ReactContext react;

    @Before
    public void openReactScreen() {
        AppHost.signIn("alice@example.com", "alice-pass");
        host = AppHost.start(new Intent(AppHost.app(), ColdCardActivity.class));
        react = JsBridge.manager().getCurrentReactContext();
        assertFalse(host.isFinishing());
        while (shadowOf(AppHost.app()).getNextStartedActivity() != null) {
            // Only what the bridges start is looked at.
        }
    }

    private Js call(String module, String method, Object... args) {
        return JsBridge.call(react, module, method, args);
    }

    @Test
    public void stepUpShowsTheLoginDialogAndSettlesWithItsOutcome() {
        Js cancelled = call("AuthenticationBridge", "stepUpLogin");
        AppHost.tap(stepUpDialogView().findViewById(R.id.stepup_login_cancel_image));
        assertEquals("StepUp login failed", cancelled.message());

        Js stepped = call("AuthenticationBridge", "stepUpLogin");
        WebView page = stepUpDialogView().findViewById(R.id.stepup_login_webview);
        AppHost.submitLoginPage(page, "alice@example.com", "alice-pass");
        AppHost.waitFor("the step-up", () -> stepped.settled);
        assertEquals(true, stepped.value);
    }

    private android.view.View stepUpDialogView() {
        return ((FragmentActivity) host).getSupportFragmentManager().findFragmentByTag("fragment_edit_name").getView();
    }

    @Test
    public void backToNativeWithALineSelectsItAndRestartsTheTheme() {
        call("NavigationBridge", "backToNativeWith", "81112222");
        assertEquals("81112222", CacheManager.getInstance().getLastSelectedServiceId());
        assertEquals(RefreshThemeActivity.class.getName(), AppHost.nextStartedActivity().getComponent().getClassName());
        assertTrue(host.isFinishing());
    }

    @Test
    public void backToNativeClosesTheReactScreenOfTheTab() {
        M1Application.getMainUiState().saveSelectedServiceId(M1Application.getMainUiState().getServices().get(0).id);
        MainActivity main = (MainActivity) AppHost.start(new Intent(AppHost.app(), MainActivity.class));
        react = JsBridge.manager().getCurrentReactContext();
        RootTabFragment tab = (RootTabFragment) main.getSupportFragmentManager().findFragmentById(R.id.contentLayout);
        Fragment tabScreen = tab.getRootChildFragment();
        ((BaseFragment) tabScreen).openScreen(ReactNativeFragment.EntryPoint.BILL_STATEMENT, null);
        AppHost.settle();
        assertTrue(tab.getRootChildFragment() instanceof ReactNativeFragment);

        call("NavigationBridge", "backToNative");
        assertSame(tabScreen, tab.getRootChildFragment());
    }

    @Test
    public void backToNativeToLogoutEndsTheSessionAndOpensLogin() {
        call("NavigationBridge", "backToNativeToLogout");
        AppHost.waitFor("the login screen", () -> host.isFinishing());
        assertEquals(LoginActivity.class.getName(), AppHost.nextStartedActivity().getComponent().getClassName());
        assertEquals("", CacheManager.getInstance().getJwtAccessToken());
    }

    @Test
    public void permissionIsAskedOnceAndResolvesTheAnswer() {
        Js asked = call("PermissionBridge", "getPermission", Manifest.permission.CAMERA);
        assertFalse(asked.settled);
        AppHost.answerPermissionRequest(host, true);
        assertEquals(true, asked.value);

        Object lastRequest = shadowOf(host).getLastRequestedPermission();
        assertEquals(true, call("PermissionBridge", "getPermission", Manifest.permission.CAMERA).value);
        assertSame(lastRequest, shadowOf(host).getLastRequestedPermission());

        Js refused = call("PermissionBridge", "getPermission", Manifest.permission.RECORD_AUDIO);
        AppHost.answerPermissionRequest(host, false);
        assertEquals(false, refused.value);
    }

    @Test
    public void inAppBrowserOpensACustomTabAndResolvesWhenItCloses() {
        String url = "https://shop.company.example/plans";
        Js tab = call("InAppBrowserBridge", "openUrl", url);
        Intent opened = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(Uri.parse(url), opened.getData());
        assertEquals("CustomTabInUse", call("InAppBrowserBridge", "openUrl", "https://other.example/").code("code"));
        assertFalse(tab.settled);

        shadowOf(host).receiveResult(opened, Activity.RESULT_CANCELED, null);
        assertTrue(tab.settled);
        assertNull(tab.value);
    }
}
