package com.m1.mym1.jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.google.gson.JsonElement;
import com.m1.mym1.AppHost;
import com.m1.mym1.AppHostRunner;
import com.m1.mym1.R;
import com.m1.mym1.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.fragment.AccountFragment;
import app.fragment.FreeCallEditFragment;
import app.fragment.FreeCallNominationFragment;
import app.fragment.MssNominateFragment;
import app.fragment.MultiServiceSaverFragment;

/** Free-call nomination and the multi-service saver from the Account tab. */
@RunWith(AppHostRunner.class)
@Config(qualifiers = "h2000dp")
public class NominationJobsTest {

    private static List<String> freeCallNumbers() {
        List<String> numbers = new ArrayList<>();
        for (JsonElement e : AppHost.server().line("91234567").getAsJsonObject("nominated").getAsJsonArray("lines")) {
            numbers.add(e.getAsJsonObject().get("linenumber").getAsString());
        }
        return numbers;
    }

    private static List<String> mssNumbers() {
        List<String> numbers = new ArrayList<>();
        for (JsonElement e : AppHost.server().customer("S1234567A").getAsJsonArray("mssNominatedLines")) {
            numbers.add(e.getAsJsonObject().get("mobileno").getAsString() + (e.getAsJsonObject().get("isprimary").getAsBoolean() ? "*" : ""));
        }
        return numbers;
    }

    /** The list row (a direct child of the list) that shows the text. */
    private static View row(MainActivity main, int listId, String text) {
        AccountTab.frame();
        ViewGroup list = main.findViewById(listId);
        View view = AppHost.findText(list, text);
        if (view == null) {
            throw new AssertionError("\"" + text + "\" is not listed: " + AppHost.texts(main));
        }
        while (view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    public void freeCallNumberIsValidatedAndAdded() {
        MainActivity main = AccountTab.open("91234567");
        AccountTab.tap(main, "Free call nomination");
        assertTrue(AppHost.shownScreen(main) instanceof FreeCallNominationFragment);
        AccountTab.assertShows(main, "(1/5)", "88887777");

        ViewGroup list = main.findViewById(R.id.recyclerView);
        View firstBlank = list.getChildAt(1);
        ((EditText) firstBlank.findViewById(R.id.line_input)).setText("88886666");
        AppHost.tap(firstBlank.findViewById(R.id.phone_add_icon));
        // Validated (POST v1/validatenominatedline), then confirmed.
        assertTrue(AccountTab.dialogTexts().contains(main.getString(R.string.nominated_add_title)));
        AccountTab.tapInDialog("Confirm");
        assertTrue(AccountTab.dialogTexts().contains(main.getString(R.string.requestsubmitted)));
        assertEquals(java.util.Arrays.asList("88887777", "88886666"), freeCallNumbers());
        AccountTab.tapInDialog("OK");
    }

    @Test
    public void freeCallNumberIsRemoved() {
        MainActivity main = AccountTab.open("91234567");
        AccountTab.tap(main, "Free call nomination");
        AccountTab.tap(main, "Edit");
        assertTrue(AppHost.shownScreen(main) instanceof FreeCallEditFragment);
        AppHost.tap(row(main, R.id.recyclerView, "88887777").findViewById(R.id.phone_remove_icon));
        AccountTab.tapInDialog("Confirm");
        assertTrue(AccountTab.dialogTexts().contains(main.getString(R.string.requestsubmitted)));
        assertTrue(freeCallNumbers().isEmpty());
        AccountTab.tapInDialog("OK");
        assertTrue(AppHost.shownScreen(main) instanceof FreeCallNominationFragment);
    }

    @Test
    public void freeCallScreenWithoutTheLinesHeldGoesBack() {
        MainActivity main = AccountTab.open("91234567");
        // What the app holds for the line is dropped, as on a change of line.
        main.clearAccountState();
        AccountTab.tap(main, "Free call nomination");
        assertTrue(AppHost.shownScreen(main) instanceof AccountFragment);
    }

    @Test
    public void saverLinesAreAddedMadePrimaryAndRemoved() {
        MainActivity main = AccountTab.open("91234567");
        AccountTab.tap(main, "Multi-Service Saver");
        assertTrue(AppHost.shownScreen(main) instanceof MultiServiceSaverFragment);
        AccountTab.assertShows(main, "(1/6)", "81234568", "1 Example Road #01-01 Singapore 100001", "$5000");

        // Add a line.
        AccountTab.tap(main, "+");
        assertTrue(AppHost.shownScreen(main) instanceof MssNominateFragment);
        View entry = ((ViewGroup) main.findViewById(R.id.mss_nominate_list)).getChildAt(0);
        ((EditText) entry.findViewById(R.id.line_mobile_number)).setText("91234567");
        ((EditText) entry.findViewById(R.id.line_identification_number)).setText("S1234567A");
        AccountTab.tap(main, "Submit");
        PopupWindow popup = shadowOf(AppHost.app()).getLatestPopupWindow();
        AccountTab.tapIn(popup.getContentView(), "Confirm");
        assertEquals(java.util.Arrays.asList("81234568*", "91234567"), mssNumbers());
        AccountTab.tapIn(popup.getContentView(), "OK");
        assertTrue(AppHost.shownScreen(main) instanceof MultiServiceSaverFragment);
        AccountTab.assertShows(main, "(2/6)", "91234567");

        // Make it the primary line.
        AppHost.tap(row(main, R.id.content_mss_list, "91234567").findViewById(R.id.line_primary));
        AccountTab.tapInDialog("Confirm");
        assertEquals(java.util.Arrays.asList("81234568", "91234567*"), mssNumbers());
        AccountTab.tapInDialog("OK");

        // Remove the other one.
        AppHost.tap(row(main, R.id.content_mss_list, "81234568").findViewById(R.id.line_close));
        AccountTab.tapInDialog("Confirm");
        assertEquals(java.util.Arrays.asList("91234567*"), mssNumbers());
        AccountTab.tapInDialog("OK");
        AccountTab.assertShows(main, "(1/6)");
        assertFalse(AppHost.texts(main).contains("81234568"));
    }
}
