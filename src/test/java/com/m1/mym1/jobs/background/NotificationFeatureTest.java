package com.m1.mym1.jobs.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TabHost;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.m1.mym1.AppHost;
import com.m1.mym1.AppHostRunner;
import com.m1.mym1.R;
import com.m1.mym1.activity.MainActivity;
import com.m1.mym1.activity.NotificationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import app.fragment.EBillSubscriptionFragment;
import app.fragment.NotificationDetailsFragment;
import app.fragment.NotificationListFragment;
import app.fragment.RoamingSubscriptionFragment;
import app.fragment.SunPerksRedemptionFragment;
import app.fragment.VasDetailFragment;

/** A notification's button routes its feature (FeatureRouter); roaming is in jobs.device. */
@RunWith(AppHostRunner.class)
public class NotificationFeatureTest {

    private static final String ALICE = "S1234567A";

    private MainActivity main;
    private NotificationActivity inbox;
    private int sent;

    /**
     * A campaign with the feature reaches alice on her first line; she opens it from the inbox
     * (the main screen's bell, or back to the list) and taps its button.
     */
    private void tapButtonOf(String feature, String param) {
        String title = "Offer " + (++sent) + ": " + feature;
        JsonObject n = new JsonObject();
        n.addProperty("campid", "C" + sent);
        n.addProperty("campname", feature);
        n.addProperty("title", title);
        n.addProperty("shortdesc", "Tap to see");
        n.addProperty("fullmsg", "An offer for you.");
        n.addProperty("campcat", "PROMOTION");
        n.addProperty("feature", feature);
        n.addProperty("param", param);
        n.addProperty("showbtn", true);
        n.addProperty("btntext", "Go " + feature);
        AppHost.server().sendNotification(ALICE, n);
        if (main == null) {
            AppHost.signIn("alice@example.com", "alice-pass");
            main = AppHost.openMain("91234567");
        }
        if (inbox == null) {
            AppHost.tap(main.findViewById(R.id.toolbar_tvNotifyIcon));
            inbox = AppHost.follow(NotificationActivity.class);
        }
        while (!(shown() instanceof NotificationListFragment)) {
            inbox.onBackPressed();
            AppHost.settle();
        }
        AppHost.tapText(inbox, title);
        View button = inbox.findViewById(R.id.multipurpose_button);
        AppHost.waitFor("the button to be enabled", button::isEnabled);
        AppHost.tap(button);
    }

    private Fragment shown() {
        return inbox.getSupportFragmentManager().findFragmentById(R.id.notification_fragment_container);
    }

    /** The page the app opened in a Custom Tab (an ACTION_VIEW intent for the browser). */
    private static String customTabUrl() {
        Intent tab = AppHost.nextStartedActivity();
        assertNotNull(tab);
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        return tab.getDataString();
    }

    @Test
    public void webFeaturesOpenTheirPageTheOneLoginOnesWithAToken() {
        String web = AppHost.server().webUrl();
        tapButtonOf("url", "mym1-url#_#" + web + "pages/faq.html");
        assertEquals(web + "pages/faq.html", customTabUrl());

        for (String feature : new String[]{"roi", "preorder"}) {
            String page = web + "pages/" + feature + ".html?token=";
            tapButtonOf(feature, page);
            String opened = customTabUrl();
            assertTrue(opened, opened.startsWith(page));
            assertNotNull(AppHost.server().oneLoginSubject(opened.substring(page.length())));
        }
    }

    @Test
    public void inAppFeaturesOpenTheirScreenOverTheDetail() {
        // An offer the line cannot have leaves the user on the detail, told so.
        tapButtonOf("vas", "V401");
        assertEquals("This service is not available for this line.", ShadowToast.getTextOfLatestToast());
        assertTrue(shown() instanceof NotificationDetailsFragment);

        tapButtonOf("vas", "V202");
        assertTrue(shown() instanceof VasDetailFragment);
        assertTrue(AppHost.texts(inbox).contains("Missed call alert"));

        tapButtonOf("dp", "V501");
        assertTrue(shown() instanceof RoamingSubscriptionFragment);
        assertTrue(AppHost.texts(inbox).contains("Data Passport Asia 3GB"));

        tapButtonOf("reward", "R10");
        assertTrue(shown() instanceof SunPerksRedemptionFragment);
        assertTrue(AppHost.texts(inbox).contains("Movie Pass"));

        tapButtonOf("ebill", "");
        assertTrue(shown() instanceof EBillSubscriptionFragment);
    }

    @Test
    public void landingPageFeatureTakesTheUserBackToThatTab() {
        tapButtonOf("landingpage", "3");
        assertTrue(inbox.isFinishing());
        assertEquals(3001, shadowOf(inbox).getResultCode());
        AppHost.backFrom(inbox, main);
        assertEquals(3, ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTab());
    }
}
