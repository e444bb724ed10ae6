/*
 * Base for the bridge modules that extend it. At construction it captures app-wide singletons: the
 * cache, shared preferences, configuration properties and the app session. It registers each
 * module with JS under its concrete class name. Two accessors turn a missing or unsuitable host
 * Activity into an IllegalStateException instead of handing subclasses a null.
 */
package com.m1.mym1.RNBridge.Modules;

import android.app.Activity;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.m1.mym1.activity.M1Application;
import com.m1.mym1.bean.M1Service;
import com.m1.mym1.ui.AppSession;
import com.m1.mym1.util.ConfigProperties;
import com.m1.mym1.util.cache.CacheManager;
import com.m1.mym1.util.cache.SharedPreferenceStore;

import java.util.List;

abstract class AbstractBridge extends ReactContextBaseJavaModule {

    /**
     * Field initializers run at construction, before the constructor body, so every subclass
     * instance reads these singletons once and keeps the references.
     */
    CacheManager cacheManager = CacheManager.getInstance();

    SharedPreferenceStore settings = SharedPreferenceStore.getInstance();

    ConfigProperties configurationProperties = ConfigProperties.getInstance();

    AppSession m1Data = M1Application.getMainUiState();

    /**
     * Holds whatever getServices() returned when this module was built; ServiceInfoBridge calls
     * m1Data.getServices() again instead of using this field.
     */
    List<M1Service> m1Services = m1Data.getServices();

    /**
     * getClass() resolves at runtime, so each subclass gets its own name, e.g. ToastBridge rather
     * than AbstractBridge.
     */
    private final String moduleName = this.getClass().getSimpleName();


    AbstractBridge(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return this.moduleName;
    }

    /**
     * Throws on the calling thread when no Activity is attached; AXSPaymentBridge catches this
     * inside its try block.
     */
    Activity getReactActivity() {
        Activity activity = getCurrentActivity();

        if (activity == null) {
            throw new IllegalStateException("Tried to use React Bridge while not attached to an Activity.");
        }

        return activity;
    }

    /**
     * Checks in order: no Activity, then an Activity that is not a PermissionAwareActivity.
     * PermissionBridge depends on this to hand itself over as the PermissionListener.
     */
    PermissionAwareActivity getPermissionAwareActivity() {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            throw new IllegalStateException("Tried to use permissions API while not attached to an Activity.");
        }
        if (!(activity instanceof PermissionAwareActivity)) {
            throw new IllegalStateException("Tried to use permissions API but the host Activity doesn't"
                    + " implement PermissionAwareActivity.");
        }
        return (PermissionAwareActivity) activity;
    }

}
