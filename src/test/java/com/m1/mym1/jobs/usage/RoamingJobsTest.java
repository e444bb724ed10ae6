package com.m1.mym1.jobs.usage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.facebook.react.ReactRootView;
import com.m1.mym1.AppHost;
import com.m1.mym1.AppHostRunner;
import com.m1.mym1.R;
import com.m1.mym1.activity.EnableBioLoginActivity;
import com.m1.mym1.activity.M1Application;
import com.m1.mym1.activity.MainActivity;

import com.m1.mym1.util.ProgressHud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.fragment.DataRoamingSubscriptionFragment;
import app.fragment.ReactNativeFragment;
import app.fragment.RoamingFragment;
import app.fragment.RoamingServicesFragment;
import app.fragment.RoamingSubscriptionFragment;
import app.fragment.RoamingUsageDetailFragment;

/** The Roaming tab's jobs, reached from the main screen. */
@RunWith(AppHostRunner.class)
public class RoamingJobsTest {
    private static final String LINE = "91234567";
    private static final String CORPORATE_LINE = "98765432";

    private MainActivity main;

    /** Alice's mobile line on the main screen. */
    private void openMain() {
        AppHost.signIn("alice@example.com", "alice-pass");
        main = AppHost.openMain(LINE);
    }

    /** The corporate customer's only line: the splash goes on without the list of services. */
    private void openCorporateMain() {
        AppHost.signIn("fleet@corp.example", "corp-pass");
        AppHost.launchPastSplash(true);
        AppHost.tapText(AppHost.follow(EnableBioLoginActivity.class), "Later");
        main = AppHost.follow(MainActivity.class);
    }

    private void openRoamingTab() {
        AppHost.tapText(main, "Roaming");
        Screen.shown(main, RoamingFragment.class);
    }

    private List<String> shown() {
        return AppHost.texts(main);
    }

    private void assertShows(String... texts) {
        assertTrue(shown().toString(), shown().containsAll(List.of(texts)));
    }

    private List<String> held(String line) {
        return AppHost.server().subscribedVas(line);
    }

    private String dataRoamingCharge(String line) {
        return AppHost.server().line(line).getAsJsonObject("dataRoamCharge").getAsJsonObject("drc").get("drcamt").getAsString();
    }

