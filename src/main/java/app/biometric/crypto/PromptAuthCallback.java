package app.biometric.crypto;

import androidx.biometric.BiometricPrompt;

/**
 * Maps prompt outcomes onto LoginCallback.
 */
public final class PromptAuthCallback extends BiometricPrompt.AuthenticationCallback {

	private final LoginCallback callback;

	@Override
	public void onAuthenticationError(int errorCode, CharSequence errString) {
		super.onAuthenticationError(errorCode, errString);
		// 5 is the error code of a cancelled authentication
		if (errorCode != 5) {
			this.callback.onError();
		} else {
			this.callback.onCancel();
		}
	}

	@Override
	public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
		super.onAuthenticationSucceeded(result);
		this.callback.onSuccess();
	}

	@Override
	public void onAuthenticationFailed() {
		super.onAuthenticationFailed();
		this.callback.onError();
	}

	public PromptAuthCallback(LoginCallback callback) {
		super();
		this.callback = callback;
	}

}
