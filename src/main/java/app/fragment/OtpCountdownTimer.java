/*
 * Runs the OTP resend countdown for OtpLoginFragment, updating its label and spinning icon on each
 * tick and re-enabling resend when the time runs out.
 */
package app.fragment;

import android.os.CountDownTimer;

import androidx.core.content.ContextCompat;

import com.m1.mym1.R;
import com.m1.mym1.util.cache.SharedPreferenceStore;

import java.util.concurrent.TimeUnit;

class OtpCountdownTimer extends CountDownTimer {

    OtpCountdownTimer(OtpLoginFragment fragment, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        owner = fragment;
    }

    final OtpLoginFragment owner;

    @Override
    public void onFinish() {
        owner.countdownText.setText("0s");
        owner.countdownText.setEnabled(true);
        owner.resendOtpText.setEnabled(true);

        owner.countdownText.setTextColor(ContextCompat.getColor(owner.getContext(), R.color.darkGray));
        owner.resendOtpText.setTextColor(ContextCompat.getColor(owner.getContext(), R.color.darkGray));

        owner.countdownImage.setImageResource(R.drawable.icon_otp_active);
        // Once the countdown has expired, removes its saved value, writing synchronously with
        // commit.
        SharedPreferenceStore.getInstance().getPreferences().edit().remove("COUNTDOWN_TIME").commit();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        owner.countdownImage.startAnimation(owner.rotateAnimation);
        // Above one minute, whole minutes are shown, rounded down: 125000 ms shows "2m", while
        // exactly 60000 ms shows "60s".
        if (millisUntilFinished > 60 * 1000) {
            owner.countdownText.setText(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) + "m");
        } else {
            owner.countdownText.setText(TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) + "s");
        }
    }
}
