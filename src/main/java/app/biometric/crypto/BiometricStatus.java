/*
 * Outcomes of BiometricStatusChecker.getBiometricStatus; only SUCCESS means the permission, usable
 * hardware, an enrolled biometric and a secure lock screen are all present.
 */
package app.biometric.crypto;

public enum BiometricStatus {
    SUCCESS,
    BIOMETRIC_LOGIN_ERROR_HARDWARE_NOT_PRESENT,
    BIOMETRIC_LOGIN_ERROR_NOT_PERMITTED,
    BIOMETRIC_LOGIN_ERROR_KEYGUARD_NOT_SECURE,
    BIOMETRIC_LOGIN_ERROR_NOT_ENROLLED,
    BIOMETRIC_LOGIN_ERROR_NOT_SUPPORTED,
    BIOMETRIC_LOGIN_ERROR_UNKNOWN;

    private BiometricStatus() {
    }
}
