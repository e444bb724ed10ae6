package com.m1.mym1.jobs.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.location.LocationManager;

import com.m1.mym1.AppHost;
import com.m1.mym1.AppHostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;


/** The app's background job that reports the country the phone is in. */
@RunWith(AppHostRunner.class)
@Config(shadows = PlacesGeocoder.class)
public class BackgroundJobsTest {

    /** The phone is now at (lat, lon), which the geocoder places in the country. */
    private static void moveTo(double lat, double lon, String country) {
        PlacesGeocoder.place(lat, lon, country);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        shadowOf(AppHost.app().getSystemService(LocationManager.class)).simulateLocation(location);
        AppHost.settle();
    }

    @Test
    public void aNewCountryIsReportedOnceAndHomeIsNot() {
        AppHost.signIn("alice@example.com", "alice-pass");
        AppHost.openMain("91234567");
        assertFalse(AppHost.server().line("91234567").has("location"));

        moveTo(3.139, 101.687, "MY");
        assertEquals("MY", AppHost.server().line("91234567").get("location").getAsString());

        moveTo(1.352, 103.820, "SG");
        assertEquals("MY", AppHost.server().line("91234567").get("location").getAsString());
    }
}
