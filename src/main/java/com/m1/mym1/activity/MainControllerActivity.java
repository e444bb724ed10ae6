/*
 * Launch router with no UI that picks the next screen from the cached session and biometric state.
 * It reuses the incoming intent so its extras travel along, starts the target without animation
 * and finishes itself. No access token leads to login. A different biometric account, available
 * biometrics and an unseen setup together lead to switch or enable setup. Anything else goes to
 * the main screen.
 */
package com.m1.mym1.activity;

import android.content.Intent;
import android.os.Bundle;

import app.biometric.crypto.BiometricStatusChecker;
import com.m1.mym1.bean.BiometricManager;
import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.cache.CacheManager;

public class MainControllerActivity extends LocalizedActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		CacheManager cacheManager = CacheManager.getInstance();
		
		Intent intent = getIntent();
		if(intent == null) {
			intent = new Intent();
		}
		
		if (CommonUtil.isBlank(cacheManager.getJwtAccessToken())) {
			intent.setClass(this, LoginActivity.class);
		}
		else if (!cacheManager.getLoginId().equalsIgnoreCase(BiometricManager.getInstance().getBioKeyLoginId())
				&& BiometricStatusChecker.isBiometricAvailable(getBaseContext()) && !CacheManager.getInstance().isSeenBiometricLoginSetup()) {
			if (!BiometricManager.getInstance().getBioKeyLoginId().isEmpty()) {
				intent.setClass(this, SwitchBioLoginAccountActivity.class);
			} else {
				intent.setClass(this, EnableBioLoginActivity.class);
			}
		} else {
			intent.setClass(this, MainActivity.class);
		}
		
		// setFlags replaces any flags the incoming intent carried.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK) ;
		startActivity(intent);
		overridePendingTransition(0,0);
		finish();
	}
}
