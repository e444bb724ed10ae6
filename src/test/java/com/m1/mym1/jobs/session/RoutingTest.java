package com.m1.mym1.jobs.session;

import android.content.Intent;

import com.m1.mym1.AppHost;
import com.m1.mym1.AppHostRunner;
import com.m1.mym1.activity.LoginActivity;
import com.m1.mym1.activity.MainActivity;
import com.m1.mym1.activity.MainControllerActivity;
import com.m1.mym1.activity.SwitchBioLoginAccountActivity;
import com.m1.mym1.util.cache.CacheManager;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Where MainControllerActivity sends the user (the biometric offer itself: AppStartTest). */
@RunWith(AppHostRunner.class)
public class RoutingTest {

    private static void route() {
        AppHost.start(new Intent(AppHost.app(), MainControllerActivity.class));
    }

    @Test
    public void routesToLoginTheOfferOfAnotherAccountsKeyOrMain() {
        AppHost.signIn("alice@example.com", "alice-pass");
        // A biometric key kept for another login: the user is offered to switch it.
        CacheManager.getInstance().setBiokeyLoginId("bob@example.com");
        route();
        AppHost.follow(SwitchBioLoginAccountActivity.class);

        // The offer was seen: straight to the main screen.
        CacheManager.getInstance().setSeenBiometricLoginSetup(true);
        route();
        AppHost.follow(MainActivity.class);

        // No session (as after a logout): the login screen.
        CacheManager.getInstance().resetPreservingSettings();
        route();
        AppHost.follow(LoginActivity.class);
    }
}
