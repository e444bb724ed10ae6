package com.m1.mym1.jobs.usage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Switch;

import com.google.gson.JsonObject;
import com.m1.mym1.AppHost;
import com.m1.mym1.AppHostRunner;
import com.m1.mym1.R;
import com.m1.mym1.activity.MainActivity;
import com.m1.mym1.util.cache.SharedPreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import app.fragment.FreeCallNominationFragment;
import app.fragment.LocalDataFragment;
import app.fragment.MessageUsageFragment;
import app.fragment.TalktimeUsageFragment;
import app.fragment.UsageFragment;
import app.fragment.VasDetailFragment;

/** The Usage tab's jobs, reached from the main screen of a mobile line. */
@RunWith(AppHostRunner.class)
public class UsageJobsTest {
    private static final String LINE = "91234567";
    private MainActivity main;

    @Before
    public void openUsageTab() {
        AppHost.signIn("alice@example.com", "alice-pass");
        main = AppHost.openMain(LINE);
        Screen.shown(main, UsageFragment.class);
    }

    private JsonObject line() {
        return AppHost.server().line(LINE);
    }

    private boolean boostActivated() {
        return line().getAsJsonObject("boost").get("activated").getAsBoolean();
    }

    /** Leaves the Usage tab and comes back to it, which loads the line's usage again. */
    private void reopenUsageTab() {
        AppHost.tapText(main, "Roaming");
        AppHost.tapText(main, "Usage");
    }

    @Test
    public void overviewShowsTheLinesDataTalktimeAndMessages() {
        List<String> shown = AppHost.texts(main);
        JsonObject usage = line().getAsJsonObject("usage").getAsJsonObject("usage");
        // Data counts the basic bucket of a line that can be boosted: 5 GB of 50 GB.
        assertTrue(shown.toString(), shown.containsAll(List.of("5.00", "out of 50.00 GB", "Active pack (expires 30 Jun)")));
        assertTrue(shown.toString(), shown.containsAll(List.of(
                String.valueOf(usage.get("usage_local_call_out_sec").getAsLong() / 60), "out of 6000 mins",
                usage.get("usage_sms_local_n").getAsString(), "out of 500 messages")));
        assertFalse(boostActivated());
    }

    @Test
    public void dataBoostSwitchActivatesTheBoostAndStaysLockedUntilTheStoredTime() {
        Switch boost = main.findViewById(R.id.data_boost_switch);
        assertTrue(boost.isShown() && boost.isEnabled() && !boost.isChecked());

        AppHost.tap(boost);
        Screen.tapPopup(R.id.popup_confirm);
        assertTrue(AppHost.dialogTexts().toString(), AppHost.dialogTexts().contains("Request Submitted"));
        Screen.tapDialog(R.id.popup_confirm);
        assertTrue(boost.isChecked());
        assertFalse(boost.isEnabled());
        assertTrue(boostActivated());

        // Loaded again within the minute the switch stays locked ...
        reopenUsageTab();
        boost = main.findViewById(R.id.data_boost_switch);
        assertFalse(boost.isEnabled());
        // ... and once the stored time has passed it shows the backend's state, free again.
        SharedPreferenceStore.getInstance().putLong(LINE + "databoostcache", System.currentTimeMillis() - 1000);
        reopenUsageTab();
        boost = main.findViewById(R.id.data_boost_switch);
        assertTrue(boost.isEnabled() && boost.isChecked());
    }

    @Test
    public void dataBoostSwitchRevertsWhenTheBackendRefuses() {
        AppHost.server().setDown("v1/databoost", true);
        Switch boost = main.findViewById(R.id.data_boost_switch);

        AppHost.tap(boost);
        Screen.tapPopup(R.id.popup_confirm);

        assertFalse(boost.isChecked());
        assertTrue(boost.isEnabled());
        assertFalse(boostActivated());
    }

    @Test
    public void dataCardOpensTheLocalDataDetailWhereTheUsageAlertIsTurnedOn() {
        AppHost.tapText(main, "Data");
        Screen.shown(main, LocalDataFragment.class);
        List<String> shown = AppHost.texts(main);
        assertTrue(shown.toString(), shown.containsAll(List.of("5.00", "50.00 GB", "mySIM 50")));
        Switch boost = Screen.view(main, R.id.data_boost_switch);
        assertTrue(boost.isShown() && !boost.isChecked());

        Switch alert = Screen.view(main, R.id.localdata_fragment_switch_alert);
        assertTrue(alert.isShown() && alert.isEnabled() && !alert.isChecked());
        AppHost.tap(alert);
        Screen.tapPopup(R.id.popup_confirm);
        assertTrue(AppHost.dialogTexts().toString(), AppHost.dialogTexts().contains("Request Submitted"));
        Screen.tapDialog(R.id.popup_confirm);

        assertTrue(alert.isChecked());
        assertFalse(alert.isEnabled());
        JsonObject dataAlert = line().getAsJsonObject("dataAlert");
        assertTrue(dataAlert.get("enabled").getAsBoolean());
        assertFalse(dataAlert.get("orderid").isJsonNull());

        // The promoted add-on (5GB) is not subscribed: its group is offered to buy.
        AppHost.tapText(main, "Buy data add-ons");
        Screen.shown(main, VasDetailFragment.class);
        assertTrue(AppHost.texts(main).containsAll(List.of("2GB Data Add-on", "5GB Data Add-on")));
    }

    @Test
    public void talktimeCardOpensTheTalktimeDetailWithItsFreeCallRow() {
        AppHost.tapText(main, "Talktime");
        Screen.shown(main, TalktimeUsageFragment.class);
        List<String> shown = AppHost.texts(main);
        // 90 minutes out of 6000 made, 120 received.
        assertTrue(shown.toString(), shown.containsAll(List.of("90", "6000 mins", "120")));

        AppHost.tapText(main, "Unlimited free calls");
        Screen.shown(main, FreeCallNominationFragment.class);
        assertTrue(AppHost.texts(main).toString(), AppHost.texts(main).contains("88887777"));
        assertEquals("88887777", line().getAsJsonObject("nominated").getAsJsonArray("lines")
                .get(0).getAsJsonObject().get("linenumber").getAsString());
    }

    @Test
    public void messagesCardOpensTheMessagesDetail() {
        AppHost.tapText(main, "Messages");
        Screen.shown(main, MessageUsageFragment.class);
        List<String> shown = AppHost.texts(main);
        // The shared line's row shows its plan name as written, percent sign included.
        assertTrue(shown.toString(), shown.containsAll(List.of("42", "500 messages", "Family Share 50% (81234568)")));
        assertEquals(42, line().getAsJsonObject("usage").getAsJsonObject("usage").get("usage_sms_local_n").getAsInt());
    }
}
