package com.m1.mym1.jobs.billmore;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import com.facebook.react.ReactRootView;
import com.m1.mym1.AppHost;
import com.m1.mym1.activity.MainActivity;
import com.m1.mym1.bridge.JsBridge;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Steps the Bill and More tests share. */
final class Steps {

    private Steps() {
    }

    /** Taps the main screen's tab at the index (3 Bill, 4 More), as the user does. */
    static void openTab(MainActivity main, int index) {
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        AppHost.tap(tabs.getTabWidget().getChildTabViewAt(index));
    }

    /** The React Native screen shown on the activity (the stand-in records its entry point and props). */
    static ReactRootView reactScreen(Activity activity) {
        ReactRootView root = find(activity.getWindow().getDecorView());
        assertNotNull("no React Native screen is shown", root);
        return root;
    }

    private static ReactRootView find(View view) {
        if (view instanceof ReactRootView && view.isShown() && ((ReactRootView) view).getJSModuleName() != null) {
            return (ReactRootView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ReactRootView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lets a screen's enter animation end (a React Native screen starts its app then). */
    static void animationsEnd() {
        AppHost.passTime(Duration.ofSeconds(1));
    }

    /** Calls a native module's method as the JS of a React Native screen does, and settles. */
    static JsBridge.Js js(String module, String method, Object... args) {
        JsBridge.Js js = JsBridge.call(JsBridge.manager().getCurrentReactContext(), module, method, args);
        AppHost.settle();
        return js;
    }

    /** The root views of the windows shown now (activities, dialogs, pop-up windows), topmost last. */
    @SuppressWarnings("unchecked")
    static List<View> windows() {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            java.lang.reflect.Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            List<View> shown = new ArrayList<>();
            for (View v : (List<View>) views.get(instance)) {
                if (v.isShown()) {
                    shown.add(v);
                }
            }
            return shown;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The topmost window (e.g. a pop-up window over the screen). */
    static View topWindow() {
        List<View> all = windows();
        return all.get(all.size() - 1);
    }

    /** The views with the id that are shown on the activity, in layout order. */
    static List<View> shown(Activity activity, int id) {
        List<View> views = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), id, views);
        return views;
    }

    private static void collect(View view, int id, List<View> into) {
        if (!view.isShown()) {
            return;
        }
        if (view.getId() == id) {
            into.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, into);
            }
        }
    }
}
