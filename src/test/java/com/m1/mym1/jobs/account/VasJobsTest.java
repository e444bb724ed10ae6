package com.m1.mym1.jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.m1.mym1.AppHost;
import com.m1.mym1.AppHostRunner;
import com.m1.mym1.R;
import com.m1.mym1.activity.MainActivity;
import com.m1.mym1.activity.PdfActivity;
import com.m1.mym1.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.fragment.VasDetailFragment;
import app.fragment.VasFragment;
import app.fragment.VasListFragment;

/** The value-added services of the Account tab: catalogue, subscribed list, detail. */
@RunWith(AppHostRunner.class)
@Config(qualifiers = "h2000dp")
public class VasJobsTest {
    private static final String LINE = "91234567";

    /** Account tab → "Subscribe to more" → the catalogue → a group's detail. */
    private static MainActivity openCatalogueGroup(String group) {
        MainActivity main = AccountTab.open(LINE);
        AccountTab.tap(main, "Subscribe to more");
        ExpandableListView list = main.findViewById(R.id.vas_expandable_view);
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
            list.expandGroup(i);
        }
        AccountTab.frame();
        View row = AppHost.findText(list, group);
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        list.performItemClick(row, list.getPositionForView(row), 0);
        AppHost.settle();
        return main;
    }

    @Test
    public void catalogueListsTheGroupsWithSomethingToSubscribe() {
        MainActivity main = AccountTab.open(LINE);
        AccountTab.tap(main, "Subscribe to more");
        assertTrue(AppHost.shownScreen(main) instanceof VasFragment);
        // Categories in order; "Free calls" has nothing left to subscribe.
        AccountTab.assertShows(main, "Data", "Voice");
        assertFalse(AppHost.texts(main).contains("Free calls"));

    }

    @Test
    public void subscribedListOpensTheDetailAndUnsubscribesWithTheEarlyTerminationCharge() {
        MainActivity main = AccountTab.open(LINE);
        // Four subscribed: the overview shows three and "See all".
        AccountTab.tap(main, "See all");
        assertTrue(AppHost.shownScreen(main) instanceof VasListFragment);
        AccountTab.assertShows(main, "2GB Data Add-on", "Caller ID", "Call waiting", "Free calls to 2 numbers");

        AccountTab.tap(main, "Call waiting");
        assertTrue(AppHost.shownScreen(main) instanceof VasDetailFragment);
        AccountTab.tap(main, "Unsubscribe");
        // The charge comes from GET v1/etc; confirming needs the acknowledgement.
        assertTrue(AccountTab.dialogTexts().contains("Stop Call waiting? An early termination charge of $15.00 applies."));
        View confirm = AccountTab.dialog().findViewById(R.id.popup_confirm);
        assertFalse(confirm.isEnabled());
        AppHost.tap(AccountTab.dialog().findViewById(R.id.popup_chkbox));
        AccountTab.tapInDialog("Confirm");

        assertTrue(AccountTab.dialogTexts().contains("Call waiting is off."));
        assertFalse(AppHost.server().subscribedVas(LINE).contains("V203"));
        AccountTab.tapInDialog("OK");
        assertTrue(AppHost.shownScreen(main) instanceof VasListFragment);
    }

    @Test
    public void subscribingWithTheContractSummaryShowsInTheSubscribedList() throws Exception {
        MainActivity main = openCatalogueGroup("Caller services");
        assertTrue(AppHost.shownScreen(main) instanceof VasDetailFragment);
        // Subscribed options are labelled; the other one is picked.
        AccountTab.tap(main, "Missed call alert");
        View subscribe = main.findViewById(R.id.subscribe_to);
        assertFalse(subscribe.isEnabled());

        // Agreeing asks for the email first; a missing one is refused on screen.
        AppHost.tap(main.findViewById(R.id.hasTcCheckbox));
        AccountTab.tapInDialog("Confirm");
        assertEquals(main.getString(R.string.error_email_validation), ShadowToast.getTextOfLatestToast());
        assertNotNull(AccountTab.dialog());
        ((EditText) AccountTab.dialog().findViewById(R.id.required_email)).setText("alice@example.com");
        AccountTab.tapInDialog("Confirm");

        // The contract summary from GET v2/cispdf is the PDF shown.
        PdfActivity pdf = AppHost.follow(PdfActivity.class);
        String shown = new String(Files.readAllBytes(new File(pdf.getFilesDir(), "pdf_file").toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(shown.contains("Missed call alert"));
        assertTrue(shown.contains("alice@example.com"));
        AccountTab.tap(pdf, "I agree");
        AppHost.returnResult(pdf, main);
        assertTrue(subscribe.isEnabled());

        AppHost.tap(subscribe);
        AccountTab.tapInDialog("Confirm");
        assertTrue(AccountTab.dialogTexts().contains("Missed call alert is on."));
        assertTrue(AppHost.server().subscribedVas(LINE).contains("V202"));
        AccountTab.tapInDialog("OK");

        // Back on the Account tab, a pull to refresh lists it.
        main.onBackPressed();
        AppHost.settle();
        AccountTab.pullToRefresh(AppHost.shownScreen(main).getView());
        AccountTab.tap(main, "See all");
        AccountTab.assertShows(main, "Missed call alert");
    }

    @Test
    public void realTimeOfferIsPickedWithAPhoneNumberAndTakenUp() {
        MainActivity main = openCatalogueGroup("Data add-ons");
        AccountTab.assertShows(main, "2GB Data Add-on", "5GB Data Add-on");
        // Subscribe waits for an option to be picked.
        assertFalse(main.findViewById(R.id.subscribe_to).isEnabled());
        AccountTab.tap(main, "5GB Data Add-on");
        AccountTab.assertShows(main, "5GB Data Add-on");
        assertTrue(main.findViewById(R.id.subscribe_to).isEnabled());

        // The terms open as text.
        AppHost.tap(main.findViewById(R.id.hasTcText));
        WebViewActivity terms = AppHost.follow(WebViewActivity.class);
        assertEquals("Charged monthly.", terms.getIntent().getBundleExtra("WEBVIEWACTIVITYBUNDLE").getString("WEBVIEWACTIVITYBUNDLEURL"));
        terms.finish();
        AppHost.settle();

        AppHost.tap(main.findViewById(R.id.subscribe_to));
        AccountTab.tapInDialog("Confirm");
        assertEquals(main.getString(R.string.error_phone_validation_format), ShadowToast.getTextOfLatestToast());
        assertFalse(AppHost.server().subscribedVas(LINE).contains("11420"));
        ((EditText) AccountTab.dialog().findViewById(R.id.required_mobile)).setText("91234567");
        AccountTab.tapInDialog("Confirm");

        assertTrue(AccountTab.dialogTexts().contains("5GB Data Add-on will be added shortly."));
        assertTrue(AppHost.server().subscribedVas(LINE).contains("11420"));
        // The offer taken up is reported (POST v1/offer).
        assertEquals(0, AppHost.server().line(LINE).getAsJsonArray("offers").size());
    }
}
