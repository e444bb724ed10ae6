/*
 * Turns platform checks into a BiometricStatus, and reduces that status to a yes or no for whether
 * biometrics are offered.
 */
package app.biometric.crypto;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;

public final class BiometricStatusChecker {

    /**
     * Checks run in order and the first failing one decides: API level, then permission, then the
     * library's canAuthenticate, then a secure lock screen. Example: on API 27 with the
     * fingerprint permission granted and a fingerprint enrolled but no lock screen set, the result
     * is KEYGUARD_NOT_SECURE.
     */
    public static final BiometricStatus getBiometricStatus(Context context) {
        BiometricStatus status;
        if (Build.VERSION.SDK_INT < 23) {
            status = BiometricStatus.BIOMETRIC_LOGIN_ERROR_NOT_SUPPORTED;
        } else {
            // API 28 and up checks the biometric permission; 23 to 27 check the fingerprint one.
            String permission = Build.VERSION.SDK_INT >= 28 ? "android.permission.USE_BIOMETRIC" : "android.permission.USE_FINGERPRINT";
            // checkSelfPermission returns 0 for a granted permission.
            if (androidx.core.content.ContextCompat.checkSelfPermission(context, permission) != 0) {
                status = BiometricStatus.BIOMETRIC_LOGIN_ERROR_NOT_PERMITTED;
            } else {
                // 0: can authenticate, 1 and 12: no usable hardware, 11: nothing enrolled
                switch(androidx.biometric.BiometricManager.from(context).canAuthenticate()) {
                case 0:
                    KeyguardManager keyguardManager = context.getSystemService(KeyguardManager.class);
                    if (keyguardManager.isKeyguardSecure()) {
                        status = BiometricStatus.SUCCESS;
                    } else {
                        status = BiometricStatus.BIOMETRIC_LOGIN_ERROR_KEYGUARD_NOT_SECURE;
                    }
                    break;
                case 1:
                case 12:
                    status = BiometricStatus.BIOMETRIC_LOGIN_ERROR_HARDWARE_NOT_PRESENT;
                    break;
                case 11:
                    status = BiometricStatus.BIOMETRIC_LOGIN_ERROR_NOT_ENROLLED;
                    break;
                default:
                    status = BiometricStatus.BIOMETRIC_LOGIN_ERROR_UNKNOWN;
                }
            }
        }

        return status;
    }

    public static final boolean isBiometricAvailable(Context context) {
        boolean available;
        // NOT_PERMITTED, NOT_ENROLLED, KEYGUARD_NOT_SECURE and SUCCESS all return true; only the
        // three listed cases return false.
        switch(getBiometricStatus(context)) {
        case BIOMETRIC_LOGIN_ERROR_UNKNOWN:
        case BIOMETRIC_LOGIN_ERROR_NOT_SUPPORTED:
        case BIOMETRIC_LOGIN_ERROR_HARDWARE_NOT_PRESENT:
            available = false;
            break;
        default:
            available = true;
        }

        return available;
    }

}
