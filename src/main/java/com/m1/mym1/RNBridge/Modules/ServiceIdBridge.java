/*
 * Resolves JS with the last selected service id from CacheManager without checking it, so a blank
 * id reaches JS as is.
 */
package com.m1.mym1.RNBridge.Modules;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;

public class ServiceIdBridge extends AbstractBridge {

    public ServiceIdBridge(final ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void getServiceId(Promise promise) {
        String serviceId = cacheManager.getLastSelectedServiceId();
        promise.resolve(serviceId);
    }
}
