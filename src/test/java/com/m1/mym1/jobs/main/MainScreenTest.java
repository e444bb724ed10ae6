package com.m1.mym1.jobs.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.JsonElement;
import com.m1.mym1.AppHost;
import com.m1.mym1.AppHostRunner;
import com.m1.mym1.R;
import com.m1.mym1.activity.ColdCardActivity;
import com.m1.mym1.activity.MainActivity;
import com.m1.mym1.activity.RefreshThemeActivity;
import com.m1.mym1.util.cache.CacheManager;
import com.m1.mym1.util.cache.SharedPreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;
import java.util.Collections;

import app.db.SeenPromotionDb;
import app.fragment.ReactNativeFragment;

/** The main screen: landing tab, tabs, the service popup, badges, inactive SIM, promotions. */
@RunWith(AppHostRunner.class)
public class MainScreenTest {

    @Test
    public void opensOnTheLandingTabOfThePreference() {
        MainSteps.returningUser("91234567");
        SharedPreferenceStore.getInstance().putInt("landing_page_index", 3);
        MainActivity main = MainSteps.launch();
        assertEquals(3, tabs(main).getCurrentTab());
        assertTrue(AppHost.texts(main.findViewById(R.id.contentLayout)).contains("View bill"));
    }

    @Test
    public void corporateLoginsHaveNoAccountOrBillTab() {
        MainSteps.returningUser("fleet@corp.example", "corp-pass", "98765432");
        SharedPreferenceStore.getInstance().putInt("landing_page_index", 3);
        MainActivity main = MainSteps.launch();
        assertEquals(1, tabs(main).getCurrentTab());
        TabWidget widget = tabs(main).getTabWidget();
        assertEquals(Arrays.asList(false, true, true, false, true), Arrays.asList(widget.getChildTabViewAt(0).isEnabled(),
                widget.getChildTabViewAt(1).isEnabled(), widget.getChildTabViewAt(2).isEnabled(),
                widget.getChildTabViewAt(3).isEnabled(), widget.getChildTabViewAt(4).isEnabled()));
    }

    @Test
    public void tappingATabShowsItsScreen() {
        MainActivity main = MainSteps.open("91234567");
        AppHost.tap(tabs(main).getTabWidget().getChildTabViewAt(2));
        assertEquals(2, tabs(main).getCurrentTab());
        assertTrue(AppHost.texts(main.findViewById(R.id.contentLayout)).contains("Roaming services"));
    }

    @Test
    public void theBellAndTheBillTabShowWhatIsUnreadAndDue() {
        MainActivity main = MainSteps.open("91234567");
        int unread = 0;
        for (JsonElement n : AppHost.server().customer("S1234567A").getAsJsonArray("notifications")) {
            unread += n.getAsJsonObject().get("read").getAsBoolean() ? 0 : 1;
        }
        assertEquals(String.valueOf(unread), ((TextView) main.findViewById(R.id.tvNotifyIconNumber)).getText().toString());
        assertEquals(View.VISIBLE, tabs(main).getTabWidget().getChildTabViewAt(3).findViewById(R.id.ivTabBadge).getVisibility());
    }

    @Test
    public void choosingAnotherLineRestartsTheScreenInItsThemeWithItsData() {
        MainActivity main = MainSteps.open("91234567");
        PopupWindow popup = MainSteps.openServicePopup(main);
        AppHost.tapText(popup.getContentView(), "Mobile 81234568");
        assertFalse(popup.isShowing());
        assertTrue(main.isFinishing());
        AppHost.follow(RefreshThemeActivity.class);
        MainActivity restarted = AppHost.follow(MainActivity.class);

        assertEquals("81234568", CacheManager.getInstance().getLastSelectedServiceId());
        assertTrue(AppHost.texts(restarted).contains("Mobile 81234568 81234568"));
        TextView usageLabel = tabs(restarted).getTabWidget().getChildTabViewAt(1).findViewById(R.id.tvTabLabel);
        assertEquals(ContextCompat.getColor(restarted, R.color.electabuzz_accent), usageLabel.getCurrentTextColor());
    }

    @Test
    public void eachTabShowsTheNewLineAfterASwitch() {
        // What each tab shows for the line chosen on it, switching between 81234568 and 91234567.
        String[] rows = {"My phone", "Mobile 81234568"};
        String[] shown = {"mySIM 50", "out of 15.00 GB", "800", "1.100235", "eSIM"};
        MainActivity main = MainSteps.open("81234568");
        for (int tab = 0; tab < shown.length; tab++) {
            AppHost.tap(tabs(main).getTabWidget().getChildTabViewAt(tab));
            assertFalse(AppHost.texts(main.findViewById(R.id.contentLayout)).contains(shown[tab]));
            AppHost.tapText(MainSteps.openServicePopup(main).getContentView(), rows[tab % 2]);
            AppHost.follow(RefreshThemeActivity.class);
            main = AppHost.follow(MainActivity.class);
            assertEquals(tab, tabs(main).getCurrentTab());
            assertTrue(shown[tab], AppHost.texts(main.findViewById(R.id.contentLayout)).contains(shown[tab]));
        }
    }

    @Test
    public void anInactiveSimOpensTheColdCardScreen() {
        MainSteps.returningUser("93456789");
        Activity main = MainSteps.launchTo(MainActivity.class);
        AppHost.follow(ColdCardActivity.class);
        assertTrue(main.isFinishing());
    }

    @Test
    public void unseenPromotionsPopUpOnceAndViewOpensTheTreats() {
        MainSteps.returningUser("91234567");
        MainActivity main = MainSteps.launch();
        assertTrue(AppHost.dialogTexts().containsAll(Arrays.asList("Bean Cafe", "Free coffee")));
        assertEquals(Collections.singletonList("CR1"), SeenPromotionDb.getInstance(main).getSeenPromotionIds("alice@example.com"));

        AppHost.tap(AppHost.shownDialog().findViewById(R.id.btn_promo_view));
        assertNull(AppHost.shownDialog());
        assertEquals(ReactNativeFragment.EntryPoint.M1_TREATS.getEntryName(),
                AppHost.shownScreen(main).getArguments().getString("arg_entry_point"));

        AppHost.start(new Intent(AppHost.app(), MainActivity.class));
        assertNull(AppHost.shownDialog());
    }

    static TabHost tabs(Activity main) {
        return main.findViewById(android.R.id.tabhost);
    }
}
