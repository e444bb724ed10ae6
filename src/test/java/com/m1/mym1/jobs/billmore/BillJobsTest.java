package com.m1.mym1.jobs.billmore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;

import com.facebook.react.ReactRootView;
import com.google.gson.JsonObject;
import com.m1.mym1.AppHost;
import com.m1.mym1.AppHostRunner;
import com.m1.mym1.R;
import com.m1.mym1.activity.MainActivity;
import com.m1.mym1.activity.SplashScreenActivity;

import app.fragment.BillFragment;
import app.fragment.BillResultFragment;
import app.fragment.EBillSubscriptionFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The Bill tab's jobs, from the main screen against the replacement backend. */
@RunWith(AppHostRunner.class)
public class BillJobsTest {

    private static MainActivity billTab(String serviceId) {
        AppHost.signIn("alice@example.com", "alice-pass");
        MainActivity main = AppHost.openMain(serviceId);
        Steps.openTab(main, 3);
        return main;
    }

    /** Closes the main screen's promotion pop-up, as the user does. */
    private static void closePromotion(MainActivity main) {
        AppHost.tap(main.dialog.findViewById(R.id.btn_promo_close));
    }

    @Test
    public void billSummaryShowsHistoryAndTheEBillTipOnce() {
        MainActivity main = billTab("81234568");
        List<String> shown = AppHost.texts(main);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("1.100235", "0.00", "Pay Now", "April", "$15.00")));
        // The current statement is the summary, not a history row.
        assertFalse(shown.contains("May"));
        assertEquals(2, AppHost.server().line("81234568").getAsJsonArray("bills").size());

        // The line has no eBill: the tip waits for the promotion pop-up, then leads to eBill.
        assertTrue(main.isDialogShowing());
        closePromotion(main);
        Dialog tip = AppHost.shownDialog();
        assertNotNull(tip);
        AppHost.tap(tip.findViewById(R.id.ebill_tool_tip_button));
        assertTrue(AppHost.shownScreen(main) instanceof EBillSubscriptionFragment);

        // Shown once: back on the bill tab, a reload does not offer it again.
        main.onBackPressed();
        AppHost.settle();
        ((BillFragment) AppHost.shownScreen(main)).onRefresh();
        AppHost.settle();
        assertFalse(AppHost.shownDialog() != null && AppHost.shownDialog().findViewById(R.id.ebill_tool_tip_button) != null);
    }

    @Test
    public void statementAndPaymentOpenTheirScreensWithTheBill() {
        MainActivity main = billTab("91234567");
        closePromotion(main);
        AppHost.tapText(main, "View bill");
        Steps.animationsEnd();
        ReactRootView screen = Steps.reactScreen(main);
        assertEquals("billStatementEntry", screen.getJSModuleName());
        Bundle props = screen.getAppProperties();
        assertEquals("INV-202505", props.getString("invoiceNumber"));
        assertEquals("1.100234", props.getString("accountNumber"));
        assertEquals("91234567", props.getString("serviceId"));
        assertEquals("52.30", props.getString("dueAmount"));
        assertEquals(1747872000000d, props.getDouble("dateOfBill"), 0);
        // No recurring alert: the bill is paid through managed payment, not from the statement.
        assertFalse(props.getBoolean("shouldAllowBillPayment", true));

        Steps.js("NavigationBridge", "backToNative");
        AppHost.tapText(main, "Manage Payment");
        Steps.animationsEnd();
        screen = Steps.reactScreen(main);
        assertEquals("billPaymentEntry", screen.getJSModuleName());
        assertEquals(1747872000000L, screen.getAppProperties().getLong("chargeDate"));
        assertEquals("1.100234", screen.getAppProperties().getString("accountNumber"));
        assertEquals("52.30", screen.getAppProperties().getString("dueAmount"));
    }

    /** The AXS app hands the payment's outcome back to the app (mym1 link through the splash). */
    private static void returnFromAxs(MainActivity main, String query) {
        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse("mym1://app/paybill?" + query))
                .setClass(AppHost.app(), SplashScreenActivity.class);
        AppHost.passSplash(AppHost.start(back), true);
        AppHost.followToExisting(main);
    }

    @Test
    public void paymentResultComesBackFromTheAxsApp() {
        MainActivity main = billTab("91234567");
        closePromotion(main);
        installAxs();
        returnFromAxs(main, "tx_id=AXS100&tx_amt=52.30&tx_status=Y");
        assertTrue(AppHost.shownScreen(main) instanceof BillResultFragment);
        List<String> shown = AppHost.texts(main);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Payment Successful", "AXS100", "$52.30", "Done")));

        // A second outcome replaces the one on screen.
        returnFromAxs(main, "tx_id=AXS101&tx_amt=10.00&tx_status=N");
        shown = AppHost.texts(main);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Payment Unsuccessful", "AXS101")));
        assertFalse(shown.contains("AXS100"));
    }

    @Test
    public void eBillSubscriptionNeedsTheTermsAndAValidEmailThenTheEmailChanges() {
        MainActivity main = billTab("81234568");
        closePromotion(main);
        AppHost.tap(main.findViewById(R.id.btn_ebill));
        EditText email = main.findViewById(R.id.ebill_sub_email);
        assertEquals("alice@example.com", email.getText().toString());
        assertFalse(main.findViewById(R.id.btn_subscribe).isEnabled());

        // Ticking the terms opens them; agreeing comes back with the box ticked.
        AppHost.tap(main.findViewById(R.id.termsCheckBox));
        AppHost.tap(main.findViewById(R.id.agree_term));
        assertTrue(((android.widget.CheckBox) main.findViewById(R.id.termsCheckBox)).isChecked());
        assertTrue(main.findViewById(R.id.btn_subscribe).isEnabled());

        for (String wrong : new String[]{"", "alice@"}) {
            email = main.findViewById(R.id.ebill_sub_email);
            email.setText(wrong);
            AppHost.tap(main.findViewById(R.id.btn_subscribe));
            assertEquals("Please enter a valid email address.", ShadowToast.getTextOfLatestToast());
            assertFalse(AppHost.server().line("81234568").getAsJsonObject("ebill").get("subscribed").getAsBoolean());
        }
        ((EditText) main.findViewById(R.id.ebill_sub_email)).setText("bills@example.com");
        AppHost.tap(main.findViewById(R.id.btn_subscribe));
        AppHost.tap(AppHost.shownDialog().findViewById(R.id.popup_confirm));
        assertTrue(AppHost.dialogTexts().contains("Request Submitted"));
        JsonObject ebill = AppHost.server().line("81234568").getAsJsonObject("ebill");
        assertTrue(ebill.get("subscribed").getAsBoolean());
        assertEquals("bills@example.com", ebill.get("email").getAsString());
        AppHost.tap(AppHost.shownDialog().findViewById(R.id.popup_confirm));

        // Opened again, the screen changes the email of the subscription.
        AppHost.tap(main.findViewById(R.id.btn_ebill));
        AppHost.waitFor("the eBill status", () -> AppHost.texts(main).contains("Update Email"));
        ((EditText) main.findViewById(R.id.ebill_sub_email)).setText("alice.bills@example.com");
        AppHost.tap(main.findViewById(R.id.btn_subscribe));
        AppHost.tap(AppHost.shownDialog().findViewById(R.id.popup_confirm));
        assertEquals("alice.bills@example.com", AppHost.server().line("81234568").getAsJsonObject("ebill").get("email").getAsString());
    }

    @Test
    public void axsPaymentOpensTheAxsAppOrItsStoreListing() {
        MainActivity main = billTab("91234567");
        closePromotion(main);
        AppHost.tapText(main, "Manage Payment");
        Steps.animationsEnd();
        assertEquals("billPaymentEntry", Steps.reactScreen(main).getJSModuleName());

        // The payment screen's "pay with AXS" (JS) hands the AXS link to the app.
        String link = "axs://payment?biller=M1&account=1.100234&amount=52.30";
        assertEquals("success", Steps.js("AXSPaymentBridge", "triggerOneTimeBillPayment", link).value);
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.axs"), AppHost.nextStartedActivity().getData());
        installAxs();
        assertEquals("success", Steps.js("AXSPaymentBridge", "triggerOneTimeBillPayment", link).value);
        assertEquals(Uri.parse(link), AppHost.nextStartedActivity().getData());
    }

    @Test
    public void paybillReturnWithoutTheAxsAppOpensItsStoreListing() {
        MainActivity main = billTab("91234567");
        closePromotion(main);
        returnFromAxs(main, "tx_id=AXS100&tx_amt=52.30&tx_status=Y");
        assertEquals("Please install AXS App for Payment", ShadowToast.getTextOfLatestToast());
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.axs"), AppHost.nextStartedActivity().getData());
        assertTrue(AppHost.shownScreen(main) instanceof BillFragment);
    }

    private static void installAxs() {
        PackageInfo axs = new PackageInfo();
        axs.packageName = "com.axs";
        shadowOf(AppHost.app().getPackageManager()).installPackage(axs);
    }
}
