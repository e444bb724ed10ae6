package com.m1.mym1.jobs.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.m1.mym1.AppHost;
import com.m1.mym1.AppHostRunner;
import com.m1.mym1.util.cache.CacheManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.time.Duration;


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
        // Android hands a fix on only once the request's interval has passed since the last one.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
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

        // Half an hour on (check.location.interval) the phone is home: noted by the app, not reported.
        AppHost.passTime(Duration.ofMinutes(30));
        moveTo(1.352, 103.820, "SG");
        assertEquals("SG", CacheManager.getInstance().getLastSentCountryCode());
        assertEquals("MY", AppHost.server().line("91234567").get("location").getAsString());
    }
}
