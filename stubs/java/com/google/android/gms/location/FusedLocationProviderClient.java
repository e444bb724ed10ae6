// Stand-in for Google Play services' FusedLocationProviderClient. It hands every request on to
// Android's LocationManager: a no-power request listens to the passive provider, any other priority
// to every other provider the LocationManager has, at the request's fastest interval and smallest
// displacement. Callbacks are kept per process, as Play services keeps them, so any client removes
// them. The last location is the newest last known location of the providers.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FusedLocationProviderClient {

    private static final Map<LocationCallback, LocationListener> LISTENERS = new HashMap<>();

    private final LocationManager locationManager;

    FusedLocationProviderClient(Context context) {
        // The application's LocationManager, so every client and component shares one registration set.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.locationManager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
    }

    public Task<Location> getLastLocation() {
        TaskCompletionSource<Location> source = new TaskCompletionSource<>();
        try {
            Location newest = null;
            for (String provider : locationManager.getAllProviders()) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
            source.setResult(newest);
        } catch (SecurityException e) {
            source.setException(e);
        }
        return source.getTask();
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
        removeLocationUpdates(callback);
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
            }
        };
        for (String provider : providersFor(request)) {
            locationManager.requestLocationUpdates(provider, request.getFastestInterval(),
                    request.getSmallestDisplacement(), listener, looper);
        }
        synchronized (LISTENERS) {
            LISTENERS.put(callback, listener);
        }
        return done();
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, PendingIntent intent) {
        for (String provider : providersFor(request)) {
            locationManager.requestLocationUpdates(provider, request.getFastestInterval(),
                    request.getSmallestDisplacement(), intent);
        }
        return done();
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener listener;
        synchronized (LISTENERS) {
            listener = LISTENERS.remove(callback);
        }
        if (listener != null) {
            locationManager.removeUpdates(listener);
        }
        return done();
    }

    public Task<Void> removeLocationUpdates(PendingIntent intent) {
        locationManager.removeUpdates(intent);
        return done();
    }

    private List<String> providersFor(LocationRequest request) {
        List<String> providers = new ArrayList<>();
        for (String provider : locationManager.getAllProviders()) {
            boolean passive = LocationManager.PASSIVE_PROVIDER.equals(provider);
            if (passive == (request.getPriority() == LocationRequest.PRIORITY_NO_POWER)) {
                providers.add(provider);
            }
        }
        return providers;
    }

    private static Task<Void> done() {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }
}