    /** Confirms the pop-up, then OK on the "Request Submitted" dialog. */
    private void confirmAndAcknowledge(String acknowledgement) {
        Screen.tapPopup(R.id.popup_confirm);
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse("The loading HUD is still showing", dialog instanceof ProgressHud && dialog.isShowing());
        }
        assertTrue(AppHost.dialogTexts().toString(), AppHost.dialogTexts().containsAll(List.of("Request Submitted", acknowledgement)));
        Screen.tapDialog(R.id.popup_confirm);
    }

    @Test
    public void corporateOverviewChecksTheWhitelistAndOpensTheChosenServicesGroup() {
        openCorporateMain();
        // Whitelisted since the token was issued: the check on the tab brings Data Passport back.
        M1Application.getUserSession().setTokenType("SRVID_CORP_NONWHITELIST");
        openRoamingTab();
        assertEquals("SRVID_CORP_WHITELIST", M1Application.getUserSession().getTokenType());
        // 1.5 GB, 2 messages and 3 minutes in Japan; Data Passport and roaming services held.
        assertShows("1.50", "GB", "2", "3", "Data Passport", "Data Passport Asia 3GB", "Roaming services", "Data roaming cap");

        Screen.tapRow(Screen.view(main, R.id.roaming_services_recyclerview), "Roaming services");
        Screen.shown(main, RoamingSubscriptionFragment.class);
        assertShows("Roaming services", "Unsubscribe");
        assertTrue(held(CORPORATE_LINE).containsAll(List.of("V601", "V602")));
    }

    @Test
    public void overviewRetriesTheUsageFromItsErrorDialog() {
        openMain();
        AppHost.server().setDown("v1/roamusage", true);
        openRoamingTab();
        assertTrue(AppHost.dialogTexts().toString(), AppHost.dialogTexts().contains("The service is temporarily unavailable. Please try again."));

        AppHost.server().setDown("v1/roamusage", false);
        Screen.tapDialog(R.id.popup_confirm);
        // 700 MB in Malaysia and 100 MB in Japan.
        assertShows("800", "MB", "11", "17");
    }

    @Test
    public void dataTileOpensTheUsageByCountry() {
        openMain();
        openRoamingTab();
        AppHost.tap(Screen.view(main, R.id.roaming_usage_data_layout));
        Screen.shown(main, RoamingUsageDetailFragment.class);
        assertShows("Malaysia", "700 MB", "Japan", "100 MB");
    }

    @Test
    public void servicesListOpensTheDataRoamingAlertToSubscribe() {
        openCorporateMain();
        openRoamingTab();
        AppHost.tap(Screen.view(main, R.id.roaming_services_more_layout));
        Screen.shown(main, RoamingServicesFragment.class);
        assertShows("Data roaming alert");
        assertFalse(shown().contains("Data roaming cap"));

        Screen.tapRow(Screen.view(main, R.id.dp_roam_srv_vas_list), "Data roaming alert");
        Screen.shown(main, DataRoamingSubscriptionFragment.class);
        AppHost.tapText(main, "Subscribe");
        confirmAndAcknowledge("Data roaming alert is on.");
        assertTrue(held(CORPORATE_LINE).contains("19511"));
    }

    @Test
    public void roamingServiceIsSubscribed() {
        openMain();
        openRoamingTab();
        Screen.tapRow(Screen.view(main, R.id.roaming_services_recyclerview), "Roaming services");
        Screen.shown(main, RoamingSubscriptionFragment.class);
        Screen.tapRow(Screen.view(main, R.id.subscription_option_list), "Voice & SMS roaming");
        AppHost.tapText(main, "Subscribe");
        confirmAndAcknowledge("Roaming is on.");
        assertTrue(held(LINE).contains("V601"));
        assertFalse(held(LINE).contains("V602"));
    }

    @Test
    public void roamingServiceIsUnsubscribed() {
        openCorporateMain();
        openRoamingTab();
        Screen.tapRow(Screen.view(main, R.id.roaming_services_recyclerview), "Roaming services");
        AppHost.tapText(main, "Unsubscribe");
        confirmAndAcknowledge("Roaming is off.");
        assertFalse(held(CORPORATE_LINE).contains("V601"));
    }

    @Test
    public void dataRoamingCapShowsItsChargesIsResetAndUnsubscribed() {
        openCorporateMain();
        openRoamingTab();
        Screen.tapRow(Screen.view(main, R.id.roaming_services_recyclerview), "Data roaming cap");
        Screen.shown(main, DataRoamingSubscriptionFragment.class);
        assertShows("Data roaming cap", "Used $42.50");

        AppHost.tap(Screen.view(main, R.id.drc_unsubs_reset_btn));
        confirmAndAcknowledge(main.getString(R.string.drc_reset_msg));
        assertEquals("0.00", dataRoamingCharge(CORPORATE_LINE));

        Screen.shown(main, RoamingFragment.class);
        Screen.tapRow(Screen.view(main, R.id.roaming_services_recyclerview), "Data roaming cap");
        AppHost.tapText(main, "Unsubscribe");
        confirmAndAcknowledge("Data roaming cap is off.");
        assertFalse(held(CORPORATE_LINE).contains("19415"));
    }

    @Test
    public void dataPassportRowOpensTheDataPassportScreen() {
        openCorporateMain();
        openRoamingTab();
        Screen.tapRow(Screen.view(main, R.id.datapassport_recyclerview), "Data Passport");
        Screen.shown(main, ReactNativeFragment.class);
        assertEquals("dataPassportEntry", AppHost.find(AppHost.shownScreen(main).getView(), ReactRootView.class).getJSModuleName());
        assertTrue(held(CORPORATE_LINE).contains("V501"));
    }
}
