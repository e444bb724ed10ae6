package com.m1.mym1.jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.m1.mym1.AppHost;
import com.m1.mym1.AppHostRunner;
import com.m1.mym1.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import app.fragment.AccountFragment;
import app.fragment.SunriserVoucherFragment;

/** The Account tab's overview, bill plan change and handset vouchers. */
@RunWith(AppHostRunner.class)
@Config(qualifiers = "h2000dp")
public class AccountOverviewTest {

    @Test
    public void overviewShowsPlanContractServicesAndVoucher() {
        MainActivity main = AccountTab.open("91234567");
        assertTrue(AppHost.shownScreen(main) instanceof AccountFragment);
        List<String> shown = AppHost.texts(main);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("mySIM 50", "Manage Contract", "Change bill plan",
                "2GB Data Add-on", "Caller ID", "Call waiting", "See all", "Handset Voucher", "10",
                "Multi-Service Saver", "Free call nomination")));
        // Three of the four subscribed services are listed.
        assertFalse(shown.contains("Free calls to 2 numbers"));
        assertEquals(5, AppHost.server().subscribedVas("91234567").size());
    }

    @Test
    public void changeBillPlanOpensTheConfiguredPageInACustomTab() {
        MainActivity main = AccountTab.open("91234567");
        AccountTab.tap(main, "Change bill plan");
        Intent tab = AppHost.waitForStartedActivity("the custom tab");
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        // The line is on the new stack (GET v1/cori/status).
        assertTrue(tab.getDataString(), tab.getDataString().startsWith(AppHost.server().webUrl() + "pages/billplan-newstack.html"));
        // The one-login token ends the address as its parameter, for alice's account.
        assertEquals("S1234567A", AppHost.server().oneLoginSubject(Uri.parse(tab.getDataString()).getQueryParameter("token")));
    }

    @Test
    public void handsetVouchersListsTheLinesVouchers() {
        MainActivity main = AccountTab.open("91234567");
        AccountTab.tap(main, "Handset Voucher");
        assertTrue(AppHost.shownScreen(main) instanceof SunriserVoucherFragment);
        AccountTab.assertShows(main, "10", "VALID", "20", "REDEEMED");
    }
}
