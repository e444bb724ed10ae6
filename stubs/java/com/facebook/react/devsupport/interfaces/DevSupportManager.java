// Stand-in for React Native's DevSupportManager: the developer menu and JS reload. With no JS here,
// a reload rebuilds the React context (and so the native modules).
package com.facebook.react.devsupport.interfaces;

public interface DevSupportManager {

    void handleReloadJS();

    void showDevOptionsDialog();
}
