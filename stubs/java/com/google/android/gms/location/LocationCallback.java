// Stand-in for Google Play services' LocationCallback: receives the fused provider's location updates.
package com.google.android.gms.location;

public abstract class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }
}
