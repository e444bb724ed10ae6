/*
 * Shows a toast from JS. Both branches make the same call to CommonUtil.showToast with the
 * application context, so the duration value does not change the outcome.
 */
package com.m1.mym1.RNBridge.Modules;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.m1.mym1.util.CommonUtil;

public class ToastBridge extends AbstractBridge {

    public ToastBridge(final ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void showToast(String msg, int duration) {

        if (duration > 2) {
            CommonUtil.showToast(getReactApplicationContext(), msg);
        } else {
            CommonUtil.showToast(getReactApplicationContext(), msg);
        }
    }

}
