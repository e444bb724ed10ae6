package com.m1.mym1.jobs.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.PopupWindow;

import com.m1.mym1.AppHost;
import com.m1.mym1.R;
import com.m1.mym1.activity.MainActivity;
import com.m1.mym1.util.cache.CacheManager;

/** The host's steps shared by the main-screen tests. */
final class MainSteps {
    private MainSteps() {
    }

    /** A user who signed in before, used the line last and answered the biometric offer. */
    static void returningUser(String lastLine) {
        returningUser("alice@example.com", "alice-pass", lastLine);
    }

    static void returningUser(String loginId, String password, String lastLine) {
        AppHost.signIn(loginId, password);
        CacheManager.getInstance().setLastSelectedServiceId(lastLine);
        CacheManager.getInstance().setSeenBiometricLoginSetup(true);
    }

    /** Taps the app's icon: splash, then the main screen. */
    static MainActivity launch() {
        return launchTo(MainActivity.class);
    }

    static <T extends Activity> T launchTo(Class<T> main) {
        AppHost.launchPastSplash(true);
        return AppHost.follow(main);
    }

    /** A returning user on the line, on the main screen with the promotion pop-up closed. */
    static MainActivity open(String line) {
        returningUser(line);
        MainActivity main = launch();
        if (AppHost.shownDialog() != null) {
            AppHost.tap(AppHost.shownDialog().findViewById(R.id.btn_promo_close));
        }
        return main;
    }

    /** Taps the line shown in the toolbar, which drops the service popup down. */
    static PopupWindow openServicePopup(MainActivity main) {
        AppHost.tap(main.findViewById(R.id.service_listing_opt_container));
        PopupWindow popup = shadowOf(AppHost.app()).getLatestPopupWindow();
        if (popup == null || !popup.isShowing()) {
            throw new AssertionError("The service popup is not showing");
        }
        return popup;
    }
}
