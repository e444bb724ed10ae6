/*
 * Action for GET_STEPUP_BIOKEY: it asks the app's BiometricManager for the step-up bio key of the
 * given m1Id. A new instance is made per request because it carries that id; the ProgressHud is
 * not used.
 */
package app.biometric.crypto;

import com.m1.mym1.bean.BiometricManager;
import com.m1.mym1.util.ProgressHud;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class StepUpBioKeyAction extends Lambda implements Function1 {
    final String m1Id;

    public final void fetchStepUpBioKey(ProgressHud it) {
        BiometricManager biometricManager = BiometricLoginManager.getBiometricManager();
        biometricManager.getStepUpBioKey(m1Id);
    }

    StepUpBioKeyAction(String m1Id) {
        super(1);
        this.m1Id = m1Id;
    }

    @Override
    public Object invoke(Object it) {
        fetchStepUpBioKey((ProgressHud) it);
        return Unit.INSTANCE;
    }
}
