/*
 * Wraps the fused location client in an id-based request API. Callback requests get increasing
 * integer ids, and each id maps to its LocationUpdateCallback so that removeUpdates can unregister
 * that exact callback. PendingIntent requests are not tracked and are removed by intent. The class
 * also fetches the last known location and pulls a LocationResult out of broadcast intents.
 */
package com.m1.mym1.util.location;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * <p>Class that is responsible for communicating with the location provider of the device.</p>
 */
public final class LocationProvider {
    /**
     * Only ever increments, so ids within one instance are never reused.
     */
    private int nextRequestId;
    private Context context;
    private final FusedLocationProviderClient client;
    /**
     * Maps each request id to the callback registered with the client; an entry is removed when
     * its updates are removed.
     */
    private final Map<Integer, LocationCallback> callbacks;

    public LocationProvider(Context context) {
        this.context = context;
        this.client = LocationServices.getFusedLocationProviderClient(this.context);
        this.callbacks = new LinkedHashMap<>();
    }

    public final void requestPendingUpdates(long intervalMillis, PendingIntent intent, Activity activity) {
        LocationRequest request = new LocationRequest();
        request.setInterval(intervalMillis);
        // 105 is the fused provider's no-power priority, so the broadcast request only receives
        // fixes that other clients trigger.
        request.setPriority(105);
        this.client.requestLocationUpdates(request, intent);
    }

    public final int requestUpdates(long intervalMillis, Looper looper, LocationPriority priority, Activity activity, Function1<? super Location, Unit> callback) {
        LocationRequest request = new LocationRequest();
        request.setInterval(intervalMillis);
        int requestPriority;
        // The values used here are the fused provider's high-accuracy (100), balanced (102) and
        // low-power (104) priorities.
        switch (priority) {
            case HIGH:
                requestPriority = 100;
                break;
            case MEDIUM:
                requestPriority = 102;
                break;
            case LOW:
                requestPriority = 104;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }

        request.setPriority(requestPriority);
        int requestId = this.nextRequestId;
        this.nextRequestId = requestId + 1;
        this.callbacks.put(requestId, new LocationUpdateCallback(callback));
        // The callback is fetched back from the map so that the client holds the exact instance
        // that removeUpdates will later pass in.
        this.client.requestLocationUpdates(request, this.callbacks.get(requestId), looper);
        return requestId;
    }

    public final void requestLastLocation(Function1<? super Location, Unit> callback) {
        this.client.getLastLocation().addOnCompleteListener(new LastLocationListener<>(callback));
    }

    public final void removeUpdates(int requestId) {
        // An unknown or already-removed id is ignored.
        LocationCallback locationCallback = this.callbacks.get(requestId);
        if (locationCallback != null) {
            this.client.removeLocationUpdates(locationCallback);
            this.callbacks.remove(requestId);
        }

    }

    public final void removePendingUpdates(PendingIntent intent) {
        this.client.removeLocationUpdates(intent);
    }

    public final Location extractLocation(Intent intent) {
        // An intent with no location result yields null; otherwise the newest location in the
        // result is returned.
        if (!LocationResult.hasResult(intent)) {
            return null;
        } else {
            LocationResult result = LocationResult.extractResult(intent);
            return result.getLastLocation();
        }
    }
}
