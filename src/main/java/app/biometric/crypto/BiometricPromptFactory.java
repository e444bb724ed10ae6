/*
 * Lazy initializer for LoginPrompt's BiometricPrompt: it builds the prompt on the LoginPrompt's
 * activity and main-thread executor, with a HudPresenter made from this factory as the
 * authentication callback.
 */
package app.biometric.crypto;

import androidx.biometric.BiometricPrompt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class BiometricPromptFactory extends Lambda implements Function0 {
    @Override
    public final BiometricPrompt invoke() {
        return BiometricLoginManager.createPrompt(
                LoginPrompt.getActivity(this.loginPrompt),
                LoginPrompt.getExecutor(this.loginPrompt),
                new HudPresenter(this)
        );
    }

    final LoginPrompt loginPrompt;
    /**
     * The factory reads only loginPrompt; onAuthenticated and callback are held for the
     * HudPresenter that receives this factory.
     */
    final Function1 onAuthenticated;
    final LoginCallback callback;

    BiometricPromptFactory(LoginPrompt loginPrompt, Function1 onAuthenticated, LoginCallback callback) {
        super(0);
        this.loginPrompt = loginPrompt;
        this.onAuthenticated = onAuthenticated;
        this.callback = callback;
    }

}
