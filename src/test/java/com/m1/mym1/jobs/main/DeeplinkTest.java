package com.m1.mym1.jobs.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.m1.mym1.AppHost;
import com.m1.mym1.AppHostRunner;
import com.m1.mym1.R;
import com.m1.mym1.activity.MainActivity;
import com.m1.mym1.activity.SplashScreenActivity;
import com.m1.mym1.util.cache.CacheManager;
import com.m1.mym1.util.deeplink.DeeplinkManager;
import com.m1.mym1.util.deeplink.DeeplinkRouter;
import com.m1.mym1.util.deeplink.Destination;
import com.m1.mym1.util.deeplink.PathPattern;

import org.junit.Test;
import org.junit.runner.RunWith;

import app.fragment.ReactNativeFragment;
import app.fragment.RoamingServicesFragment;
import app.fragment.RoamingUsageDetailFragment;
import app.fragment.VasDetailFragment;
import app.fragment.VasFragment;

/** Deeplinks: mym1:///app/... opens a tab or a tab's screen on the line "s" names, or a one-login page. */
@RunWith(AppHostRunner.class)
public class DeeplinkTest {

    /** A returning user taps the link: the splash rewrites it and hands it on to the main screen. */
    private static MainActivity tapLink(String link) {
        MainSteps.returningUser("91234567");
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(AppHost.app(), SplashScreenActivity.class);
        AppHost.passSplash(AppHost.start(view), true);
        return AppHost.follow(MainActivity.class);
    }

    /** The main screen started with the link, as the splash hands it on. */
    private static MainActivity openWith(String link) {
        return (MainActivity) AppHost.start(new Intent(AppHost.app(), MainActivity.class).setData(Uri.parse(link)));
    }

    @Test
    public void aLinkOpensATabsScreenOnTheLineItNames() {
        MainActivity main = tapLink("mym1://open/app/account/valueaddedservices/subscribemore?s=81234568");
        assertEquals("81234568", CacheManager.getInstance().getLastSelectedServiceId());
        assertEquals("Mobile 81234568 81234568", ((TextView) main.findViewById(R.id.serviceId)).getText().toString());
        assertEquals(0, MainScreenTest.tabs(main).getCurrentTab());
        assertTrue(String.valueOf(AppHost.shownScreen(main)), AppHost.shownScreen(main) instanceof VasFragment);
    }

    @Test
    public void aSeamlessLinkOpensTheOneLoginPageWithATokenForTheLine() {
        tapLink("mym1:///app/seamless/serviceid?s=81234568&appId=shop&redirectId=2");
        String page = AppHost.waitForStartedActivity("the one-login page").getDataString();
        String start = "https://onelogin.provider.example/pro/slproxy.jsp?serviceid=81234568&appId=shop&redirectId=2&token=";
        assertTrue(page, page.startsWith(start));
        assertEquals("81234568", AppHost.server().oneLoginSubject(page.substring(start.length())));
    }

    @Test
    public void eachTabHasItsLink() {
        MainSteps.returningUser("91234567");
        String[] tabs = {"account", "usage", "roaming", "bill", "more"};
        for (int i = 0; i < tabs.length; i++) {
            assertEquals(tabs[i], i, MainScreenTest.tabs(openWith("mym1:///app/" + tabs[i])).getCurrentTab());
        }
    }

    @Test
    public void eachTabsScreensHaveTheirLinks() {
        MainSteps.returningUser("91234567");
        String[][] links = {{"account/valueaddedservices/V202", VasDetailFragment.class.getName()},
                {"roaming/usage/data", RoamingUsageDetailFragment.class.getName()},
                {"roaming/roamingservices/subscribemore", RoamingServicesFragment.class.getName()},
                {"more/rewards/catalogue", ReactNativeFragment.EntryPoint.M1_TREATS.getEntryName()},
                {"more/rewards/dmp", ReactNativeFragment.EntryPoint.DMP_CATALOGUE.getEntryName()}};
        for (String[] link : links) {
            MainActivity main = openWith("mym1:///app/" + link[0]);
            Fragment shown = AppHost.shownScreen(main);
            String screen = shown instanceof ReactNativeFragment ? shown.getArguments().getString("arg_entry_point") : shown.getClass().getName();
            assertEquals(link[0], link[1], screen);
        }
    }

    @Test
    public void linksTheAppDoesNotRouteLeaveTheLineAndTheLandingTab() {
        MainSteps.returningUser("91234567");
        String[] links = {"mym1:///app/bill?s=99999999", "mym1:///app/wallet", "mym1:///web/bill"};
        for (String link : links) {
            MainActivity main = openWith(link);
            assertEquals(link, 1, MainScreenTest.tabs(main).getCurrentTab());
            assertEquals(link, "91234567", CacheManager.getInstance().getLastSelectedServiceId());
        }
    }

    @Test
    public void aSeamlessLinkNeedsAKnownTokenKindAnAppAndARedirect() {
        MainSteps.returningUser("91234567");
        String[] invalid = {"seamless/serviceid?redirectId=2", "seamless/serviceid?appId=shop&redirectId=-1",
                "seamless/serviceid?appId=shop&redirectId=x", "seamless/token?appId=shop&redirectId=2",
                "seamless?appId=shop&redirectId=2"};
        for (String link : invalid) {
            openWith("mym1:///app/" + link);
            assertNull(link, AppHost.nextStartedActivity());
        }
        openWith("mym1:///app/seamless/m1id?appId=shop&redirectId=0");
        Intent opened = AppHost.waitForStartedActivity("the one-login page");
        String token = Uri.parse(opened.getDataString()).getQueryParameter("token");
        assertEquals("S1234567A", AppHost.server().oneLoginSubject(token));
    }

    @Test
    public void aSecondLinkOnTheSameRouteLeavesTheFirstLinksValue() {
        DeeplinkRouter router = DeeplinkRouter.builder().addRoute(new PathPattern(new PathPattern.LiteralSegment("valueaddedservices"),
                new PathPattern.WildcardSegment()), new Destination.BaseDestination(VasDetailFragment.class)).build();
        DeeplinkManager.setDeeplink(Uri.parse("mym1:///app/valueaddedservices/V202"));
        Destination first = DeeplinkManager.resolveRoute(router, 2);
        DeeplinkManager.setDeeplink(Uri.parse("mym1:///app/valueaddedservices/V203"));
        DeeplinkManager.resolveRoute(router, 2);
        assertEquals("V202", first.getSegments()[1].getValue());
    }
}
