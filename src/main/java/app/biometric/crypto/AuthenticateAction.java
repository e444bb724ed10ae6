/*
 * Zero-argument callback that opens the biometric prompt without a crypto object; ShowUnderlayTask
 * runs it on the main thread after the underlay dialog is shown.
 */
package app.biometric.crypto;

import androidx.biometric.BiometricPrompt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class AuthenticateAction extends Lambda implements Function0 {
    @Override
    public Object invoke() {
        this.authenticate();
        return Unit.INSTANCE;
    }

    /**
     * The first getValue call builds the BiometricPrompt through BiometricPromptFactory; later
     * calls reuse that prompt.
     */
    public final void authenticate() {
        ((BiometricPrompt)LoginPrompt.getPromptLazy(loginPrompt).getValue()).authenticate(BiometricLoginManager.createPromptInfo(LoginPrompt.getActivity(loginPrompt)));
    }

    AuthenticateAction(LoginPrompt loginPrompt) {
        super(0);
        this.loginPrompt = loginPrompt;
    }

    final LoginPrompt loginPrompt;
}
