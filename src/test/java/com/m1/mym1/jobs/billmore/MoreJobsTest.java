package com.m1.mym1.jobs.billmore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.hardware.biometrics.BiometricManager;
import android.webkit.WebView;
import android.widget.TextView;
import android.view.View;
import android.widget.Switch;
import android.widget.RadioButton;

import com.m1.mym1.AppHost;
import com.m1.mym1.AppHostRunner;
import com.m1.mym1.R;
import com.m1.mym1.activity.EnableStepUpBioLoginActivity;
import com.m1.mym1.activity.MainActivity;
import com.m1.mym1.activity.SelectLineActivity;
import com.m1.mym1.activity.WebViewActivity;

import com.m1.mym1.util.LocaleManager;
import com.m1.mym1.util.cache.CacheManager;
import com.m1.mym1.util.cache.SharedPreferenceStore;

import app.biometric.crypto.BiometricKeyCipher;
import app.db.SeenPromotionDb;
import app.fragment.FunPerksFragment;
import app.fragment.SunPerksRedemptionFragment;
import app.fragment.SunperksFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** The More tab's jobs, from the main screen against the replacement backend. */
@RunWith(AppHostRunner.class)
public class MoreJobsTest {

    private static final String ALICE = "S1234567A";

    private static MainActivity moreTab(String serviceId) {
        return moreTab(serviceId, () -> { });
    }

    /** The main screen's More tab; the step runs on the main screen before the tab opens. */
    private static MainActivity moreTab(String serviceId, Runnable beforeMore) {
        AppHost.signIn("alice@example.com", "alice-pass");
        MainActivity main = AppHost.openMain(serviceId);
        AppHost.tap(main.dialog.findViewById(R.id.btn_promo_close));
        beforeMore.run();
        Steps.openTab(main, 4);
        return main;
    }

