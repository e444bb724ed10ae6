/*
 * Filters raw location fixes and turns accepted ones into saved location-change events. Subclasses
 * feed fixes into onLocationChanged. It drops a fix when the SDK is off, when the fix is null, or
 * when it is a mock fix and mock fixes are disabled. Otherwise it accepts the fix only when it
 * moved far enough or enough time passed since lastLocation. An accepted fix goes to
 * updateListener, which runs LocationUpdateTask on a shared pool to check for a cell change and
 * save an event. lastLocation is mirrored into LocationPrefs, and requestLocation refreshes it
 * from the subclass's last known fix without the distance or time filter.
 */
package com.tallenex.customerconnectsdk.service;

import android.annotation.TargetApi;
import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.tallenex.customerconnectsdk.R;
import com.tallenex.customerconnectsdk.configuration.ConfigurationManager;
import com.tallenex.customerconnectsdk.model.EventType;
import com.tallenex.customerconnectsdk.model.TestData;
import com.tallenex.customerconnectsdk.preferences.LocationPrefs;
import com.tallenex.customerconnectsdk.preferences.TestPrefs;
import com.tallenex.customerconnectsdk.util.CCLog;
import com.tallenex.customerconnectsdk.util.SdkState;
import com.tallenex.customerconnectsdk.util.SimUtils;
import com.tallenex.customerconnectsdk.util.ValueSanitizer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public abstract class BaseLocationService {
    public final Context context;
    /**
     * Static, so one pool sized to the processor count serves every instance.
     */
    private static final Executor executor =
            Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
    private ArrayList<LocationCallback2> listeners;
    private Location lastLocation;
    /**
     * onLocation is synchronized on this listener object, so update tasks are launched one at a
     * time even if fixes arrive on several threads. Each task captures its own timestamp when it
     * is launched.
     */
    private final LocationCallback2 updateListener = new LocationCallback2() {
        @Override
        public synchronized void onLocation(Location location) {
            try {
                // short pause before taking the timestamp
                Thread.sleep(1);
            } catch (InterruptedException e) {
                CCLog.e(context, "Thread sleep error:", e);
            }
            new LocationUpdateTask(context, System.currentTimeMillis(), location).executeOnExecutor(executor);
        }
    };

    BaseLocationService(Context context) {
        this.context = context;
        // The persisted fix is restored only when both longitude and latitude are non-zero. A
        // stored fix at exactly 0 on either axis leaves lastLocation null, so the next fix becomes
        // the baseline.
        Location prevLocation = LocationPrefs.getInstance(context).getPrevLocation();
        if (prevLocation.getLongitude() != 0 && prevLocation.getLatitude() != 0) {
            this.lastLocation = prevLocation;
        }
    }

    private void notifyListeners(Location location) {
        ArrayList<LocationCallback2> localListeners = this.listeners;
        if (localListeners != null) {
            for (LocationCallback2 listener : localListeners) {
                listener.onLocation(location);
            }
        }
    }

    public abstract void getLastKnownLocation(LocationCallback2 callback);

    public abstract boolean startHighAccuracyUpdates();

    public abstract void stopHighAccuracyUpdates();

    public abstract void stopLowPowerUpdates();

    public abstract void stopNoPowerUpdates();

    void stopAllUpdates() {
        stopNoPowerUpdates();
        stopLowPowerUpdates();
        stopHighAccuracyUpdates();
    }

    synchronized void onLocationChanged(Context context, Location location) {
        if (SdkState.isSdkDisabled(context)) {
            CCLog.i(context, "SDKTurnedOff or no InstanceId");
            return;
        }
        if (location == null) {
            CCLog.d(context, "LOCATION_SERVICE: LOCATION IS NULL");
            return;
        }
        if (isMockLocation(location)) {
            CCLog.d(context, "LOCATION_SERVICE: LOCATION IS FROM MOCK PROVIDER");
            // A mock fix is only logged unless the disableMockLocation resource is true. In that
            // case it is dropped before it can become lastLocation.
            if (context.getResources().getBoolean(R.bool.disableMockLocation)) {
                return;
            }
        }
        // The first fix only sets the baseline and is persisted. It produces no event and no
        // listener notification.
        if (lastLocation == null) {
            lastLocation = location;
            LocationPrefs.getInstance(context).setPrevLocation(lastLocation);
            return;
        } else {
            CCLog.d(context, "LOCATION_SERVICE: LOC CHANGE PROVIDER:" + location.getProvider()
                    + " time: " + new Date(location.getTime())
                    + "accuracy: " + location.getAccuracy()
                    + " lat,lng:" + location.getLatitude() + "," + location.getLongitude());
            float distance = location.distanceTo(lastLocation);
            long time = location.getTime() - lastLocation.getTime();
            // distanceTo returns metres and fix times are milliseconds, so the refresh interval is
            // read as seconds. Example: with significant distance 100 and interval 60, a fix 40 m
            // away and 45 s later is skipped, while one 40 m away and 61 s later is accepted.
            if (distance > ConfigurationManager.getInstance().getSignificantDistanceChange() ||
                    time > (ConfigurationManager.getInstance().getOnTimeRefreshInterval() * 1000)) {
                // The sanitized copy only acts as a gate; the raw location is what gets sent and
                // stored. If sanitizing gives null, lastLocation stays as it was, so the next fix
                // is still measured from the older baseline.
                Location validLocation = ValueSanitizer.getValidLocation(location);
                if (validLocation != null) {
                    updateListener.onLocation(location);
                    lastLocation = location;
                    LocationPrefs.getInstance(context).setPrevLocation(lastLocation);
                }
                CCLog.d(context, "ON_LOCATION  ADDED ");
            } else {
                CCLog.d(context, "ON_LOCATION NOT ADDED: dist:" + distance + " time:" + time);
            }
        }
        // Reached for both accepted and skipped fixes. It is not reached for the first fix or for
        // any dropped one.
        notifyListeners(location);
    }

    /**
     * Counts a fix as mock if the platform flag says so or if its extras carry a true mockLocation
     * boolean. Any exception while reading either is logged and counts as not mock.
     */
    @TargetApi(18)
    private boolean isMockLocation(@Nullable Location location) {
        try {
            if (location != null) {
                if (location.isFromMockProvider()) return true;
            }
            if (location != null) {
                Bundle bundle = location.getExtras();
                if (bundle != null)
                    return bundle.getBoolean("mockLocation", false);
            }
        } catch (Exception e) {
            CCLog.e(context, "ERROR IN LOCATION_SERVICE", e);
        }
        return false;
    }

    /**
     * Any non-null result replaces and persists lastLocation directly, bypassing the SDK-state,
     * mock, distance and time checks. The caller's callback, if given, receives the result even
     * when it is null.
     */
    void requestLocation(Context context, LocationCallback2 callback) {
        getLastKnownLocation(new LocationCallback2() {

            @Override
            public void onLocation(Location location) {
                if (location != null) {
                    lastLocation = location;
                    LocationPrefs.getInstance(context).setPrevLocation(lastLocation);
                }
                if (callback != null) {
                    callback.onLocation(location);
                }
            }
        });
    }

    /**
     * The context is held weakly; if it has been collected by the time the task runs, nothing is
     * saved.
     */
    private static class LocationUpdateTask extends AsyncTask<Void, Void, Void> {
        private final WeakReference<Context> contextRef;
        private final Long timestamp;
        private final Long previousTimestamp;
        private final Location location;

        LocationUpdateTask(Context context, long timestamp, Location location) {
            contextRef = new WeakReference<>(context);
            this.timestamp = timestamp;
            // checkCellChange receives a time one millisecond before the event's own timestamp.
            this.previousTimestamp = timestamp-1;
            this.location = location;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (contextRef != null && contextRef.get() != null) {
                EventService.getInstance().checkCellChange(contextRef.get(), previousTimestamp, location, new EventService.ResultCallback() {
                    @Override
                    public void onResult(TestData lastTestData) {
                        // In drive mode no location-change event is written. Otherwise the cells
                        // from the cell-change result are refreshed into an event. Only when that
                        // gives null is a fresh event created and given this fix's location.
                        if (!TestPrefs.getInstance(contextRef.get()).isDriveModeActive()) {
                            EventType eventType = EventType.ON_LOCATION_CHANGE;
                            TestData testData = SimUtils.refreshCells(contextRef.get(), lastTestData, eventType);
                            if (testData == null) {
                                testData = EventService.getInstance().createEvent(contextRef.get(), eventType);
                                if (location != null) {
                                    testData.setLocationData(EventService.getInstance().toLocationModel(location));
                                }
                            }
                            EventService.getInstance().saveEvent(contextRef.get(), timestamp, testData, eventType, null, false);
                        }
                    }
                });
            }
            return null;
        }
    }
}
