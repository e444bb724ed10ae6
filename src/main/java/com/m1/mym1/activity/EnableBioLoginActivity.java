/*
 * Screen that offers biometric login for the signed-in account. It shows the login id and checks
 * the device's biometric status on create and on every resume. On SDK 23 or later with status
 * SUCCESS, the enable path is open and both buttons get helper listeners. On any other status,
 * enable is disabled and the second button becomes "later". requestBiometricAuth and
 * openMainActivity are package-visible so those listeners can call them.
 */
package com.m1.mym1.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.biometric.crypto.BiometricLoginManager;
import app.biometric.crypto.BiometricStatus;
import app.biometric.crypto.BiometricStatusChecker;
import com.m1.mym1.R;
import com.m1.mym1.util.AnalyticsManager;
import com.m1.mym1.util.cache.CacheManager;

public class EnableBioLoginActivity extends LocalizedActivity {
	CacheManager userSession;

	private TextView fingerprintDescLoginView;

	private TextView fingerprintDescView;

	private TextView idView;

	private Button enableButton;

	private Button noThanksButton;

	private TextView touchNotEnabledView;

	/**
	 * Requests the biometric key, with EnableBioLoginSkipCallback receiving the outcome. Below SDK
	 * 23 it does nothing.
	 */
	final void requestBiometricAuth() {
		if (Build.VERSION.SDK_INT >= 23) {
			BiometricLoginManager.getBioKey(this, new EnableBioLoginSkipCallback(this));
		}
	}

	/**
	 * Finishing after the start keeps this screen out of the back stack, so back from the main
	 * screen does not return here.
	 */
	final void openMainActivity() {
		Intent intent = new Intent(getApplication(), MainActivity.class);
		startActivity(intent);
		finish();
	}

	private void bindViews() {
		fingerprintDescLoginView = (TextView) findViewById(R.id.fingerprint_desc_login);
		fingerprintDescView = (TextView) findViewById(R.id.fingerprint_desc);
		idView = (TextView) findViewById(R.id.textView_id);
		enableButton = (Button) findViewById(R.id.select_enable_btn);
		noThanksButton = (Button) findViewById(R.id.select_noThanks_btn);
		touchNotEnabledView = (TextView) findViewById(R.id.touch_not_enabled);
	}

	/**
	 * Reads userSession, so it must run after onCreate assigns it. Below SDK 23 only the login id
	 * is set, and every other view keeps its layout state.
	 */
	private void updateBiometricUi() {
		idView.setText(userSession.getLoginId());
		if (Build.VERSION.SDK_INT >= 23) {
			BiometricStatus status = BiometricStatusChecker.getBiometricStatus(this);
			if (status == BiometricStatus.SUCCESS) {
				fingerprintDescLoginView.setVisibility(View.VISIBLE);
				fingerprintDescView.setVisibility(View.GONE);
				touchNotEnabledView.setVisibility(View.GONE);

				enableButton.setClickable(true);
				enableButton.setEnabled(true);
				enableButton.setOnClickListener(new EnableBioLoginCancelListener(this));
				noThanksButton.setOnClickListener(new EnableBioLoginSubmitListener(this));
			} else {
				fingerprintDescView.setVisibility(View.VISIBLE);
				fingerprintDescLoginView.setVisibility(View.GONE);
				touchNotEnabledView.setVisibility(View.VISIBLE);

				enableButton.setClickable(false);
				enableButton.setEnabled(false);
				noThanksButton.setText(R.string.later);
				noThanksButton.setOnClickListener(new EnableBioLoginNextListener(this));
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_touch_id);

		bindViews();

		userSession = M1Application.getUserSession();

		// bindViews and the userSession assignment must both come first, or this call would hit
		// null view or session fields.
		updateBiometricUi();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Checking again on resume picks up enrolment changes made in system settings. On first
		// launch this runs right after the call in onCreate.
		updateBiometricUi();
	}

	@Override
	public void onStart() {
		super.onStart();
		AnalyticsManager.logEvent("Biometric Login Accept screen", EnableBioLoginActivity.class.getName());
	}
}
