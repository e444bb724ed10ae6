/*
 * Action for the GET_BIOKEY request: it asks the app's BiometricManager to fetch the bio key. The
 * ProgressHud argument is not used; CacheBioKeyHandler stores the key once a matching successful
 * event arrives.
 */
package app.biometric.crypto;

import com.m1.mym1.bean.BiometricManager;
import com.m1.mym1.util.ProgressHud;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class GetBioKeyHud extends Lambda implements Function1 {
    public static final GetBioKeyHud INSTANCE = new GetBioKeyHud();

    public final void fetchBioKey(ProgressHud it) {
        BiometricManager biometricManager = BiometricLoginManager.getBiometricManager();
        biometricManager.getBioKey();
    }

    GetBioKeyHud() {
        super(1);
    }

    @Override
    public Object invoke(Object it) {
        fetchBioKey((ProgressHud) it);
        return Unit.INSTANCE;
    }
}
