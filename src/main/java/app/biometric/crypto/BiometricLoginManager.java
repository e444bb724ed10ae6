/*
 * Static entry point for biometric requests. Each public request method builds a LoginPrompt from
 * a request type, an action that takes the ProgressHud and a success handler that takes the
 * BiometricKeyEvent; LoginResultHandler runs that handler only for a successful event of the same
 * type. getBioKey, getStepUpBioKey and unlinkBioKey start a plain prompt, while bioLogin and
 * stepUpLogin wrap a decrypt cipher in a crypto object. The currentInstance slot holds the
 * LoginPrompt whose request is showing and lets LoginPrompt refuse a second request until it is
 * cleared.
 */
package app.biometric.crypto;

import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.FragmentActivity;

import com.m1.mym1.R;
import com.m1.mym1.bean.BiometricManager;
import com.m1.mym1.bean.event.BiometricKeyEvent;

import java.util.concurrent.Executor;

public final class BiometricLoginManager {

    /**
     * Set by LoginPrompt.executeAction and cleared by LoginPrompt.dismissUnderlay; null means no
     * request is showing.
     */
    private static LoginPrompt currentInstance;

    public static final BiometricManager getBiometricManager() {
        return loadBiometricManager();
    }

    public static final LoginPrompt getCurrentInstance() {
        return currentInstance;
    }

    /**
     * The app's own BiometricManager singleton, not the androidx class of that name used by
     * BiometricStatusChecker.
     */
    private static final BiometricManager loadBiometricManager() {
        BiometricManager biometricManager = BiometricManager.getInstance();
        return biometricManager;
    }

    public static final void unlinkBioKey(FragmentActivity activity, LoginCallback callback) {
        new LoginPrompt(activity, BiometricKeyEvent.RequestType.UNLINK_BIOKEY, callback, UnlinkBioKeyAction.INSTANCE, RemoveBioKeyAction.INSTANCE).authenticate();
    }

    public static final BiometricPrompt.PromptInfo createPromptInfo(FragmentActivity activity) {
        return buildPromptInfo(activity);
    }

    private static final BiometricPrompt.PromptInfo buildPromptInfo(FragmentActivity activity) {
        BiometricPrompt.PromptInfo.Builder builder = new BiometricPrompt.PromptInfo.Builder();
        builder.setTitle(activity.getString(R.string.fingerprint_title));
        builder.setDescription(activity.getString(R.string.fingerprint_description));
        builder.setNegativeButtonText(activity.getString(R.string.button_cancel));
        // A hint that the prompt need not ask for an extra confirmation tap after a passive match
        // such as face.
        builder.setConfirmationRequired(false);
        BiometricPrompt.PromptInfo promptInfo = builder.build();
        return promptInfo;
    }

    public static final void stepUpLogin(FragmentActivity activity, LoginCallback callback) {
        LoginPrompt loginPrompt = new LoginPrompt(activity, BiometricKeyEvent.RequestType.BIO_STEPUP_LOGIN, callback, StepUpLoginAction.INSTANCE, StepUpLoginSuccessHandler.INSTANCE);
        BiometricPrompt.CryptoObject cryptoObject = new BiometricPrompt.CryptoObject((new BiometricKeyCipher()).createDecryptCipher());
        loginPrompt.authenticateWithCrypto(cryptoObject);
    }

    public static final BiometricPrompt createPrompt(FragmentActivity activity, Executor executor, LoginCallback callback) {
        return buildPrompt(activity, executor, callback);
    }

    public static final void setCurrentInstance(LoginPrompt loginPrompt) {
        currentInstance = loginPrompt;
    }

    public static final void getBioKey(FragmentActivity activity, LoginCallback callback) {
        LoginPrompt loginPrompt = new LoginPrompt(activity, BiometricKeyEvent.RequestType.GET_BIOKEY, callback, GetBioKeyHud.INSTANCE, CacheBioKeyHandler.INSTANCE);
        loginPrompt.authenticate();
    }

    private static final BiometricPrompt buildPrompt(FragmentActivity activity, Executor executor, LoginCallback callback) {
        // The LoginCallback passed in here is the HudPresenter built in BiometricPromptFactory,
        // not the caller's callback.
        BiometricPrompt prompt = new BiometricPrompt(activity, executor, new PromptAuthCallback(callback));
        return prompt;
    }

    public static final void bioLogin(FragmentActivity activity, LoginCallback callback) {
        LoginPrompt loginPrompt = new LoginPrompt(activity, BiometricKeyEvent.RequestType.BIO_LOGIN, callback, BioLoginAction.INSTANCE, BioLoginSuccessHandler.INSTANCE);
        BiometricPrompt.CryptoObject cryptoObject = new BiometricPrompt.CryptoObject((new BiometricKeyCipher()).createDecryptCipher());
        loginPrompt.authenticateWithCrypto(cryptoObject);
    }

    public static final void getStepUpBioKey(FragmentActivity activity, String m1id, LoginCallback callback) {
        // StepUpBioKeyAction is created per call because it carries the m1id; the other actions
        // are shared singletons.
        LoginPrompt loginPrompt = new LoginPrompt(activity, BiometricKeyEvent.RequestType.GET_STEPUP_BIOKEY, callback, new StepUpBioKeyAction(m1id), StepUpBioKeySuccess.INSTANCE);
        loginPrompt.authenticate();
    }

}
