package com.m1.mym1.jobs.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.m1.mym1.AppHost;
import com.m1.mym1.AppHostRunner;
import com.m1.mym1.R;
import com.m1.mym1.activity.MainActivity;
import com.m1.mym1.activity.NotificationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

/** The notification inbox from the main screen's bell. */
@RunWith(AppHostRunner.class)
public class NotificationJobsTest {

    private static final String ALICE = "S1234567A";

    private static NotificationActivity openInbox() {
        AppHost.signIn("alice@example.com", "alice-pass");
        MainActivity main = AppHost.openMain("91234567");
        AppHost.tap(main.findViewById(R.id.toolbar_tvNotifyIcon));
        return AppHost.follow(NotificationActivity.class);
    }

    /** The user swipes the row left; ItemTouchHelper hands the swipe to its callback. */
    private static void swipeLeft(RecyclerView list, int position) throws ReflectiveOperationException {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        ItemTouchHelper helper = (ItemTouchHelper) list.getItemDecorationAt(0);
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ((ItemTouchHelper.Callback) callback.get(helper)).onSwiped(list.findViewHolderForAdapterPosition(position), ItemTouchHelper.LEFT);
        AppHost.settle();
    }

    @Test
    public void swipeDeletesOneAndDeleteAllEmptiesTheInbox() throws Exception {
        Activity inbox = openInbox();
        // Newest first.
        assertTrue(AppHost.texts(inbox).containsAll(Arrays.asList("Your bill is ready", "Welcome to Malaysia", "Happy birthday")));

        swipeLeft(inbox.findViewById(R.id.notification_recycler_view), 0);
        assertEquals(Arrays.asList("N100", "N102"), AppHost.server().notificationIds(ALICE));
        assertTrue(!AppHost.texts(inbox).contains("Your bill is ready"));

        AppHost.tap(inbox.findViewById(R.id.remove_ntf_container));
        AppHost.tap(((androidx.fragment.app.DialogFragment) ((NotificationActivity) inbox).getSupportFragmentManager()
                .findFragmentByTag("remove_all_ntf_dialog")).getDialog().findViewById(R.id.popup_confirm));
        assertEquals(Collections.emptyList(), AppHost.server().notificationIds(ALICE));
        assertTrue(inbox.findViewById(R.id.ntf_cleared_container).isShown());
    }

    @Test
    public void detailButtonRecordsTheClickAndRoutesItsFeature() {
        NotificationActivity inbox = openInbox();
        AppHost.tapText(inbox, "Welcome to Malaysia");
        assertTrue(AppHost.texts(inbox).contains("Buy Data Passport"));

        AppHost.tap(inbox.findViewById(R.id.multipurpose_button));
        com.google.gson.JsonObject n100 = AppHost.server().customer(ALICE).getAsJsonArray("notifications").get(0).getAsJsonObject();
        assertEquals("N100", n100.get("campid").getAsString());
        assertTrue(n100.get("clicked").getAsBoolean());
        // The roaming feature with an eligible id asks which line first.
        assertTrue(inbox.getSupportFragmentManager().findFragmentByTag("eligibleIdPopup").isAdded());
    }
}
