/*
 * Base for screens that need a logged-in session. On create it requires a cached JWT and merges
 * the service names decoded from it with the UI state's services; if the token is blank or the
 * merge is empty, it resets UI state and session, keeping settings, and restarts at LoginActivity
 * on a fresh task. While resumed it listens on EventBus for logout requests and relogin errors. A
 * step-up requirement is met by a biometric prompt when enabled, otherwise by a StepUpLoginDialog,
 * and an expired login shows a single non-dismissible dialog. The dialog path also keeps its
 * listener so a FINGERPRINT_STEP_UP activity result can complete it once.
 */
package com.m1.mym1.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.m1.mym1.R;
import com.m1.mym1.bean.BiometricManager;
import com.m1.mym1.bean.M1Service;
import com.m1.mym1.bean.event.LoginEvent;
import com.m1.mym1.bean.event.ReloginEvent;
import com.m1.mym1.ui.AppSession;
import com.m1.mym1.ui.MessageDialog;
import com.m1.mym1.ui.StepUpLoginDialog;
import com.m1.mym1.ui.StepUpLoginDialog.StepUpListener;
import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.Logger;
import com.m1.mym1.util.NetworkClientUtil;
import com.m1.mym1.util.RequestCode;

import app.biometric.crypto.BiometricLoginManager;
import de.greenrobot.event.EventBus;

import java.util.List;

public abstract class SessionActivity extends BaseActivity {
    private BiometricManager biometricManager;
    /**
     * Kept so a repeat RELOGIN_REQUIRED event is ignored while this dialog shows, and so onDestroy
     * can dismiss it.
     */
    MessageDialog reloginDialog ;
    /**
     * Set only by showEditNameDialog; onActivityResult calls it once for a FINGERPRINT_STEP_UP
     * result and then clears it, so a repeated result does nothing.
     */
    private StepUpListener pendingStepUpCallback;

    private void showEditNameDialog(StepUpListener stepUpListener) {
        FragmentManager fm = getSupportFragmentManager();
        StepUpLoginDialog stepUpLoginDialog = new StepUpLoginDialog();
        stepUpLoginDialog.setListener(stepUpListener);
        stepUpLoginDialog.show(fm, "fragment_edit_name");
        // The dialog holds the listener too; keeping it here lets a FINGERPRINT_STEP_UP result
        // reach it.
        pendingStepUpCallback = stepUpListener;
    }

    /**
     * NEW_TASK with CLEAR_TASK drops every activity in the task so LoginActivity becomes the only
     * screen; UI state and session are reset before it starts, and this activity finishes.
     */
    private void redirectToLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        M1Application.getMainUiState().reset();
        M1Application.getUserSession().resetPreservingSettings();
        startActivity(intent);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the step-up result is consumed here; every other request code goes to the parent.
        if (RequestCode.fromCode(requestCode).equals(RequestCode.FINGERPRINT_STEP_UP)) {
            if (pendingStepUpCallback != null) {
                pendingStepUpCallback.onSuccess();
                pendingStepUpCallback = null;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The session's cached JWT gates every subclass screen; a blank one means the user must
        // log in again.
        final String jwtAccessToken = M1Application.getUserSession().getJwtAccessToken();

        //If unable to get JWT
        if (CommonUtil.isBlank(jwtAccessToken)) {
            Logger.error("JWToken within cache is empty. User is being redirected to login.");
            redirectToLogin();
            return;
        }

        //If unable to import any/all service names
        AppSession ui = M1Application.getMainUiState();
        // Combines service names decoded from the JWT with the services already in UI state; an
        // empty result is treated as a token with no services.
        List<M1Service> mergedAuthServices = NetworkClientUtil.mergeServiceNames(jwtAccessToken, ui.getServices());
        if (mergedAuthServices.isEmpty()) {
            Logger.info("Decoded JWToken reflects an empty service listing. User is being redirected to login.");
            redirectToLogin();
            return;
        } else {
            //Set decoded services to app state
            ui.setServices(mergedAuthServices);
        }

        // Assigned only after both checks pass; the STEPUP_LOGIN_REQUIRED branch reads it.
        biometricManager = BiometricManager.getInstance();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Dismissing here keeps the dialog from outliving its activity window.
        if (reloginDialog != null)
            reloginDialog.dismiss();
    }

    /**
     * EventBus calls this on the main thread for each LoginEvent; only LOGOUT_REQ acts, other
     * types are ignored.
     */
    public void onEventMainThread(LoginEvent loginEvent) {
        if (loginEvent.type == LoginEvent.Type.LOGOUT_REQ) {
            Logger.debug("Login Event: " + loginEvent);
            redirectToLogin();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Registration follows the resumed state, so events posted while paused do not reach this
        // screen; the isRegistered check avoids unregistering a subscriber that is not registered.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The isRegistered check keeps a repeated resume from registering this subscriber twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    /**
     * Runs the biometric step-up prompt; CallbackAdapter carries its outcome to the given step-up
     * listener. Marked for API 23 and above.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void promptBiometricStepUp(StepUpListener stepUpListener) {
        BiometricLoginManager.stepUpLogin(this, new CallbackAdapter(this, stepUpListener));
    }

    public void onEventMainThread(ReloginEvent event) {
        switch (event.errorType) {
            // Step-up clears the stored M1 ID to an empty string, then uses the biometric prompt
            // when it is enabled, otherwise the StepUpLoginDialog.
            case STEPUP_LOGIN_REQUIRED:
                M1Application.getUserSession().setM1Id("");
                if (biometricManager.isBiometricStepUpEnable()) {
                    promptBiometricStepUp(event.iStepUpLoginHandler);
                } else {
                    showEditNameDialog(event.iStepUpLoginHandler);
                }
                break;
            case RELOGIN_REQUIRED:
                // Repeat events are dropped while a relogin dialog already shows, so only one
                // appears.
                if (reloginDialog != null && reloginDialog.isShowing()) {
                    return;
                }

                reloginDialog = new MessageDialog(this);
                reloginDialog.setTitle(getResources().getString(R.string.login_expired));
                // Made non-dismissible so the user acts on it through the re-login button, which
                // runs LogoutDialogCallback.
                reloginDialog.setDismissible(false);
                reloginDialog.setMessage(getResources().getString(R.string.error_login_expired));
                reloginDialog.setConfirmButtonText(getResources().getString(R.string.re_login));
                reloginDialog.setConfirmListener(new LogoutDialogCallback(this));
                reloginDialog.show();
                break;
            default:
                break;
        }
    }
}
