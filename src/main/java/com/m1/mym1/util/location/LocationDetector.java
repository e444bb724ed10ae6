/*
 * Tracks which country the device is in by reverse-geocoding location fixes into country codes and
 * comparing each code with the cached last-sent code. Fixes arrive in one of two ways. With
 * startUpdates, a looper-bound request flows through LocationProvider, LocationUpdateCallback and
 * LocationReceiver into onLocationReceived. With requestPendingUpdates, a broadcast PendingIntent
 * reaches LocationUpdateBroadcastReceiver, which builds a fresh detector and calls handleIntent.
 * requestLastCountryCode makes a one-shot lookup of the last known location instead. Each request
 * type checks permissions first and has a matching stop method.
 */
package com.m1.mym1.util.location;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.m1.mym1.util.ConfigProperties;
import com.m1.mym1.util.Logger;
import com.m1.mym1.util.cache.CacheManager;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.List;
import java.util.Locale;

/**
 * <p>Class that is responsible for obtaining and using the user's location.</p>
 */
public final class LocationDetector {
    /**
     * The HandlerThread looper is created only on the first callback request and is then reused
     * for every later request made by this instance.
     */
    private final Lazy<Looper> looperLazy = LazyKt.lazy(LooperFactory.INSTANCE);

    private PendingIntent pendingIntent;
    /**
     * A fix in this country is stored as the last-sent code instead of being reported as a change.
     */
    private final String defaultCountryCode = "SG";


