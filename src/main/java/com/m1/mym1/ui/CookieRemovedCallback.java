/*
 * Receives the true or false result of a WebView cookie removal and only logs it.
 */
package com.m1.mym1.ui;

import android.webkit.ValueCallback;

import com.m1.mym1.util.Logger;

class CookieRemovedCallback implements ValueCallback<Boolean> {
    @Override
    public void onReceiveValue(Boolean value) {
        Logger.debug("------URL cookie removed: " + value);
    }

    final StepUpLoginDialog owner;

    CookieRemovedCallback(StepUpLoginDialog owner) {
        this.owner = owner;
    }
}
