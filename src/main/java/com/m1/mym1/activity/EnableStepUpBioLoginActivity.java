/*
 * Step-up screen that offers biometric confirmation for the current account and reports back with
 * the FINGERPRINT_STEP_UP result code. Each call to updateStepUpUi reads the biometric status and
 * takes one of four paths. It returns at once, shows the not-registered state, asks for the
 * runtime permission, or enables the enable button. The refresh runs on create, on resume and
 * after a fingerprint permission result. The enable button starts the step-up key request, and the
 * other button returns without it.
 */
package com.m1.mym1.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import app.biometric.crypto.BiometricLoginManager;
import app.biometric.crypto.BiometricStatusChecker;
import com.m1.mym1.R;
import com.m1.mym1.util.RequestCode;
import com.m1.mym1.util.cache.CacheManager;

public class EnableStepUpBioLoginActivity extends LocalizedActivity implements View.OnClickListener {
    public CacheManager userSession;

    private TextView descView;
    private TextView stepUpDescView;
    private Button enableButton;
    private Button noThanksButton;
    private TextView notRegisteredView;
    /**
     * Set on the first permission request so later refreshes do not prompt again. It lives only in
     * this instance, so a recreated activity starts from false.
     */
    private boolean permissionRequested;

    /**
     * Passes userSession's M1 id together with the callback that handles the key request's
     * outcome.
     */
    @TargetApi(23)
    private void startStepUpAuthentication() {
        BiometricLoginManager.getStepUpBioKey(this, userSession.getM1Id(), new EnableStepUpBioLoginSkipCallback(this));
    }

    /**
     * Uses FINGERPRINT_STEP_UP as the result code with an empty intent, then finishes.
     */
    final void returnStepUpResult() {
        Intent intent = new Intent();
        setResult(RequestCode.FINGERPRINT_STEP_UP.getCode(), intent);
        finish();
    }

    private void bindClickListeners() {
        enableButton.setOnClickListener(EnableStepUpBioLoginActivity.this);
        noThanksButton.setOnClickListener(EnableStepUpBioLoginActivity.this);
    }

    private void updateStepUpUi() {
        descView.setText(userSession.getLoginId());
        stepUpDescView.setVisibility(View.VISIBLE);

        // Not-supported, unknown and missing-hardware errors end the screen at once, giving the
        // caller the same result as the no-thanks button.
        switch (BiometricStatusChecker.getBiometricStatus(this)) {
            case BIOMETRIC_LOGIN_ERROR_NOT_SUPPORTED:
            case BIOMETRIC_LOGIN_ERROR_UNKNOWN:
            case BIOMETRIC_LOGIN_ERROR_HARDWARE_NOT_PRESENT:
                returnStepUpResult();
                break;
            case BIOMETRIC_LOGIN_ERROR_KEYGUARD_NOT_SECURE:
            case BIOMETRIC_LOGIN_ERROR_NOT_ENROLLED:
                noThanksButton.setText(R.string.later);
                enableButton.setEnabled(false);
                notRegisteredView.setVisibility(View.VISIBLE);
                break;
            case BIOMETRIC_LOGIN_ERROR_NOT_PERMITTED:
                // Asks for USE_BIOMETRIC on SDK 28 and above and USE_FINGERPRINT on 23 to 27, both
                // with request code 0. Below 23 the screen returns straight away. Enable stays
                // disabled until a later refresh sees SUCCESS.
                int sdkVersion = Build.VERSION.SDK_INT;
                if (sdkVersion >= 28) {
                    String[] permissions = { Manifest.permission.USE_BIOMETRIC };
                    if (!permissionRequested) {
                        permissionRequested = true;
                        ActivityCompat.requestPermissions(this, permissions, 0);
                    }
                    enableButton.setEnabled(false);
                } else if (sdkVersion >= 23) {
                    String[] permissions = { Manifest.permission.USE_FINGERPRINT };
                    if (!permissionRequested) {
                        permissionRequested = true;
                        ActivityCompat.requestPermissions(this, permissions, 0);
                    }
                    enableButton.setEnabled(false);
                } else {
                    returnStepUpResult();
                }
                break;
            case SUCCESS:
                enableButton.setEnabled(true);
                notRegisteredView.setVisibility(View.GONE);
                break;
        }

        // Binding on every refresh adds no duplicates, because setOnClickListener replaces any
        // earlier listener.
        bindClickListeners();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == enableButton.getId()) {
            startStepUpAuthentication();
        }
        else if (view.getId() == noThanksButton.getId()) {
            returnStepUpResult();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_touch_id);

        descView = findViewById(R.id.textView_id);
        stepUpDescView = findViewById(R.id.stepup_desc);
        enableButton = findViewById(R.id.select_enable_btn);
        noThanksButton = findViewById(R.id.select_noThanks_btn);
        notRegisteredView = findViewById(R.id.touch_not_registered);

        userSession = M1Application.getUserSession();

        updateStepUpUi();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Refreshes only when the first requested permission equals USE_FINGERPRINT, ignoring
        // case.
        if (permissions.length > 0 && Manifest.permission.USE_FINGERPRINT.equalsIgnoreCase(permissions[0])) {
            updateStepUpUi();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateStepUpUi();
    }
}
