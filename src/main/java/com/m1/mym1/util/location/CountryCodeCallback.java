package com.m1.mym1.util.location;

import android.location.Location;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Location callback which extracts the country code from the <code>Location</code> and provides it via a country code callback.
 */
final class CountryCodeCallback extends Lambda implements Function1 {

    /**
     * Kotlin function entry point. The argument is cast to Location, so anything else throws
     * ClassCastException.
     */
    @Override
    public Object invoke(Object p1) {
        emitCountryCode((Location) p1);
        return Unit.INSTANCE;
    }

    /**
     * A null location reaches the callback as null without calling the geocoder. Geocoder
     * exceptions propagate to whoever invoked this.
     */
    public final void emitCountryCode(Location location) {

        callback.invoke(location == null ? null : LocationDetector.countryCodeOf(detector, location));
    }

    final LocationDetector detector;
    final Function1<? super String, Unit> callback;

    CountryCodeCallback(LocationDetector detector, Function1<? super String, Unit> callback) {
        // Arity 1, matching Function1.
        super(1);
        this.detector = detector;
        this.callback = callback;
    }
}
