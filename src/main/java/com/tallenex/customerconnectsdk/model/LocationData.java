/*
 * Holds one location fix as a Gson-mapped object: provider, longitude, latitude, altitude,
 * timestamp, horizontal accuracy and vertical accuracy. Setters store values without checks.
 * truncateLocationProvider is the only method that rewrites a value. No setter calls it, so the
 * provider keeps its full length until it is called.
 */
package com.tallenex.customerconnectsdk.model;

import com.google.gson.annotations.SerializedName;
import com.tallenex.customerconnectsdk.util.ValueSanitizer;

public class LocationData {

    @SerializedName("locationProvider")
    private String locationProvider;

    @SerializedName("longitude")
    private Double longitude;
    @SerializedName("latitude")
    private Double latitude;

    @SerializedName("altitude")
    private Double altitude;

    @SerializedName("locationTimestamp")
    private Long locationTimestamp;

    @SerializedName("locationAccuracy")
    private Double locationAccuracy;

    @SerializedName("verticalAccuracyMeters")
    private Double verticalAccuracyMeters;

    /**
     * Leaves every field null; Gson can use it when building an instance from JSON.
     */
    public LocationData(){

    }

    public void setLocationProvider(String locationProvider) {
        this.locationProvider = locationProvider;
    }


    public Double getLatitude() {
        return latitude;
    }

    public Double getLocationAccuracy() {
        return locationAccuracy;
    }


    public String getLocationProvider() {
        return locationProvider;
    }

    public void setVerticalAccuracyMeters(Double verticalAccuracyMeters) {
        this.verticalAccuracyMeters = verticalAccuracyMeters;
    }

    public Double getLongitude() {
        return longitude;
    }

    public Double getVerticalAccuracyMeters() {
        return verticalAccuracyMeters;
    }

    /**
     * Replaces the provider with the result of ValueSanitizer.trimToLength using a limit of 20. A
     * later setLocationProvider stores its new value as given, so call this after the last set.
     */
    public void truncateLocationProvider() {
        locationProvider = ValueSanitizer.trimToLength(locationProvider, 20);
    }

    /**
     * Quotes the provider and lists the other fields; verticalAccuracyMeters is not included in
     * the output.
     */
    @Override
    public String toString() {
        return "LocationData{" +
                "locationProvider='" + locationProvider + '\'' +
                ", longitude=" + longitude +
                ", latitude=" + latitude +
                ", altitude=" + altitude +
                ", locationTimestamp=" + locationTimestamp +
                ", locationAccuracy=" + locationAccuracy +
                '}';
    }


    public Double getAltitude() {
        return altitude;
    }


    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLocationAccuracy(Double locationAccuracy) {
        this.locationAccuracy = locationAccuracy;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }


    public Long getLocationTimestamp() {
        return locationTimestamp;
    }

    public void setAltitude(Double altitude) {
        this.altitude = altitude;
    }


    public void setLocationTimestamp(Long locationTimestamp) {
        this.locationTimestamp = locationTimestamp;
    }
}
