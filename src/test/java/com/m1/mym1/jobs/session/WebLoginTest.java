package com.m1.mym1.jobs.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.m1.mym1.AppHost;
import com.m1.mym1.AppHostRunner;
import com.m1.mym1.activity.EnableBioLoginActivity;
import com.m1.mym1.activity.LoginActivity;
import com.m1.mym1.activity.MainActivity;
import com.m1.mym1.activity.MainControllerActivity;
import com.m1.mym1.activity.ServiceSelectActivity;
import com.m1.mym1.util.cache.CacheManager;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The web login from the login screen to the main screen of the chosen service. */
@RunWith(AppHostRunner.class)
public class WebLoginTest {

    @Test
    public void webLoginLeadsThroughServiceChoiceToTheMainScreen() {
        LoginActivity login = SessionSteps.toLoginScreen();
        AppHost.submitLoginPage(SessionSteps.loginWebView(login), "alice@example.com", "alice-pass");

        ServiceSelectActivity select = AppHost.follow(ServiceSelectActivity.class);
        assertEquals("S1234567A", CacheManager.getInstance().getCustId());
        // The services of the token, named by their aliases on the backend.
        assertTrue(AppHost.texts(select).containsAll(java.util.Arrays.asList("My phone", "Tablet", "Home fibre")));
        AppHost.tapText(select, "Tablet");
        AppHost.follow(MainControllerActivity.class);
        AppHost.tapText(AppHost.follow(EnableBioLoginActivity.class), "Later");
        MainActivity main = AppHost.follow(MainActivity.class);
        // The chosen line, named by its alias.
        assertTrue(AppHost.texts(main).contains("Tablet 93456789"));
        assertEquals("93456789", CacheManager.getInstance().getLastSelectedServiceId());
    }
}
