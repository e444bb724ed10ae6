package com.m1.mym1.bridge;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The JS side of the bridge: calls native modules by module and method name, as JS does. */
public final class JsBridge {

    private JsBridge() {
    }

    /** The app's React instance manager (M1Application's ReactNativeHost). */
    public static ReactInstanceManager manager() {
        return ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost().getReactInstanceManager();
    }

    /**
     * Calls the module's @ReactMethod, adding the promise when the method takes one, and lets the
     * main looper run what it posted.
     */
    public static Js call(ReactContext react, String module, String method, Object... args) {
        NativeModule target = react.getNativeModule(module);
        assertNotNull(module, target);
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(method) && m.isAnnotationPresent(ReactMethod.class)) {
                Js js = new Js();
                List<Object> all = new ArrayList<>(Arrays.asList(args));
                if (m.getParameterCount() == args.length + 1) {
                    all.add(js.promise);
                }
                try {
                    m.invoke(target, all.toArray());
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e);
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                }
                shadowOf(Looper.getMainLooper()).idle();
                return js;
            }
        }
        throw new AssertionError(module + "." + method + " is not a React method");
    }

    /** What JS sees of one call: the promise's value, or its error. */
    public static final class Js {
        public boolean settled;
        public Object value;
        public ReadableMap error;
        public final Promise promise = new PromiseImpl(args -> {
            settled = true;
            value = args[0];
        }, args -> {
            settled = true;
            error = (ReadableMap) args[0];
        });

        public Map<String, Object> map() {
            assertNotNull("rejected: " + error, value);
            return ((ReadableMap) value).toHashMap();
        }

        public String message() {
            return code("message");
        }

        public String code(String key) {
            assertNotNull("not rejected: " + value, error);
            return error.getString(key);
        }
    }
}
