package com.tallenex.customerconnectsdk.credentials;

import android.content.Context;

import com.tallenex.customerconnectsdk.preferences.MainPrefs;
import com.tallenex.customerconnectsdk.util.CCLog;

/**
 * Provides helper methods for reading, saving and validating API credentials and session values.
 */
public final class CredentialHelper {


    /**
     * Saves the given time as the token expiry time.
     *
     * @param lastSyncTimestamp the time to save; ignored if null.
     * @param context           a Context instance.
     */
    public static void saveSyncMarker(Long lastSyncTimestamp, Context context) {
        // Null keeps the stored value, so this method cannot clear it.
        if (lastSyncTimestamp != null) {
            MainPrefs.getInstance(context).setTokenExpiresIn(lastSyncTimestamp);
        }
    }

    /**
     * Gets the stored session ID (refresh token).
     *
     * @param context a Context instance.
     * @return the stored session ID.
     */
    public static String getSessionId(Context context) {
        return MainPrefs.getInstance(context).getRefreshToken();
    }

    /**
     * Checks credentials for validity and return result.
     *
     * @param context a Context instance.
     * @return true if all credentials are valid.
     */
    public static boolean hasApiCredentials(Context context) {
        boolean hasApiCredentials = false;

        // Each credential is read separately from MainPrefs.
        String cn = CredentialHelper.getCredential(context, "cn");
        String cp = CredentialHelper.getCredential(context, "cp");
        String un = CredentialHelper.getCredential(context, "un");
        String up = CredentialHelper.getCredential(context, "up");

        // False if any of the four is null or empty. Only the first invalid one is logged.
        if (areCredentialsValid(context, new String[]{cn, cp, un, up})) {
            hasApiCredentials = true;
        }

        return hasApiCredentials;
    }

    /**
     * Returns the specified credential by the credential's type.
     *
     * @param credentialType the credential type. Valid credential types are: "cn", "cp", "un", "up"
     * @param context        a Context instance.
     * @return the credential as a String; null for an unknown type.
     */
    public static String getCredential(Context context, String credentialType) {
        // The type match is case-sensitive, so "CN" returns null.
        if ("cn".equals(credentialType)) {
            return MainPrefs.getInstance(context).getCn();
        } else if ("cp".equals(credentialType)) {
            return MainPrefs.getInstance(context).getCp();
        } else if ("un".equals(credentialType)) {
            return MainPrefs.getInstance(context).getUn();
        } else if ("up".equals(credentialType)) {
            return MainPrefs.getInstance(context).getUp();
        }
        return null;
    }

    /**
     * Saves the refresh token.
     *
     * @param refreshToken the refresh token to save; ignored if null.
     * @param context      a Context instance.
     */
    public static void saveSessionId(String refreshToken, Context context) {
        // Null is ignored, but an empty string is stored and replaces the token.
        if (refreshToken != null) {
            MainPrefs.getInstance(context).setRefreshToken(refreshToken);
        }

    }

    /**
     * Saves the API credentials.
     *
     * @param apiCreds A String array of EXACTLY 4 values: [cn,cp,un,up] (in that
     *                 exact order)
     * @param context  A Context instance.
     * @return true if all credentials are valid and saved.
     */
    public static boolean saveApiCredentials(Context context, String[] apiCreds) {
        // The null check must come first, because areCredentialsValid throws on a null array. All
        // four values are validated before any is written, so a rejected array never leaves a
        // partial save.
        if (apiCreds != null
                && apiCreds.length == 4
                && areCredentialsValid(context, apiCreds)) {
            MainPrefs.getInstance(context).setCn(apiCreds[0]);
            MainPrefs.getInstance(context).setCp(apiCreds[1]);
            MainPrefs.getInstance(context).setUn(apiCreds[2]);
            MainPrefs.getInstance(context).setUp(apiCreds[3]);
            return true;
        } else {
            CCLog.w(context, "Error setting API credentials.");
            return false;
        }
    }

    /**
     * Gets the stored customer ID (access token).
     *
     * @param context a Context instance.
     * @return the stored customer ID.
     */
    public static String getCustomerId(Context context) {
        return MainPrefs.getInstance(context).getAccessToken();
    }

    /**
     * Saves the customer ID, overwriting an existing one.
     *
     * @param customerId the new customer ID to save; ignored if null.
     * @param context    A Context instance.
     */
    public static void saveCustomerId(String customerId, Context context) {
        // Null is ignored. An empty string overwrites the stored ID.
        if (customerId != null) {
            MainPrefs.getInstance(context).setAccessToken(customerId);
        }

    }

    /**
     * Checks to make sure that each credential is valid; logs if an invalid credential is detected.
     *
     * @param context A Context instance (used for logging).
     * @param creds   An array of credentials as Strings.
     * @return true if all credentials are valid.
     */
    public static boolean areCredentialsValid(Context context, String[] creds) {
        // A null array throws, and an empty array returns true. Whitespace-only values pass.
        for (String cred : creds) {
            if (cred == null || cred.length() == 0) {
                // The value shown is always null or empty, so the message does not say which
                // position failed. For example, it reads "Credential null is not valid."
                CCLog.w(context, "Credential " + cred + " is not valid.");
                return false;
            }
        }
        return true;
    }

}
