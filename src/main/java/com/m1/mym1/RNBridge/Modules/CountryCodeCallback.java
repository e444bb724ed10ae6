/*
 * A Kotlin function-type adapter that LocationDetector invokes with a country code. It settles the
 * JS promise from GeolocationBridge.getCountryCode.
 */
package com.m1.mym1.RNBridge.Modules;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class CountryCodeCallback
        extends Lambda<Unit>
        implements Function1<String, Unit> {

    @Override
    public Unit invoke(String countryCode) {
        this.resolveCountry(countryCode);
        return Unit.INSTANCE;
    }

    /**
     * A null code resolves JS with null rather than rejecting. Otherwise JS gets isoCountryCode
     * and expiryTime in epoch milliseconds, computed as now plus the detector's interval; now 1000
     * with an interval of 500 gives 1500.
     */
    public final void resolveCountry(String countryCode) {
        if (countryCode == null) {
            promise.resolve(null);
        } else {
            WritableMap cc = Arguments.createMap();
            cc.putString("isoCountryCode", countryCode);
            cc.putDouble("expiryTime", System.currentTimeMillis() + bridge.locationDetection.getIntervalMillis());
            promise.resolve(cc);
        }

    }

    final GeolocationBridge bridge;
    final Promise promise;

    CountryCodeCallback(GeolocationBridge bridge, Promise promise) {
        // The arity given to Lambda is 1, matching the single String argument of Function1.
        super(1);
        this.bridge = bridge;
        this.promise = promise;
    }
}
