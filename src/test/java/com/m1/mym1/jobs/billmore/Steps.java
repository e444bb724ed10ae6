package com.m1.mym1.jobs.billmore;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import androidx.fragment.app.Fragment;

import com.facebook.react.ReactRootView;
import com.m1.mym1.AppHost;
import com.m1.mym1.activity.MainActivity;

import app.fragment.RootTabFragment;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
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

    /** The screen the current tab shows on top. */
    static Fragment shownScreen(MainActivity main) {
        RootTabFragment tab = (RootTabFragment) main.getSupportFragmentManager().findFragmentById(com.m1.mym1.R.id.contentLayout);
        return tab == null ? null : tab.getRootChildFragment();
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

    /**
     * Calls a native module's method as the JS of a React Native screen does (the promise, when
     * the method takes one, is answered into the returned array: value, or error code).
     */
    static Object[] js(String module, String method, Object... args) {
        ReactContext react = ((ReactApplication) AppHost.app()).getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
        NativeModule target = react.getNativeModule(module);
        Object[] answer = new Object[2];
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(method) && m.isAnnotationPresent(ReactMethod.class)) {
                List<Object> all = new ArrayList<>(Arrays.asList(args));
                if (m.getParameterCount() == args.length + 1) {
                    all.add(new PromiseImpl(a -> answer[0] = a[0], a -> answer[1] = ((ReadableMap) a[0]).getString("code")));
                }
                try {
                    m.invoke(target, all.toArray());
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
                AppHost.settle();
                return answer;
            }
        }
        throw new AssertionError(module + "." + method + " is not a React method");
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

    /** A call to the backend as the React Native screens make it (JS side), answering the body. */
    static String call(String method, String path, String json, String authorization) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(path.startsWith("http") ? path : AppHost.server().baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        if (authorization != null) {
            c.setRequestProperty("Authorization", authorization);
        }
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", json.startsWith("{") ? "application/json" : "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
