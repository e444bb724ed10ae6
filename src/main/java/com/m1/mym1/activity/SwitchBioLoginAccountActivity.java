/*
 * Compares the login id stored with the biometric key against the current session's login id, and
 * wires the enable and no-thanks buttons according to the device's biometric status.
 * refreshBioState makes that choice in onCreate and again in onResume, so a status change made
 * elsewhere shows up when the user returns.
 */
package com.m1.mym1.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.m1.mym1.R;
import com.m1.mym1.bean.BiometricManager;
import com.m1.mym1.util.AnalyticsManager;
import com.m1.mym1.util.cache.CacheManager;

public class SwitchBioLoginAccountActivity extends LocalizedActivity {
    private TextView bioIdText;
    private TextView currentIdText;
    private Button enableButton;
    private Button noThanksButton;
    private TextView touchHintText;
    /**
     * Assigned in onCreate before refreshBioState runs, because that method reads the login id
     * from it.
     */
    CacheManager session;

    /**
     * Does nothing below Android M. Otherwise the key request is handed to SwitchBioLoginCallback
     * together with this activity.
     */
    final void requestBiometricPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            app.biometric.crypto.BiometricLoginManager.getBioKey(this, new SwitchBioLoginCallback(this));
        }
    }

    final void goToMainScreen() {
        // Finishing after the start removes this screen from the back stack.
        Intent i = new Intent(getApplication(), MainActivity.class);
        startActivity(i);
        finish();
    }

    private void bindViews() {
        bioIdText = (TextView) findViewById(R.id.textView_id);
        currentIdText = (TextView) findViewById(R.id.textView_current_id);
        enableButton = (Button) findViewById(R.id.select_enable_btn);
        noThanksButton = (Button) findViewById(R.id.select_noThanks_btn);
        touchHintText = (TextView) findViewById(R.id.touch_not_enabled);

    }

    private void refreshBioState() {
        bioIdText.setText(BiometricManager.getInstance().getBioKeyLoginId());
        currentIdText.setText(session.getLoginId());
        // Below Android M neither branch runs, so these buttons get no listeners from this method.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (app.biometric.crypto.BiometricStatusChecker.getBiometricStatus(this) == app.biometric.crypto.BiometricStatus.SUCCESS) {
                touchHintText.setVisibility(View.GONE);
                enableButton.setClickable(true);
                enableButton.setEnabled(true);
                enableButton.setOnClickListener(new SwitchBioLoginClickListener(this));
                noThanksButton.setOnClickListener(new SwitchBioLoginAcceptListener(this));
            } else {
                touchHintText.setVisibility(View.VISIBLE);
                enableButton.setClickable(false);
                enableButton.setEnabled(false);
                noThanksButton.setText(R.string.later);
                noThanksButton.setOnClickListener(new SwitchBioLoginConfirmListener(this));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_id);
        bindViews();
        session = M1Application.getUserSession();
        refreshBioState();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshBioState();
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsManager.logEvent("Biometric Login Accept screen", SwitchBioLoginAccountActivity.class.getName());
    }
}
