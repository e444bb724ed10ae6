/*
 * Same flow as AuthenticateAction, but the prompt is started with a crypto object, so a successful
 * authentication is bound to the wrapped cipher.
 */
package app.biometric.crypto;

import androidx.biometric.BiometricPrompt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class AuthenticateCryptoAction extends Lambda implements Function0 {
    @Override
    public Object invoke() {
        this.authenticateWithCrypto();
        return Unit.INSTANCE;
    }

    public final void authenticateWithCrypto() {
        ((BiometricPrompt)LoginPrompt.getPromptLazy(loginPrompt).getValue()).authenticate(BiometricLoginManager.createPromptInfo(LoginPrompt.getActivity(loginPrompt)), cryptoObject);
    }

    AuthenticateCryptoAction(LoginPrompt loginPrompt, BiometricPrompt.CryptoObject cryptoObject) {
        super(0);
        this.loginPrompt = loginPrompt;
        this.cryptoObject = cryptoObject;
    }

    final LoginPrompt loginPrompt;
    /**
     * Built in BiometricLoginManager around a fresh decrypt cipher from BiometricKeyCipher, one
     * per request.
     */
    final BiometricPrompt.CryptoObject cryptoObject;
}
