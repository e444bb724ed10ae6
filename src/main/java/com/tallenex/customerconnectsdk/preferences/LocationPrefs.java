/*
 * Persists location provider on/off flags, the time of the last GPS provider change and a snapshot
 * of the previous Location in a private SharedPreferences file behind a lazily created singleton.
 * setPrevLocation flattens a Location into six keys in one editor and getPrevLocation rebuilds a
 * fresh Location from them, so the two must keep the same keys and types.
 */
package com.tallenex.customerconnectsdk.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.util.Log;

/**
 * Location provider flags and the last known location, in the "tallenexCCprefLocation" file.
 */
public class LocationPrefs {
    private static LocationPrefs instance;

    private final Context context;

    private LocationPrefs(Context context) {
        super();
        this.context = context.getApplicationContext();
    }

    public static LocationPrefs getInstance(Context context) {
        if ( (null == instance) || ( null == instance.context ) ) {
            Log.i("PrefLocationModel", "CONTEXT:" + context);
            instance = new LocationPrefs(context);
        }
        return instance;
    }

    public SharedPreferences getPrefs() {
        return context.getSharedPreferences("tallenexCCprefLocation", Context.MODE_PRIVATE);
    }

    public void setNetworkProviderOn(boolean networkProviderOn) {
        getPrefs().edit().putBoolean("n_networkProviderOn", networkProviderOn).apply();
    }

    public boolean isGpsProviderOn() {
        return getPrefs().getBoolean("n_gpsProviderOn", false);
    }

    public void setGpsProviderOn(boolean gpsProviderOn) {
        getPrefs().edit().putBoolean("n_gpsProviderOn", gpsProviderOn).apply();
    }

    public void setPassiveProviderOn(boolean passiveProviderOn) {
        getPrefs().edit().putBoolean("n_passiveProviderOn", passiveProviderOn).apply();
    }

    public long getGpsProviderOnOffChangeTime() {
        return getPrefs().getLong("n_gpsProviderOnOffChangeTime", 0);
    }

    public void setGpsProviderOnOffChangeTime(long time) {
        getPrefs().edit().putLong("n_gpsProviderOnOffChangeTime", time).apply();
    }

    /**
     * Never returns null: with nothing stored it yields a Location whose provider is an empty
     * string and whose coordinates, altitude, accuracy and time are all 0, and a time of 0 marks
     * that unset case.
     */
    public Location getPrevLocation() {
        Location location = new Location(getPrefs().getString("n_prevLocationProvider", ""));
        location.setLatitude(getPrefs().getFloat("n_prevLocationLat", 0));
        location.setLongitude(getPrefs().getFloat("n_prevLocationLng", 0));
        location.setAltitude(getPrefs().getFloat("n_prevLocationAlt", 0));
        location.setAccuracy(getPrefs().getFloat("n_prevLocationAcc", 0));
        location.setTime(getPrefs().getLong("n_prevLocationTime", 0));
        return location;
    }

    /**
     * All six keys go into one editor and one apply(), so readers never see a half-updated
     * snapshot; a null location leaves the stored snapshot as it was.
     */
    public void setPrevLocation(Location location) {
        if(location!=null) {
            // Doubles are narrowed to float, which has a 24-bit significand: near a latitude of 48
            // degrees adjacent floats are 2^-18, about 3.8e-6 degrees, apart, so the restored
            // position can differ from the original by up to roughly half that step.
            getPrefs().edit()
                    .putString("n_prevLocationProvider", location.getProvider())
                    .putFloat("n_prevLocationLat", (float) location.getLatitude())
                    .putFloat("n_prevLocationLng", (float) location.getLongitude())
                    .putFloat("n_prevLocationAlt", (float) location.getAltitude())
                    .putFloat("n_prevLocationAcc", (float) location.getAccuracy())
                    .putLong("n_prevLocationTime", location.getTime())
                    .apply();
        }
    }
}
