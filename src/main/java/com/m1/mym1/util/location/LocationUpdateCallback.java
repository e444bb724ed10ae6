/*
 * Adapts fused-location callbacks to a Kotlin function by forwarding only the newest location in
 * each batch.
 */
package com.m1.mym1.util.location;

import android.location.Location;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Location update callback which considers only the last location in the location results.
 */
public final class LocationUpdateCallback extends LocationCallback {
    final Function1<? super Location, Unit> callback;

    LocationUpdateCallback(Function1<? super Location, Unit> callback) {
        super();
        this.callback = callback;

    }

    @Override
    public void onLocationResult(LocationResult result) {
        // Earlier fixes in a batch are dropped, and a null result is forwarded as a null location.
        callback.invoke(result != null ? result.getLastLocation() : null);
    }


}
