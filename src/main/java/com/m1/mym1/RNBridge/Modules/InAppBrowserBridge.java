package com.m1.mym1.RNBridge.Modules;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.m1.mym1.util.Logger;
import com.m1.mym1.util.OneLoginUrlLauncher;
import com.m1.mym1.util.RequestCode;

/**
 * Chrome custom tabs bridge
 */
public class InAppBrowserBridge extends ReactContextBaseJavaModule implements ActivityEventListener {

    /**
     * Only one open tab is tracked. Non-null means a tab is showing and its promise is pending.
     */
    private Promise currentPromise = null;

    public InAppBrowserBridge(final ReactApplicationContext context) {
        super(context);
        // Registered in the constructor so tab results reach this module for its whole lifetime.
        context.addActivityEventListener(this);
    }

    @Override
    public String getName() {
        return InAppBrowserBridge.class.getSimpleName();
    }

    /**
     * This api is used when Chrome Custom Tabs returns to our application due to it finishing.
     * We use it to resolve the promise.
     */
    @Override
    public void onActivityResult(final Activity activity, int requestCode, final int resultCode, final Intent data) {
        //check if we are dealing with requestCodes we know
        RequestCode code = RequestCode.fromCode(requestCode);
        if (code.equals(RequestCode.CHROME_CUSTOM_TAB)) {
            Logger.warn("Chrome Custom Tab has been closed/finished");
            // Resolves with null because the closed tab returns no data. Clearing the field lets
            // the next openUrl proceed.
            if (currentPromise != null) {
                Logger.debug("Resolving Promise...");
                currentPromise.resolve(null);
                currentPromise = null;
                // Skips the unknown-code log. When no promise is pending, execution falls through
                // to it.
                return;
            }
            else {
                Logger.error("Promise was unresolved!");
            }

        }
        Logger.info("Received unknown activity result with requestCode:" + requestCode);
    }


    @Override
    public void onNewIntent(Intent intent) {

    }

    @ReactMethod
    public final void openUrl(final String url, Promise promise) {
        // A second call while a tab is open rejects with "CustomTabInUse" instead of replacing the
        // pending promise.
        if (currentPromise != null) {
            //TODO - Chain promises if this needs to be supported
            Logger.info("Received call to open url in custom tab but current promise has not been resolved/rejected");
            promise.reject("CustomTabInUse", "Custom Tab is showing another URL");
            return;
        }
        Activity activity = getCurrentActivity();

        if (activity == null) {
            IllegalStateException e = new IllegalStateException("Tried to use React Bridge while not attached to an Activity.");
            Logger.reportError("Tried to open an InAppBrowser while not attached to an Activity", e);
            promise.reject("NoActivityAttached", "Tried to open an InAppBrowser while not attached to an Activity", e);
            // JS has already been rejected, so the call ends here.
            return;
        }

        // Set before launching so onActivityResult can find it when the tab closes.
        currentPromise = promise;
        OneLoginUrlLauncher.openCustomTab(activity, url);
    }
}
