package com.m1.mym1.jobs.device;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The device's geocoding service for a test: it knows the places the test names and answers the
 * one nearest to a position (within about 100 km), or nothing. Robolectric's own Geocoder answers
 * per instance, and the app makes a new one for each lookup.
 */
@Implements(Geocoder.class)
public class PlacesGeocoder {
    private static final List<double[]> positions = new ArrayList<>();
    private static final List<String> countries = new ArrayList<>();

    public static void place(double lat, double lon, String countryCode) {
        positions.add(new double[]{lat, lon});
        countries.add(countryCode);
    }

    @Implementation
    protected List<Address> getFromLocation(double lat, double lon, int maxResults) {
        int nearest = -1;
        double best = 1.0;
        for (int i = 0; i < positions.size(); i++) {
            double d = Math.hypot(positions.get(i)[0] - lat, positions.get(i)[1] - lon);
            if (d < best) {
                best = d;
                nearest = i;
            }
        }
        if (nearest < 0 || maxResults < 1) {
            return Collections.emptyList();
        }
        Address address = new Address(Locale.ENGLISH);
        address.setLatitude(lat);
        address.setLongitude(lon);
        address.setCountryCode(countries.get(nearest));
        return Collections.singletonList(address);
    }

    @Resetter
    public static void reset() {
        positions.clear();
        countries.clear();
    }
}
