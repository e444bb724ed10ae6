// Stand-in for React Native's ReactNativeHost: owns the app's one ReactInstanceManager, created on
// first use from the host's packages. The bundle settings are kept for subclasses but no JS is loaded.
package com.facebook.react;

import android.app.Application;

import java.util.List;

public abstract class ReactNativeHost {

    private final Application application;
    private ReactInstanceManager reactInstanceManager;

    protected ReactNativeHost(Application application) {
        this.application = application;
    }

    public ReactInstanceManager getReactInstanceManager() {
        if (reactInstanceManager == null) {
            reactInstanceManager = createReactInstanceManager();
        }
        return reactInstanceManager;
    }

    public boolean hasInstance() {
        return reactInstanceManager != null;
    }

    protected ReactInstanceManager createReactInstanceManager() {
        return new ReactInstanceManager(application, getPackages(), getUseDeveloperSupport());
    }

    protected final Application getApplication() {
        return application;
    }

    protected String getJSMainModuleName() {
        return "index.android";
    }

    protected String getJSBundleFile() {
        return null;
    }

    protected String getBundleAssetName() {
        return "index.android.bundle";
    }

    public abstract boolean getUseDeveloperSupport();

    protected abstract List<ReactPackage> getPackages();
}
