package com.m1.mym1.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableNativeArray;
import com.m1.mym1.AppHostRunner;
import com.m1.mym1.bridge.JsBridge.Js;
import com.m1.mym1.activity.M1Application;
import com.m1.mym1.bean.M1Service;
import com.m1.mym1.jobs.device.PlacesGeocoder;
import com.m1.mym1.util.LocaleManager;
import com.m1.mym1.util.cache.CacheManager;
import com.m1.mym1.util.cache.SharedPreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;

/**
 * The bridge modules as JS reaches them: built by the app's React host from BridgePackage and
 * called by module and method name, each promise read back as JS would see it.
 */
@RunWith(AppHostRunner.class)
@Config(shadows = PlacesGeocoder.class)
public class BridgeModulesTest {

    private ReactContext react;

    @Before
    public void startReact() {
        JsBridge.manager().createReactContextInBackground();
        react = JsBridge.manager().getCurrentReactContext();
    }

    private Js call(String module, String method, Object... args) {
        return JsBridge.call(react, module, method, args);
    }

    @Test
    public void authHeaderCarriesStoredTokenAndCurrentLanguage() {
        CacheManager.getInstance().setJwtAccessToken("jwt-1");
        LocaleManager.getInstance().setLocale(Locale.CHINESE);
        assertEquals(Map.of("language", "zh", "token", "jwt-1"), call("AuthenticationBridge", "getAuthHeader").map());

        LocaleManager.getInstance().setLocale(Locale.US);
        assertEquals(Map.of("language", "en-US", "token", "jwt-1"), call("AuthenticationBridge", "getAuthHeader").map());
    }

    @Test
    public void authHeaderRejectsWithoutToken() {
        assertEquals("Invalid token or language", call("AuthenticationBridge", "getAuthHeader").message());
    }

    @Test
    public void tokenSetFromJsIsTheOneSent() {
        call("AuthenticationBridge", "setAuthToken", "jwt-from-js");
        assertEquals("jwt-from-js", call("AuthenticationBridge", "getAuthHeader").map().get("token"));
    }

    @Test
    public void serviceInfoDescribesTheSelectedLineAndItsSiblings() {
        CacheManager.getInstance().setM1Id("M1-77");
        // The lines arrive after the modules exist, as on a login or a rename.
        M1Application.getMainUiState().setServices(Arrays.asList(
                service("91234567", "Mum", null), service("81112222", null, "MBB")));
        M1Application.getMainUiState().saveSelectedServiceId("91234567");

        assertEquals("M1-77", call("ServiceInfoBridge", "getAccountId").value);
        assertEquals("91234567", call("ServiceIdBridge", "getServiceId").value);
        assertEquals(Map.of("id", "91234567", "alias", "Mum", "type", "GSM"), call("ServiceInfoBridge", "getCurrent").map());
        assertEquals(Collections.singletonList(Map.of("id", "81112222", "alias", "")),
                ((ReadableArray) call("ServiceInfoBridge", "getAllSiblings").value).toArrayList());
    }

    @Test
    public void serviceInfoRejectsWithoutSelectionOrSiblings() {
        M1Application.getMainUiState().setServices(Collections.singletonList(service("91234567", "Mum", "GSM")));
        assertEquals("Invalid promise", call("ServiceInfoBridge", "getCurrent").message());
        M1Application.getMainUiState().saveSelectedServiceId("91234567");
        assertEquals("Invalid promise", call("ServiceInfoBridge", "getAllSiblings").message());
        M1Application.getMainUiState().saveSelectedServiceId("99999999");
        assertEquals("Invalid promise", call("ServiceInfoBridge", "getCurrent").message());
    }

    @Test
    public void localisationReadsConfigAndStoredStrings() {
        assertEquals("1800000", call("LocalizationBridge", "getPropertyString", "check.location.interval").value);
        assertEquals(Arrays.asList("3", "-"), ((ReadableArray) call("LocalizationBridge", "getPropertyStrings",
                array("rewards.promotion.item.limit", "no.such.key")).value).toArrayList());

        SharedPreferenceStore.getInstance().putString("greeting", "Hello");
        assertEquals("Hello", call("LocalizationBridge", "getStaticString", "greeting").value);
        assertEquals(Arrays.asList("Hello", ""), ((ReadableArray) call("LocalizationBridge", "getStaticStrings",
                array("greeting", "missing")).value).toArrayList());
    }

    @Test
    public void countryCodeComesFromTheLastKnownLocation() {
        assertNull(call("GeolocationBridge", "getCountryCode").value);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        PlacesGeocoder.place(1.29, 103.85, "SG");
        Location singapore = new Location(LocationManager.NETWORK_PROVIDER);
        singapore.setLatitude(1.29);
        singapore.setLongitude(103.85);
        singapore.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(singapore);

        long before = System.currentTimeMillis();
        Js js = call("GeolocationBridge", "getCountryCode");
        assertEquals("SG", js.map().get("isoCountryCode"));
        double expiry = (Double) js.map().get("expiryTime");
        assertTrue(expiry >= before + 1800000 && expiry <= System.currentTimeMillis() + 1800000);
    }

    @Test
    public void toastShowsTheMessage() {
        call("ToastBridge", "showToast", "Saved", 3);
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void carrierReportsNoESimSupport() {
        assertEquals(false, call("CarrierBridge", "deviceSupportsESimInstallation").value);
        assertEquals("UNKNOWN", call("CarrierBridge", "installESimProfile", "LPA:1$x", "smdp", "m", "c", "e", "i").value);
    }

    private static M1Service service(String id, String name, String type) {
        M1Service service = new M1Service();
        service.id = id;
        service.name = name;
        service.type = type;
        return service;
    }

    private static ReadableArray array(String... values) {
        WritableNativeArray array = new WritableNativeArray();
        for (String value : values) {
            array.pushString(value);
        }
        return array;
    }
}
