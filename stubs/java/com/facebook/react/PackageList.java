// Stand-in for React Native's generated PackageList (autolinking of the npm packages' native parts).
// Those third-party packages (core modules, gesture handler, share) are not built here, so the list
// starts empty and mutable; the app adds its own packages to it.
package com.facebook.react;

import java.util.ArrayList;

public class PackageList {

    public PackageList(ReactNativeHost reactNativeHost) {
    }

    public ArrayList<ReactPackage> getPackages() {
        return new ArrayList<>();
    }
}
