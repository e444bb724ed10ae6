package com.m1.mym1.jobs.account;

import android.app.Dialog;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.m1.mym1.AppHost;
import com.m1.mym1.activity.MainActivity;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The user's steps on the main screen's Account tab, shared by the account job tests. */
final class AccountTab {

    private AccountTab() {
    }

    /** alice signs in, chooses the line and taps the Account tab. */
    static MainActivity open(String serviceId) {
        AppHost.signIn("alice@example.com", "alice-pass");
        MainActivity main = AppHost.openMain(serviceId);
        tap(main, "Account");
        return main;
    }

    /** Lets the screen draw its next frames (layout of lists, screen transitions), and settles. */
    static void frame() {
        AppHost.passTime(java.time.Duration.ofMillis(500));
    }

    /** The user taps what shows the text on the screen, once it is drawn. */
    static void tap(android.app.Activity activity, String text) {
        tapIn(activity.getWindow().getDecorView(), text);
    }

    /** Fails unless the activity shows all the texts. */
    static void assertShows(android.app.Activity activity, String... texts) {
        frame();
        List<String> shown = AppHost.texts(activity);
        if (!shown.containsAll(java.util.Arrays.asList(texts))) {
            throw new AssertionError("Expected " + java.util.Arrays.toString(texts) + " among " + shown);
        }
    }

    /** The user pulls the screen down to refresh it, and the app settles. */
    static void pullToRefresh(View screen) {
        SwipeRefreshLayout swipe = AppHost.find(screen, SwipeRefreshLayout.class);
        SwipeRefreshLayout.OnRefreshListener listener = ReflectionHelpers.getField(swipe, "mListener");
        listener.onRefresh();
        AppHost.settle();
    }

    /** The app's own dialog showing now (not the progress indicator), or null. */
    static Dialog dialog() {
        List<Dialog> shown = new ArrayList<>(ShadowDialog.getShownDialogs());
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d.isShowing() && !(d instanceof com.m1.mym1.util.ProgressHud)) {
                return d;
            }
        }
        return null;
    }

    static List<String> dialogTexts() {
        frame();
        Dialog d = dialog();
        if (d == null) {
            throw new AssertionError("No dialog is showing");
        }
        return AppHost.texts(d.getWindow().getDecorView());
    }

    /** Taps what shows the text on the dialog showing now, and settles. */
    static void tapInDialog(String text) {
        Dialog d = dialog();
        if (d == null) {
            throw new AssertionError("No dialog is showing to tap \"" + text + "\"");
        }
        tapIn(d.getWindow().getDecorView(), text);
    }

    /** Taps what shows the text under the view (the nearest clickable view holding it), and settles. */
    static void tapIn(View root, String text) {
        frame();
        View view = AppHost.findText(root, text);
        if (view == null) {
            throw new AssertionError("\"" + text + "\" is not shown: " + AppHost.texts(root));
        }
        // A check box or radio button takes the tap itself.
        while (!view.hasOnClickListeners() && !(view instanceof android.widget.CompoundButton) && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        AppHost.tap(view);
    }
}
