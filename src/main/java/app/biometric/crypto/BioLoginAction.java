/*
 * Action for the BIO_LOGIN request: it decrypts the stored bio key and, if one exists, sends it
 * with the stored bio key token to the app's BiometricManager for login.
 */
package app.biometric.crypto;

import com.m1.mym1.bean.BiometricManager;
import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.ProgressHud;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class BioLoginAction extends Lambda implements Function1 {
    public static final BioLoginAction INSTANCE = new BioLoginAction();

    public final void bioLogin(ProgressHud it) {
        String decryptedBioKey = (new BiometricKeyCipher()).getDecryptedBioKey();
        // A blank key means nothing usable is stored, so no request is sent and the progress HUD
        // is hidden so it does not stay up.
        if (!CommonUtil.isBlank(decryptedBioKey)) {
            BiometricManager biometricManager = BiometricLoginManager.getBiometricManager();
            biometricManager.biometricLogin(decryptedBioKey, biometricManager.getBioKeyToken());
        } else if (it.isShowing()) {
            it.hide();
        }

    }

    BioLoginAction() {
        super(1);
    }

    @Override
    public Object invoke(Object it) {
        bioLogin((ProgressHud) it);
        return Unit.INSTANCE;
    }
}
