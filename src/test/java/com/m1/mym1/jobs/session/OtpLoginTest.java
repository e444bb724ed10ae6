package com.m1.mym1.jobs.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.m1.mym1.AppHost;
import com.m1.mym1.AppHostRunner;
import com.m1.mym1.R;
import com.m1.mym1.activity.EnableBioLoginActivity;
import com.m1.mym1.activity.LoginActivity;
import com.m1.mym1.activity.MainActivity;
import com.m1.mym1.activity.MainControllerActivity;
import com.m1.mym1.util.cache.CacheManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/** OTP login by phone number. */
@RunWith(AppHostRunner.class)
public class OtpLoginTest {

    /** Asks for an OTP for the number and returns the countdown once it shows. */
    private static TextView requestOtp(LoginActivity login, String number) {
        // The countdown restarts a rotation on every tick, and Robolectric's display advances the
        // clock on each frame, so the animation alone would run the minute out at once. From here
        // frames wait for the time that the host lets pass (SessionSteps.frames).
        ShadowChoreographer.setPaused(true);
        ((EditText) login.findViewById(R.id.login_otp_edittext)).setText(number);
        AppHost.tapText(login, "Get OTP");
        return SessionSteps.frames(login, () -> {
            TextView shown = login.findViewById(R.id.countdown_text);
            return shown != null && shown.length() > 0 ? shown : null;
        });
    }

    @Test
    public void otpLoginWithCountdownAndResendReachesTheLinesMainScreen() {
        LoginActivity login = SessionSteps.toLoginScreen();
        TextView countdown = requestOtp(login, "91234567");
        String firstOtp = AppHost.server().lastOtp("91234567");
        assertNotNull(firstOtp);
        assertEquals("59s", countdown.getText().toString());
        assertFalse(login.findViewById(R.id.submit_otp_button).isEnabled());
        assertFalse(login.findViewById(R.id.resend_otp_text).isEnabled());

        AppHost.passTime(Duration.ofSeconds(60));
        assertEquals("0s", countdown.getText().toString());
        AppHost.tapText(login, "Resend OTP");
        SessionSteps.frames(login, () -> login.findViewById(R.id.resend_otp_text).isEnabled() ? null : true);
        String otp = AppHost.server().lastOtp("91234567");
        assertNotEquals(firstOtp, otp);
        assertTrue(login.findViewById(R.id.submit_otp_button).isEnabled());

        ((EditText) login.findViewById(R.id.otp_edittext)).setText(otp);
        AppHost.tapText(login, "Submit");
        SessionSteps.frames(login, () -> login.isFinishing() ? true : null);
        ShadowChoreographer.setPaused(false);
        // One line: no service choice; the line is selected.
        AppHost.follow(MainControllerActivity.class);
        assertNull("the code is spent", AppHost.server().lastOtp("91234567"));
        assertEquals("91234567", CacheManager.getInstance().getLoginId());
        AppHost.tapText(AppHost.follow(EnableBioLoginActivity.class), "Later");
        MainActivity main = AppHost.follow(MainActivity.class);
        assertTrue(AppHost.texts(main).toString(), AppHost.texts(main).contains("My phone 91234567"));
    }

    @Test
    public void tooManyOtpRequestsLockResendingForAnHour() {
        LoginActivity login = SessionSteps.toLoginScreen();
        TextView countdown = requestOtp(login, "93456789");
        // The backend allows three OTPs an hour; the fourth request is refused (403).
        for (int request = 2; request <= 4; request++) {
            AppHost.passTime(Duration.ofSeconds(61));
            AppHost.tapText(login, "Resend OTP");
            SessionSteps.frames(login, () -> !login.findViewById(R.id.resend_otp_text).isEnabled() || tooFrequentShown() ? true : null);
        }
        assertTrue(tooFrequentShown());
        AppHost.tapText(AppHost.shownDialog().getWindow().getDecorView(), "Cancel");
        SessionSteps.frames(login, () -> countdown.getText().toString().endsWith("m") ? true : null);
        assertEquals("59m", countdown.getText().toString());
        assertFalse(login.findViewById(R.id.submit_otp_button).isEnabled());
        assertFalse(login.findViewById(R.id.resend_otp_text).isEnabled());
    }

    private static boolean tooFrequentShown() {
        return AppHost.shownDialog() != null
                && AppHost.dialogTexts().contains("Please wait before requesting another OTP.");
    }

    /** The display's pause (see requestOtp) is Robolectric's, kept from test to test. */
    @After
    public void framesRunAgain() {
        ShadowChoreographer.setPaused(false);
    }

    @Test
    public void aWrongNumberOrANewStackLineGetsNoOtp() {
        LoginActivity login = SessionSteps.toLoginScreen();
        TextView alert = login.findViewById(R.id.login_otp_alert);
        for (String number : new String[]{"", "71234567", "9123456"}) {
            ((EditText) login.findViewById(R.id.login_otp_edittext)).setText(number);
            AppHost.tapText(login, "Get OTP");
            assertEquals(login.getString(R.string.error_phone_validation_format), alert.getText().toString());
            assertTrue(alert.isShown());
        }
        assertNull(AppHost.server().lastOtp("71234567"));
        assertNull(AppHost.server().lastOtp("9123456"));

        // A line moved to the new stack is sent to the new app instead.
        ((EditText) login.findViewById(R.id.login_otp_edittext)).setText("81234568");
        AppHost.tapText(login, "Get OTP");
        assertTrue(AppHost.dialogTexts().contains("Login Error"));
        assertNull(AppHost.server().lastOtp("81234568"));
    }
}
