package com.m1.mym1.jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.facebook.react.ReactRootView;
import com.google.gson.JsonObject;
import com.m1.mym1.AppHost;
import com.m1.mym1.AppHostRunner;
import com.m1.mym1.R;
import com.m1.mym1.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import app.fragment.AccountFragment;
import app.fragment.ContractDetailsFragment;
import app.fragment.ReactNativeFragment;

/** Contract details from the Account tab: cancel, auto-renewal, recontract eligibility. */
@RunWith(AppHostRunner.class)
@Config(qualifiers = "h2000dp")
public class ContractJobsTest {

    @Test
    public void cancelContractEndsTheContract() {
        MainActivity main = AccountTab.open("91234567");
        AccountTab.tap(main, "Manage Contract");
        assertTrue(AppHost.shownScreen(main) instanceof ContractDetailsFragment);
        AccountTab.assertShows(main, "mySIM 50", "Cancel");
        AppHost.tap(main.findViewById(R.id.cancel_button));
        assertTrue(AccountTab.dialogTexts().contains("Cancel Contract"));
        AccountTab.tapInDialog("Confirm");

        assertTrue(AccountTab.dialogTexts().contains(main.getString(R.string.contract_auto_renewal_sms_ack)));
        assertFalse(AppHost.server().subscribedVas("91234567").contains("C900"));
        AccountTab.tapInDialog("OK");
        assertTrue(AppHost.shownScreen(main) instanceof AccountFragment);
    }

    @Test
    public void autoRenewalIsSwitchedOn() {
        MainActivity main = AccountTab.open("81234568");
        // The line's plan answer has allowchange=false: the overview offers no plan change.
        assertFalse(AppHost.texts(main).contains("Change bill plan"));
        AccountTab.tap(main, "Manage Contract");
        AccountTab.assertShows(main, "mySIM 15", "No", "Enable Auto Renewal");
        // A contract without a cancel option shows its plan's renewal text.
        WebView disclaimer = main.findViewById(R.id.disclaimer_container).findViewById(R.id.configwebview);
        assertTrue(shadowOf(disclaimer).getLastLoadDataWithBaseURL().data.contains("Your contract renews automatically when it ends."));
        AccountTab.tap(main, "Enable Auto Renewal");
        assertTrue(AccountTab.dialogTexts().contains(main.getString(R.string.contract_auto_renewal_enable_confirm)));
        AccountTab.tapInDialog("Confirm");

        assertTrue(AccountTab.dialogTexts().contains(main.getString(R.string.contract_auto_renewal_sms_ack)));
        JsonObject contract = AppHost.server().line("81234568").getAsJsonObject("contract");
        assertTrue(contract.get("autoRenewalEnabled").getAsBoolean());
    }

    @Test
    public void recontractEligibilityOfALineWithoutAutoRenewalOpensTheContractScreen() {
        MainActivity main = AccountTab.open("61234567");
        AccountTab.tap(main, "Recontract Eligibility");
        assertTrue(AppHost.shownScreen(main) instanceof ReactNativeFragment);
        AccountTab.frame();
        ReactRootView root = AppHost.find(AppHost.shownScreen(main).getView(), ReactRootView.class);
        assertEquals(ReactNativeFragment.EntryPoint.CONTRACT_DETAILS.getEntryName(), root.getJSModuleName());
        assertEquals("Fibre 1Gbps", root.getAppProperties().getString("planName"));
    }
}
