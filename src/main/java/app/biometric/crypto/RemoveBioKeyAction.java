/*
 * Success handler for UNLINK_BIOKEY: once LoginResultHandler receives a successful unlink event,
 * it tells the app's BiometricManager to remove the stored bio key. The event itself is not read.
 */
package app.biometric.crypto;

import com.m1.mym1.bean.BiometricManager;
import com.m1.mym1.bean.event.BiometricKeyEvent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class RemoveBioKeyAction extends Lambda implements Function1 {
    public static final RemoveBioKeyAction INSTANCE = new RemoveBioKeyAction();

    public final void removeBioKey2(BiometricKeyEvent it) {
        BiometricManager biometricManager = BiometricLoginManager.getBiometricManager();
        biometricManager.removeBioKey();
    }

    RemoveBioKeyAction() {
        super(1);
    }

    @Override
    public Object invoke(Object it) {
        removeBioKey2((BiometricKeyEvent) it);
        return Unit.INSTANCE;
    }
}
