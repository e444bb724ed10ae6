/*
 * Supplies BaseLocationService with fixes from the Google Play fused location provider at three
 * priority tiers. When Play Services is available, the singleton's constructor creates the client,
 * starts the no-power and low-power tiers and asks for the last known fix. The high-accuracy tier
 * starts only when startHighAccuracyUpdates is called. Each tier has its own callback object so it
 * can be removed on its own, and all three forward the newest fix to onLocationChanged. Without
 * Play Services the client stays null, so start and stop calls do nothing and getLastKnownLocation
 * hands out the sentinel fix.
 */
package com.tallenex.customerconnectsdk.service;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.tallenex.customerconnectsdk.configuration.ConfigurationManager;
import com.tallenex.customerconnectsdk.preferences.LocationPrefs;
import com.tallenex.customerconnectsdk.util.CCLog;

import java.util.Date;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class FusedLocationService extends BaseLocationService {
    private static FusedLocationService instance;
    /**
     * Completion listeners for getLastLocation run on this pool, so callbacks given to
     * getLastKnownLocation are invoked off the main thread.
     */
    private final static Executor executor2 =
            Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());

    private FusedLocationProviderClient locationClient;

    /**
     * getLastLocation on the result is the newest fix in the batch; earlier fixes in the same
     * batch are not passed on.
     */
    private final LocationCallback highAccuracyCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            CCLog.d(context, "hiAccuracyCallback called");
            onLocationChanged(context, locationResult.getLastLocation());
        }
    };
    private final LocationCallback lowPowerCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            CCLog.d(context, "lowPowerCallback called");
            onLocationChanged(context, locationResult.getLastLocation());
        }
    };
    private final LocationCallback noPowerCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            CCLog.d(context, "noPowerCallback called");
            onLocationChanged(context, locationResult.getLastLocation());
        }
    };

    private FusedLocationService(Context context) {
        super(context);
        // Both provider flags are cleared first and set again by the start calls below. They end
        // up true only for the tiers that actually started here.
        if(GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context)== ConnectionResult.SUCCESS) {
            LocationPrefs.getInstance(context).setPassiveProviderOn(false);
            LocationPrefs.getInstance(context).setNetworkProviderOn(false);
            if (locationClient == null) {
                locationClient = LocationServices.getFusedLocationProviderClient(context);
            }
            startNoPowerUpdates();
            startLowPowerUpdates();
            // With a null callback, the last known fix only updates lastLocation and
            // LocationPrefs.
            requestLocation(context, null);
        }else {
            CCLog.w(context, "Location cannot be obtained. Please install/update Google Play Services");
        }
    }

    /**
     * The context from the first call is kept in the static instance; later arguments are ignored.
     */
    public static FusedLocationService getInstance (Context context) {
        if (instance == null) {
            instance = new FusedLocationService(context);
        }
        return instance;
    }

    @Override
    public void stopHighAccuracyUpdates() {
        if (locationClient != null) {
            locationClient.removeLocationUpdates(highAccuracyCallback);
        }
    }

    @Override
    public void stopLowPowerUpdates() {
        if (locationClient != null) {
            locationClient.removeLocationUpdates(lowPowerCallback);
        }
    }

    @Override
    public void stopNoPowerUpdates() {
        if (locationClient != null) {
            locationClient.removeLocationUpdates(noPowerCallback);
        }
    }

    @Override
    public boolean startHighAccuracyUpdates () {
        // Returns false without touching LocationPrefs when there is no client or coarse location
        // permission is not granted.
        if (locationClient != null && androidx.core.content.ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            float distance = (float) ConfigurationManager.getInstance().getGpsDistanceAccuracy();
            int time = ConfigurationManager.getInstance().getGpsTimeAccuracy();
            // The change time is recorded only on an off-to-on transition. Repeated calls while
            // GPS is already marked on keep the original start time.
            if(!LocationPrefs.getInstance(context).isGpsProviderOn()){
                LocationPrefs.getInstance(context).setGpsProviderOnOffChangeTime(System.currentTimeMillis());
            }

            CCLog.d(context, "LOCATION_SERVICE: GPS Status changed to ON at: "
                    + new Date(LocationPrefs.getInstance(context).getGpsProviderOnOffChangeTime()));
            LocationPrefs.getInstance(context).setGpsProviderOn(true);

            CCLog.d(context, "LOCATION_SERVICE: Start location update for priority: PRIORITY_HIGH_ACCURACY "
                    + " time: " + time + " distance: " + distance);
            // LocationRequest takes intervals in milliseconds and displacement in metres, so the
            // configured GPS time is used as milliseconds. Setting the same value as both fastest
            // and normal interval stops updates coming faster than that.
            LocationRequest request = LocationRequest.create()
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                    .setSmallestDisplacement(distance)
                    .setFastestInterval(time)
                    .setInterval(time);
            // Results are delivered on the main looper, as for the other two tiers, so
            // onLocationChanged runs on the main thread.
            locationClient.requestLocationUpdates(request, highAccuracyCallback, Looper.getMainLooper());
            return true;
        }
        return false;
    }

    public void startLowPowerUpdates() {
        if (locationClient != null && androidx.core.content.ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationPrefs.getInstance(context).setNetworkProviderOn(true);

            // The configured distance is truncated to whole metres before it becomes the smallest
            // displacement; for example, 25.7 becomes 25.
            long distance = (long) ConfigurationManager.getInstance().getNetworkDistanceAccuracy();
            long time = ConfigurationManager.getInstance().getNetworkTimeAccuracy();
            CCLog.d(context, "LOCATION_SERVICE: Started location update for priority: PRIORITY_LOW_POWER"
                    + " time: " + time + " distance: " + distance);
            LocationRequest locationRequest = LocationRequest.create()
                    .setPriority(LocationRequest.PRIORITY_LOW_POWER)
                    .setFastestInterval(time)
                    .setInterval(time)
                    .setSmallestDisplacement(distance);
            locationClient.requestLocationUpdates(locationRequest, lowPowerCallback, Looper.getMainLooper());
        }
    }

    public void startNoPowerUpdates() {
        if (locationClient != null && androidx.core.content.ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // These network values are only logged. The request carries only its priority, so this
            // tier receives fixes that other location requests on the device produce.
            long distance = (long) ConfigurationManager.getInstance().getNetworkDistanceAccuracy();
            long time = ConfigurationManager.getInstance().getNetworkTimeAccuracy();
            CCLog.d(context, "LOCATION_SERVICE: Start location update for priority: NO POWER "
                    + " time: " + time + " distance: " + distance);
            LocationRequest locationRequest = LocationRequest.create()
                    .setPriority(LocationRequest.PRIORITY_NO_POWER);
            LocationPrefs.getInstance(context).setPassiveProviderOn(true);
            locationClient.requestLocationUpdates(locationRequest, noPowerCallback, Looper.getMainLooper());
        }
    }

    @Override
    public void getLastKnownLocation(LocationCallback2 callback) {

        CCLog.d(context, "getLastKnownLocation");
        if (locationClient != null
                && androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            locationClient.getLastLocation().addOnCompleteListener(executor2, new OnCompleteListener<Location>() {
                @Override
                public void onComplete(@NonNull Task<Location> task) {
                    // A failed task still reaches the callback: getResult throws, the error is
                    // logged, and location stays null. A successful task can also give null when
                    // no fix is cached.
                    if (task.getException() != null) {
                        CCLog.e(context, "Error getting location: " + task.getException().getMessage());
                    }
                    //uses Exception in case the task fails
                    Location location = null;
                    try {
                        location = task.getResult();
                        CCLog.d(context, "getLastKnownLocation onComplete: " + location);
                    } catch (Exception e) {
                        CCLog.e(context, "Error getting last location: " + e.getMessage());
                    }
                    if (callback != null) {
                        callback.onLocation(location);
                    }
                }
            });
        } else {
            // Also reached when the client is null because Play Services was unavailable. The
            // callback gets a non-null sentinel whose provider, coordinates, altitude and accuracy
            // all use -4002, with a fixed time. A null check therefore cannot tell it from a real
            // fix, and through requestLocation it becomes lastLocation and is persisted.
            CCLog.d(context, "LOCATION_SERVICE: No permissions");
            if (callback != null) {
                Location missingPermissionLocation = new Location(String.valueOf(-4002));
                missingPermissionLocation.setLatitude(-4002.0);
                missingPermissionLocation.setLongitude(-4002.0);
                missingPermissionLocation.setAltitude(-4002.0);
                missingPermissionLocation.setAccuracy(-4002.0F);
                missingPermissionLocation.setTime(64123747200000L);
                callback.onLocation(missingPermissionLocation);
            }
        }
    }
}
