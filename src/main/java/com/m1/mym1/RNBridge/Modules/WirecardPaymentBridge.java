/*
 * Registers a JS method that takes a URL, session id and order id and does no work with them.
 */
package com.m1.mym1.RNBridge.Modules;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;

public class WirecardPaymentBridge extends AbstractBridge {

    public WirecardPaymentBridge(final ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void triggerPaymentPopup(String url, String jsessionId, double orderId, Promise promise) {
        // No-op: the promise is left unsettled
    }
}