    private boolean hasLocationPermission() {
        // Either coarse or fine permission is enough for foreground requests.
        return ContextCompat.checkSelfPermission(this.context, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this.context, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED;
    }

    private boolean hasBackgroundPermission() {
        return ContextCompat.checkSelfPermission(this.context, "android.permission.ACCESS_BACKGROUND_LOCATION") == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Holds the id returned by LocationProvider for the active callback request, or null when
     * there is none.
     */
    private Integer requestId;
    private final Context context;
    private final long intervalMillis;
    private final LocationProvider provider;

    public LocationDetector(Context context) {
        this.context = context;

        String lbsIntervalTime = ConfigProperties.getInstance().getStyledProperty("check.location.interval");
        // The config value is parsed as a base-10 long; a value that cannot be parsed falls back
        // to 1800000 ms, which is 30 minutes.
        Long longTime = StringsKt.toLongOrNull(lbsIntervalTime, 10);
        intervalMillis = longTime != null ? longTime : 1800000L;
        provider = new LocationProvider(this.context);
    }

    /**
     * Static bridge that lets CountryCodeCallback reach the private geocoding method.
     */
    public static final String countryCodeOf(LocationDetector detector, Location location) {
        return detector.lookupCountryCode(location);
    }

    /**
     * Static bridge that lets LocationReceiver feed fixes into the private handler.
     */
    public static final void onLocationForwarded(LocationDetector detector, Location location) {
        detector.onLocationReceived(location);
    }

    public final void stopUpdates() {
        Integer currentRequestId = this.requestId;
        if (currentRequestId != null) {
            provider.removeUpdates(currentRequestId.intValue());
            // The id is cleared only if it still holds the value that was just removed.
            if (Intrinsics.areEqual(this.requestId, currentRequestId)) {
                this.requestId = null;
            }
        }

    }

    public final long getIntervalMillis() {
        return this.intervalMillis;
    }

    public final void stopPendingUpdates() {
        // Removes updates for the last PendingIntent this instance created; if none was created,
        // nothing happens.
        PendingIntent currentPendingIntent = this.pendingIntent;
        if (currentPendingIntent != null) {
            provider.removePendingUpdates(currentPendingIntent);
        }

    }

    /**
     * Background delivery needs location permission, and on API 29 and later it also needs
     * background permission; if either is missing the method only logs.
     */
    public final void requestPendingUpdates(Activity activity) {
        if (!this.hasLocationPermission()) {
            Logger.debug("ACCESS_COARSE_LOCATION and ACCESS_FINE_LOCATION permissions denied.");
        } else if (Build.VERSION.SDK_INT >= 29 && !this.hasBackgroundPermission()) {
            Logger.debug("ACCESS_BACKGROUND_LOCATION permission denied.");
        } else {
            Intent intent = new Intent(this.context, LocationUpdateBroadcastReceiver.class);
            intent.setAction("com.m1.mym1.util.location.ACTION_LOCATION_UPDATE");
            // 0x8000000 is FLAG_UPDATE_CURRENT, so request code 0 with this action keeps resolving
            // to the same PendingIntent, with its extras refreshed.
            this.pendingIntent = PendingIntent.getBroadcast(this.context, 0, intent, 0x8000000);
            this.provider.requestPendingUpdates(this.intervalMillis, this.pendingIntent, activity);
        }
    }

    public final void startUpdates(LocationPriority priority, Activity activity) {
        if (!this.hasLocationPermission()) {
            Logger.debug("ACCESS_COARSE_LOCATION and ACCESS_FINE_LOCATION permissions denied.");
        } else {
            // Each call overwrites requestId, so stopUpdates removes only the most recent request.
            this.requestId = this.provider.requestUpdates(this.intervalMillis, this.getLooper(), priority, activity, new LocationReceiver(this));
        }
    }

    /**
     * The callback gets null when permission is missing or no last location exists; otherwise it
     * gets the geocoded code, which may itself be null.
     */
    public final void requestLastCountryCode(Function1<? super String, Unit> callback) {
        boolean hasPermission;
        hasPermission = this.hasLocationPermission();
        if (!hasPermission) {
            Logger.warn("Not getting last location because permission is denied.");
            callback.invoke(null);
        } else if (hasPermission) {
            this.provider.requestLastLocation(new CountryCodeCallback(this, callback));
        }

    }

    public final void handleIntent(Intent intent) {
        // Intents that carry no location result yield null, and onLocationReceived ignores null.
        this.onLocationReceived(this.provider.extractLocation(intent));
    }

    /**
     * Asks the Geocoder for at most one address, in English, and returns that address's country
     * code, or null if no address comes back. Geocoder failures are rethrown unchanged through
     * sneakyThrow, so callers must catch them.
     */
    private final String lookupCountryCode(Location location) {
        try {
            Geocoder geocoder = new Geocoder(this.context, Locale.ENGLISH);
            List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            Address address = CollectionsKt.firstOrNull(addresses);
            String countryCode = address != null ? address.getCountryCode() : null;
            Logger.warn(countryCode == null ? "Received null location" : "Received location. Country code: " + countryCode);
            return countryCode;
        } catch (Throwable thrown) {
            // Geocoder errors are passed on to the caller unchanged
            throw sneakyThrow(thrown);
        }

    }

    private final void onLocationReceived(Location location) {
        if (location != null) {
            try {
                Logger.debug("Received location update");
                // Geocoding exceptions are reported here instead of propagating, so one failed
                // lookup does not break update delivery.
                this.updateCachedCountry(lookupCountryCode(location));
            } catch (Exception e) {
                Logger.reportError("Exception when getting location", e);
            }
        }
    }

    /**
     * The comparisons ignore case. For example, with "SG" cached, a fix in "MY" triggers
     * locationChanged, and the cache stays unchanged here. A fix in "SG" triggers no notification
     * and stores "SG". A null code differs from any non-null cached value, so it is passed on to
     * locationChanged.
     */
    private final void updateCachedCountry(String countryCode) {
        if (!StringsKt.equals(CacheManager.getInstance().getLastSentCountryCode(), countryCode, true) && !StringsKt.equals(defaultCountryCode, countryCode, true)) {
            com.m1.mym1.bean.Location.getInstance().locationChanged(countryCode);
        }

        if (StringsKt.equals(defaultCountryCode, countryCode, true)) {
            CacheManager.getInstance().setLastSentCountryCode(countryCode);
        }

    }

    private final Looper getLooper() {
        return this.looperLazy.getValue();
    }

    /**
     * The cast to T is erased, which rethrows checked throwables undeclared; the RuntimeException
     * return type lets callers write throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
