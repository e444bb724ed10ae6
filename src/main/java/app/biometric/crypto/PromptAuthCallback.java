/*
 * Maps BiometricPrompt outcomes onto a LoginCallback: success to onSuccess, cancellation codes to
 * onCancel, and every other error or rejected attempt to onError.
 */
package app.biometric.crypto;

import androidx.biometric.BiometricPrompt;

public final class PromptAuthCallback extends BiometricPrompt.AuthenticationCallback {

	private final LoginCallback callback;

	@Override
	public void onAuthenticationError(int errorCode, CharSequence errString) {
		super.onAuthenticationError(errorCode, errString);
		// 5, 10 and 13 are a cancelled authentication: by the system, by the user, or with the
		// prompt's cancel button
		if (errorCode != 5 && errorCode != 10 && errorCode != 13) {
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

	/**
	 * The library reports each rejected biometric here while the prompt stays open, so onError can
	 * fire several times for one prompt.
	 */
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
