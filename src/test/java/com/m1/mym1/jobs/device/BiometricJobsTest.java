package com.m1.mym1.jobs.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;

import com.m1.mym1.AppHost;
import com.m1.mym1.AppHostRunner;
import com.m1.mym1.R;
import com.m1.mym1.activity.ColdCardActivity;
import com.m1.mym1.activity.EnableStepUpBioLoginActivity;
import com.m1.mym1.activity.LoginActivity;
import com.m1.mym1.activity.MainActivity;
import com.m1.mym1.activity.MainControllerActivity;
import com.m1.mym1.activity.ServiceSelectActivity;
import com.m1.mym1.activity.SwitchBioLoginAccountActivity;
import com.m1.mym1.bridge.JsBridge;
import com.m1.mym1.bridge.JsBridge.Js;
import com.m1.mym1.util.cache.CacheManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;

import app.biometric.crypto.BiometricKeyCipher;

/**
 * Biometric login and step-up on a phone with an enrolled fingerprint; the finger on the sensor is
 * the host's part (Robolectric's BiometricPrompt session).
 */
@RunWith(AppHostRunner.class)
public class BiometricJobsTest {

    private static final String ALICE = "S1234567A";

    @Before
    public void enrolFingerprint() {
        shadowOf(AppHost.app()).grantPermissions("android.permission.USE_BIOMETRIC");
        ((ShadowBiometricManager) Shadow.extract(AppHost.app().getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        shadowOf(AppHost.app().getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        AppHost.signIn("alice@example.com", "alice-pass");
    }

    /** The user touches the sensor with an enrolled finger. */
    private static void fingerprint() {
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        AppHost.settle();
    }

    /** The user cancels the fingerprint prompt. */
    private static void cancelFingerprint() {
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(10, "Cancelled");
        AppHost.settle();
    }

    /** Launches past the splash and picks the phone line; answers the biometric offer shown. */
    private static Activity offerAfterSignIn() {
        AppHost.tapText(AppHost.launchPastSplash(true), "My phone");
        AppHost.follow(MainControllerActivity.class);
        return AppHost.followNextActivity();
    }

    private static String storedBioKey() {
        return new BiometricKeyCipher().getDecryptedBioKey();
    }

    /** Turning biometric login on from the app's start, as a test step for the other jobs. */
    private static void enableBiometricLogin() {
        Activity offer = offerAfterSignIn();
        AppHost.tap(offer.findViewById(R.id.select_enable_btn));
        fingerprint();
        AppHost.follow(MainActivity.class);
    }

    @Test
    public void enableBiometricLoginAfterSignIn() {
        enableBiometricLogin();
        assertTrue(AppHost.server().bioKeys(ALICE).contains(storedBioKey()));
        assertEquals("alice@example.com", CacheManager.getInstance().getBiokeyLoginId());
    }

    @Test
    public void switchBiometricLoginToThisAccount() {
        com.m1.mym1.bean.BiometricManager.getInstance().saveBioKeyInfo("earlier", "earlier", "fleet@corp.example");
        SwitchBioLoginAccountActivity offer = (SwitchBioLoginAccountActivity) offerAfterSignIn();
        assertTrue(AppHost.texts(offer).containsAll(java.util.Arrays.asList("fleet@corp.example", "alice@example.com")));

        AppHost.tap(offer.findViewById(R.id.select_enable_btn));
        fingerprint();
        AppHost.follow(MainActivity.class);
        assertEquals("alice@example.com", CacheManager.getInstance().getBiokeyLoginId());
        assertTrue(AppHost.server().bioKeys(ALICE).contains(storedBioKey()));
    }

    @Test
    public void biometricLoginOnTheLoginScreen() {
        enableBiometricLogin();
        String usedKey = storedBioKey();
        // Logged out: the session goes, the biometric key stays.
        CacheManager.getInstance().resetPreservingSettings();
        AppHost.start(new Intent(AppHost.app(), LoginActivity.class));

        fingerprint();
        AppHost.follow(ServiceSelectActivity.class);
        assertFalse(CacheManager.getInstance().getJwtAccessToken().isEmpty());
        assertEquals(ALICE, CacheManager.getInstance().getCustId());
        // The key is spent on the backend and replaced by a new one.
        assertFalse(AppHost.server().bioKeys(ALICE).contains(usedKey));
        assertTrue(AppHost.server().bioKeys(ALICE).contains(storedBioKey()));
    }

    /** Biometric step-up's first half: after a step-up on the web page, the app offers biometric step-up. */
    private static void enableBiometricStepUp() {
        enableBiometricLogin();
        Activity offer = AppHost.start(new Intent(AppHost.app(), EnableStepUpBioLoginActivity.class));
        AppHost.tap(offer.findViewById(R.id.select_enable_btn));
        fingerprint();
        assertTrue(offer.isFinishing());
    }

    /** The React screen's JS calls stepUpLogin: what JS sees of the call. */
    private static Js stepUpFromReactScreen() {
        AppHost.start(new Intent(AppHost.app(), ColdCardActivity.class));
        Js call = JsBridge.call(JsBridge.manager().getCurrentReactContext(), "AuthenticationBridge", "stepUpLogin");
        AppHost.settle();
        return call;
    }

    @Test
    public void biometricStepUpFromTheReactScreen() {
        enableBiometricStepUp();
        assertEquals(AppHost.server().customer(ALICE).get("m1Id").getAsString(), CacheManager.getInstance().getBiokeyStepup());
        String usedKey = storedBioKey();

        Js call = stepUpFromReactScreen();
        fingerprint();
        assertEquals(true, call.value);
        assertFalse(AppHost.server().bioKeys(ALICE).contains(usedKey));
        assertNotEquals(usedKey, storedBioKey());
    }

    @Test
    public void cancellingTheFingerprintCancelsTheStepUp() {
        enableBiometricStepUp();
        Js call = stepUpFromReactScreen();
        cancelFingerprint();
        assertNull(call.value);
        assertTrue(String.valueOf(call.error), String.valueOf(call.error).contains("StepUp login failed"));
    }

    @Test
    public void aCancelledRequestDoesNotAnswerTheNextOne() {
        Activity offer = offerAfterSignIn();
        AppHost.tap(offer.findViewById(R.id.select_enable_btn));
        cancelFingerprint();
        assertFalse(offer.isFinishing());

        AppHost.tap(offer.findViewById(R.id.select_enable_btn));
        fingerprint();
        AppHost.follow(MainActivity.class);
        assertNull("main screen opened twice", AppHost.nextStartedActivity());
    }
}
