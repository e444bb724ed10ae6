/*
 * Receives each location from a callback request and passes it to the owning detector's private
 * handler through the detector's static bridge.
 */
package com.m1.mym1.util.location;

import android.location.Location;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Callback which receives location updates from the location provider.
 */
final class LocationReceiver extends Lambda implements Function1 {

    @Override
    public Object invoke(Object p1) {
        // Null locations are forwarded too, and the detector ignores them.
        forwardLocation((Location) p1);
        return Unit.INSTANCE;
    }

    public final void forwardLocation(Location location) {
        LocationDetector.onLocationForwarded(detector, location);
    }

    final LocationDetector detector;

    LocationReceiver(LocationDetector detector) {
        super(1);
        this.detector = detector;
    }
}
