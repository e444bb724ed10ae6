/*
 * Action for BIO_STEPUP_LOGIN: it decrypts the stored bio key and, when one exists, sends it to
 * the app's BiometricManager for a step-up login; no bio key token is sent, unlike BioLoginAction.
 */
package app.biometric.crypto;

import com.m1.mym1.bean.BiometricManager;
import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.ProgressHud;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class StepUpLoginAction extends Lambda implements Function1 {
    public static final StepUpLoginAction INSTANCE = new StepUpLoginAction();

    public final void stepUpLogin(ProgressHud it) {
        String decryptedBioKey = (new BiometricKeyCipher()).getDecryptedBioKey();
        // A blank key sends no request and hides the progress HUD if it is showing.
        if (!CommonUtil.isBlank(decryptedBioKey)) {
            BiometricManager biometricManager = BiometricLoginManager.getBiometricManager();
            biometricManager.biometricStepUpLogin(decryptedBioKey);
        } else if (it.isShowing()) {
            it.hide();
        }
    }

    StepUpLoginAction() {
        super(1);
    }

    @Override
    public Object invoke(Object it) {
        stepUpLogin((ProgressHud) it);
        return Unit.INSTANCE;
    }
}
