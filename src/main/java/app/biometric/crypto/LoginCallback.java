/*
 * Caller's result hooks; only onSuccess must be overridden, the others default to doing nothing.
 */
package app.biometric.crypto;

public abstract class LoginCallback {
    public abstract void onSuccess();

    public void onError() {
    }

    public void onCancel() {
    }
}
