/*
 * Lets JS ask for the device's last known country code. The lookup goes to a LocationDetector
 * built once per module instance. The answer arrives asynchronously through a CountryCodeCallback,
 * which also reads the detector's interval to stamp an expiry.
 */
package com.m1.mym1.RNBridge.Modules;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.m1.mym1.util.location.LocationDetector;

public final class GeolocationBridge extends ReactContextBaseJavaModule {

    /**
     * Package-private so CountryCodeCallback can read its interval when it builds expiryTime.
     */
    final LocationDetector locationDetection;

    public GeolocationBridge(ReactApplicationContext context) {
        super(context);

        ReactApplicationContext ctx = getReactApplicationContext();
        locationDetection = new LocationDetector(ctx);
    }

    @ReactMethod
    public final void getCountryCode(Promise promise) {
        this.locationDetection.requestLastCountryCode(new CountryCodeCallback(this, promise));
    }

    @Override
    public String getName() {
        String simpleName = this.getClass().getSimpleName();
        return simpleName;
    }
}
