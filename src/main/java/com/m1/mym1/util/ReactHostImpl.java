/*
 * React Native host whose bundle source is fixed at construction: either the packaged asset or the
 * copy BundleManager downloads into the files directory, both under the same string-resource name.
 * Developer support follows the manager's devSupport flag. The package list adds the app's bridge
 * package to the autolinked ones.
 */
package com.m1.mym1.util;

import android.app.Application;

import com.facebook.react.PackageList;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.m1.mym1.R;

import java.util.List;

class ReactHostImpl extends ReactNativeHost {
    final BundleManager manager;
    final boolean fromAssets;

    ReactHostImpl(BundleManager manager, Application application, boolean fromAssets) {
        super(application);
        this.manager = manager;
        this.fromAssets = fromAssets;
    }

    @Override
    protected String getBundleAssetName() {
        return getApplication().getString(R.string.react_bundle_asset_name);
    }

    @Override
    protected String getJSBundleFile() {
        return (fromAssets ? "assets://" : manager.application.getFilesDir().getPath() + "/") + getBundleAssetName();
    }

    @Override
    protected String getJSMainModuleName() {
        return "index";
    }

    @Override
    public boolean getUseDeveloperSupport() {
        return manager.devSupport;
    }

    @Override
    protected List<ReactPackage> getPackages() {
        List<ReactPackage> packages = new PackageList(this).getPackages();
        packages.add(new app.bridge.BridgePackage());
        return packages;
    }
}
