package com.tallenex.customerconnectsdk.service;

import android.location.Location;

/**
 * Receives a location fix; the fix may be null.
 */
public interface LocationCallback2 {
    void onLocation(Location location);
}
