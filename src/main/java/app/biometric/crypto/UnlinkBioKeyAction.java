/*
 * Action for UNLINK_BIOKEY: it asks the app's BiometricManager to unlink the bio key, and
 * RemoveBioKeyAction removes the stored key after a successful matching event. The ProgressHud
 * argument is not used.
 */
package app.biometric.crypto;

import com.m1.mym1.bean.BiometricManager;
import com.m1.mym1.util.ProgressHud;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class UnlinkBioKeyAction extends Lambda implements Function1 {
    public static final UnlinkBioKeyAction INSTANCE = new UnlinkBioKeyAction();

    public final void unlinkBioKey2(ProgressHud it) {
        BiometricManager biometricManager = BiometricLoginManager.getBiometricManager();
        biometricManager.unlinkBioKey();
    }

    UnlinkBioKeyAction() {
        super(1);
    }

    @Override
    public Object invoke(Object it) {
        unlinkBioKey2((ProgressHud) it);
        return Unit.INSTANCE;
    }
}
