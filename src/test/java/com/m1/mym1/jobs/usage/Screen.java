package com.m1.mym1.jobs.usage;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.m1.mym1.AppHost;
import com.m1.mym1.activity.MainActivity;

/** What the user sees and taps on the main screen's tabs, their detail screens, pop-ups and dialogs. */
final class Screen {
    private Screen() {
    }

    /** The screen showing in the current tab (the tab's top fragment), which must be of the class. */
    static <T extends Fragment> T shown(MainActivity main, Class<T> expected) {
        Fragment shown = AppHost.shownScreen(main);
        assertTrue("Expected " + expected.getSimpleName() + ", showing " + shown, expected.isInstance(shown));
        return expected.cast(shown);
    }

    /** A view of the screen showing in the current tab. */
    @SuppressWarnings("unchecked")
    static <T extends View> T view(MainActivity main, int id) {
        View view = AppHost.shownScreen(main).getView().findViewById(id);
        assertNotNull("No view " + main.getResources().getResourceEntryName(id) + " on " + AppHost.shownScreen(main), view);
        return (T) view;
    }

    /** The pop-up window showing now (a confirmation), or fails. */
    static PopupWindow popup() {
        PopupWindow popup = shadowOf(AppHost.app()).getLatestPopupWindow();
        assertTrue("No pop-up is showing", popup != null && popup.isShowing());
        return popup;
    }

    /** Taps a button of the pop-up showing now, and settles. */
    static void tapPopup(int id) {
        AppHost.tap(popup().getContentView().findViewById(id));
    }

    /** The dialog showing now, or fails. */
    static Dialog dialog() {
        Dialog dialog = AppHost.shownDialog();
        assertNotNull("No dialog is showing", dialog);
        return dialog;
    }

    /** Taps a button of the dialog showing now, and settles. */
    static void tapDialog(int id) {
        AppHost.tap(dialog().findViewById(id));
    }

    /** Taps the row of a list that shows the text. */
    static void tapRow(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (AppHost.texts(row).contains(text)) {
                View target = row;
                if (!target.hasOnClickListeners() && target instanceof ViewGroup) {
                    target = firstClickable((ViewGroup) row);
                }
                AppHost.tap(target);
                return;
            }
        }
        throw new AssertionError("No row shows \"" + text + "\": " + AppHost.texts(list));
    }

    private static View firstClickable(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.hasOnClickListeners()) {
                return child;
            }
            if (child instanceof ViewGroup) {
                View found = firstClickable((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return group;
    }
}