    @Test
    public void moreScreenShowsPointsEBillAndESimAndOpensItsRows() {
        MainActivity main = moreTab("91234567");
        List<String> shown = AppHost.texts(main);
        assertEquals(1200, AppHost.server().points(ALICE));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("1,200 pts", "alice@example.com", "eSIM")));
        assertFalse(shown.contains("Receive eBill"));
        assertTrue(((Switch) main.findViewById(R.id.unsubscribeSwitch)).isChecked());

        AppHost.tap(main.findViewById(R.id.more_fragment_esim_row));
        Steps.animationsEnd();
        assertEquals("eSimInstallation", Steps.reactScreen(main).getJSModuleName());
    }

    private static SunperksFragment rewards(MainActivity main) {
        AppHost.tap(main.findViewById(R.id.sunperks_row));
        Steps.animationsEnd();
        return (SunperksFragment) AppHost.shownScreen(main);
    }

    private static void openRewardsTab(MainActivity main, int index) {
        android.widget.TabHost tabs = main.findViewById(R.id.tabhost);
        AppHost.tap(tabs.getTabWidget().getChildTabViewAt(index));
    }

    @Test
    public void rewardsHubShowsItsThreeTabs() {
        MainActivity main = moreTab("91234567");
        rewards(main);
        List<String> shown = AppHost.texts(main);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("1,200", "Phone Perks", "Fun Perks", "Promotions", "Movie Pass", "300 pts")));
        openRewardsTab(main, 1);
        shown = AppHost.texts(main);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("$10 Dining Voucher", "500 pts")));
        assertFalse(shown.contains("Movie Pass"));
        openRewardsTab(main, 2);
        shown = AppHost.texts(main);
        assertTrue(shown.toString(), shown.contains("Wireless Earbuds"));
        // 5000 points are more than the customer holds: no redeeming.
        assertFalse(Steps.shown(main, R.id.redeem_click_container).get(0).isEnabled());
    }

    /** Ticks the redemption's terms: the terms page opens and the user agrees. */
    private static void agreeToTerms(MainActivity main) {
        AppHost.tap(main.findViewById(R.id.sunperks_redemption_checkbox));
        WebViewActivity terms = AppHost.follow(WebViewActivity.class);
        AppHost.tap(terms.findViewById(R.id.agree_button));
        AppHost.returnResult(terms, main);
    }

    /** Taps the first shown reward's redeem on the rewards hub; the backend verifies it. */
    private static void redeemFirstShown(MainActivity main) {
        AppHost.tap(Steps.shown(main, R.id.redeem_click_container).get(0));
        Steps.animationsEnd();
        agreeToTerms(main);
        AppHost.tap(main.findViewById(R.id.sunperks_redemption_btn));
    }

    @Test
    public void redeemingOnAChosenLineAndAFunPerkSpendsThePoints() {
        MainActivity main = moreTab("91234567");
        rewards(main);
        redeemFirstShown(main);
        assertTrue(AppHost.shownScreen(main) instanceof SunPerksRedemptionFragment);
        SelectLineActivity lines = AppHost.follow(SelectLineActivity.class);
        AppHost.tapText(lines, "8123 4568");
        // Tapping the chosen line again keeps it chosen.
        AppHost.tapText(lines, "8123 4568");
        assertTrue(((RadioButton) AppHost.findText(lines.getWindow().getDecorView(), "8123 4568")).isChecked());
        AppHost.tap(lines.findViewById(R.id.select_line_btn));
        AppHost.returnResult(lines, main);
        View popup = Steps.topWindow();
        assertTrue(AppHost.texts(popup).contains("Movie Pass on 8123 4568"));
        AppHost.tap(popup.findViewById(R.id.popup_redemption_confirm));
        assertEquals(900, AppHost.server().points(ALICE));
        assertTrue(AppHost.shownScreen(main) instanceof SunperksFragment);
        assertTrue(AppHost.texts(main).contains("900"));

        // A fun perk is delivered to the billing address, for the line in use.
        openRewardsTab(main, 1);
        redeemFirstShown(main);
        assertTrue(AppHost.shownScreen(main) instanceof FunPerksFragment);
        popup = Steps.topWindow();
        assertTrue(AppHost.texts(popup).toString(), String.join(" ", AppHost.texts(popup)).contains("1 Example Road #01-01 Singapore 100001"));
        AppHost.tap(popup.findViewById(R.id.popup_redemption_confirm));
        assertEquals(400, AppHost.server().points(ALICE));
        com.google.gson.JsonArray made = AppHost.server().customer(ALICE).getAsJsonArray("redemptions");
        assertEquals(Arrays.asList("R10", "R10", "R20"), AppHost.server().redemptionHistory(ALICE));
        assertEquals("81234568", made.get(1).getAsJsonObject().get("serviceid").getAsString());
        assertEquals("91234567", made.get(2).getAsJsonObject().get("serviceid").getAsString());

        // Both show in the points history.
        AppHost.tap(main.findViewById(R.id.sunperks_container));
        Steps.animationsEnd();
        List<String> shown = AppHost.texts(main);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("400", "Redeemed: $10 Dining Voucher", "-500")));
        assertEquals(2, shown.stream().filter("Redeemed: Movie Pass"::equals).count());
    }

    @Test
    public void pointsScreenShowsTheBalanceExpiryAndHistory() {
        MainActivity main = moreTab("91234567");
        rewards(main);
        AppHost.tap(main.findViewById(R.id.sunperks_container));
        Steps.animationsEnd();
        List<String> shown = AppHost.texts(main);
        // The balance, the points of each expiry (soonest first) and the redemptions the backend holds.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Points", "1,200", "Redeemed: Movie Pass", "-300")));
        assertTrue(shown.toString(), shown.indexOf("400") < shown.indexOf("800"));
    }

    @Test
    public void eBillSwitchUnsubscribesAfterAStepUpLogin() {
        MainActivity main = moreTab("91234567");
        // Signed in without the M1 ID (as an OTP login leaves it): switching off asks for it first.
        CacheManager.getInstance().setM1Id("");
        Switch ebill = main.findViewById(R.id.unsubscribeSwitch);
        AppHost.tap(ebill);
        WebView page = AppHost.shownDialog().findViewById(R.id.stepup_login_webview);
        AppHost.submitLoginPage(page, "alice@example.com", "alice-pass");
        // The app offers biometric step-up; the user declines.
        Activity offer = AppHost.follow(EnableStepUpBioLoginActivity.class);
        AppHost.tap(offer.findViewById(R.id.select_noThanks_btn));
        AppHost.returnResult(offer, main);
        AppHost.waitFor("the eBill status", () -> ((Switch) main.findViewById(R.id.unsubscribeSwitch)).isChecked());
        assertTrue(AppHost.server().line("91234567").getAsJsonObject("ebill").get("subscribed").getAsBoolean());

        AppHost.tap(main.findViewById(R.id.unsubscribeSwitch));
        AppHost.tap(AppHost.shownDialog().findViewById(R.id.popup_confirm));
        assertTrue(AppHost.dialogTexts().contains("Request Submitted"));
        assertFalse(AppHost.server().line("91234567").getAsJsonObject("ebill").get("subscribed").getAsBoolean());
    }

    @Test
    public void promotionPopUpsCanBeTurnedOffAndOn() {
        MainActivity main = moreTab("91234567");
        TextView state = main.findViewById(R.id.promotions_text);
        assertEquals("On", state.getText().toString());
        AppHost.tap(main.findViewById(R.id.more_fragment_promotions_row));
        AppHost.tapText(main, "Unlink");
        assertEquals("Off", ((TextView) main.findViewById(R.id.promotions_text)).getText().toString());
        assertFalse(SeenPromotionDb.getInstance(main).hasAllPopupsShown("alice@example.com"));

        AppHost.tap(main.findViewById(R.id.more_fragment_promotions_row));
        AppHost.tapText(main, "Link");
        assertEquals("On", ((TextView) main.findViewById(R.id.promotions_text)).getText().toString());
        assertTrue(SeenPromotionDb.getInstance(main).hasAllPopupsShown("alice@example.com"));
    }

    @Test
    public void languageChangeRestartsTheScreenInTheNewLanguage() {
        MainActivity main = moreTab("91234567");
        AppHost.tap(main.findViewById(R.id.more_fragment_language_row));
        AppHost.tapText(main, "中文");
        AppHost.tap(main.findViewById(R.id.submit));
        MainActivity restarted = AppHost.follow(MainActivity.class);
        assertTrue(main.isFinishing());
        assertEquals("zh", restarted.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals(Locale.CHINESE, LocaleManager.getInstance().getLocale());
        // The choice is kept for the next start, and the restarted screen names it.
        assertEquals("zh", SharedPreferenceStore.getInstance().getString("locale_name"));
        assertEquals("中文", ((TextView) restarted.findViewById(R.id.languageContent)).getText().toString());
        assertTrue(AppHost.texts(restarted).contains("关于"));

        // Choosing English again brings the English texts back.
        AppHost.tap(restarted.findViewById(R.id.more_fragment_language_row));
        AppHost.tapText(restarted, "English");
        AppHost.tap(restarted.findViewById(R.id.submit));
        assertTrue(AppHost.texts(AppHost.follow(MainActivity.class)).contains("About"));
    }

    @Test
    public void landingPageIsChosenFromMore() {
        MainActivity main = moreTab("91234567");
        assertEquals("Usage", ((TextView) main.findViewById(R.id.landingpage)).getText().toString());
        AppHost.tap(main.findViewById(R.id.more_fragment_landingpage_row));
        AppHost.tap(main.findViewById(R.id.billBtn));
        AppHost.tap(main.findViewById(R.id.submit));
        assertEquals("Bill", ((TextView) main.findViewById(R.id.landingpage)).getText().toString());
        assertEquals(3, SharedPreferenceStore.getInstance().getIntOrDefault("landing_page_index", -1));
    }

    @Test
    public void aboutShowsTheVersionTermsAndNotices() {
        MainActivity main = moreTab("91234567");
        AppHost.tap(main.findViewById(R.id.more_fragment_about_row));
        // The version the manifest gives.
        assertTrue(AppHost.texts(main).contains("1.0.0"));
        AppHost.tap(main.findViewById(R.id.about_term_of_use));
        WebViewActivity terms = AppHost.follow(WebViewActivity.class);
        assertEquals(Arrays.asList("Terms of Use", "web page " + AppHost.server().webUrl() + "pages/tnc.html"), AppHost.texts(terms));
        AppHost.tap(main.findViewById(R.id.open_source_notices));
        Steps.animationsEnd();
        assertEquals("openSourceNoticesEntry", Steps.reactScreen(main).getJSModuleName());
    }

    @Test
    public void biometricLoginIsLinkedThenUnlinked() {
        // The phone has a fingerprint enrolled.
        MainActivity main = moreTab("91234567", () -> {
            shadowOf(AppHost.app()).grantPermissions("android.permission.USE_BIOMETRIC");
            ((ShadowBiometricManager) Shadow.extract(AppHost.app().getSystemService(BiometricManager.class))).setCanAuthenticate(true);
            shadowOf(AppHost.app().getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        });
        assertEquals("Off", ((TextView) main.findViewById(R.id.touchIdLink)).getText().toString());
        AppHost.tap(main.findViewById(R.id.more_fragment_touch_row));
        assertTrue(AppHost.texts(main).containsAll(Arrays.asList("alice@example.com", "Link")));
        AppHost.tap(main.findViewById(R.id.button_link));
        // The user touches the sensor: the key from the backend is kept in the device's keystore.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        AppHost.settle();
        assertEquals("On", ((TextView) main.findViewById(R.id.touchIdLink)).getText().toString());
        assertEquals(Arrays.asList(new BiometricKeyCipher().getDecryptedBioKey()), AppHost.server().bioKeys(ALICE));

        AppHost.tap(main.findViewById(R.id.more_fragment_touch_row));
        AppHost.tapText(main, "Unlink");
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        AppHost.settle();
        assertEquals("Off", ((TextView) main.findViewById(R.id.touchIdLink)).getText().toString());
        assertTrue(AppHost.server().bioKeys(ALICE).isEmpty());
    }
}
