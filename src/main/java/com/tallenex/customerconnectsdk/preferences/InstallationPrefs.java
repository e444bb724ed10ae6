/*
 * Holds installation and device identity strings, such as app and OS version, SIM-related
 * identifiers and instance and Android ids, in a private SharedPreferences file behind a lazily
 * created singleton. Each setter writes its single key with apply() and each getter falls back to
 * an empty string, so a getter never hands back null. A later call to getInstance keeps the first
 * instance and ignores its Context unless the stored context is null.
 */
package com.tallenex.customerconnectsdk.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class InstallationPrefs {
    private static InstallationPrefs instance;

    private final Context context;

    private InstallationPrefs(Context context) {
        super();
        // Keeping the application context stops a short-lived caller such as an Activity from
        // being retained by the static instance.
        this.context = context.getApplicationContext();
    }

    public static InstallationPrefs getInstance(Context context) {
        if ( (null == instance) || ( null == instance.context ) ) {
            Log.i("PrefInstallationDetails", "CONTEXT:" + context);
            instance = new InstallationPrefs(context);
        }
        return instance;
    }

    public SharedPreferences getPrefs() {
        return context.getSharedPreferences("tallenexCCprefInstallationDetails", Context.MODE_PRIVATE);
    }

    /**
     * Passing null removes the key, so getAppVersion returns an empty string again; the same holds
     * for every setter in this class.
     */
    public void setAppVersion(String appVersion) {
        getPrefs().edit().putString("n_install_details_app_version", appVersion).apply();
    }

    public String getAppVersion() {
        return getPrefs().getString("n_install_details_app_version", "");
    }

    public void setOsVersion(String osVersion) {
        getPrefs().edit().putString("n_install_details_os_version", osVersion).apply();
    }

    public String getOsVersion() {
        return getPrefs().getString("n_install_details_os_version", "");
    }

    public void setTac(String tac) {
        getPrefs().edit().putString("n_install_details_tac", tac).apply();
    }

    public String getTac() {
        return getPrefs().getString("n_install_details_tac", "");
    }

    public void setIccid(String iccid) {
        getPrefs().edit().putString("n_install_details_iccid", iccid).apply();
    }

    public String getIccid() {
        return getPrefs().getString("n_install_details_iccid", "");
    }

    public void setImsi(String imsi) {
        getPrefs().edit().putString("n_install_details_imsi", imsi).apply();
    }

    public String getImsi() {
        return getPrefs().getString("n_install_details_imsi", "");
    }

    public void setMsisdn(String msisdn) {
        getPrefs().edit().putString("n_install_details_msisdn", msisdn).apply();
    }

    public String getMsisdn() {
        return getPrefs().getString("n_install_details_msisdn", "");
    }

    /**
     * This is a separate key in a separate file from MainPrefs.getInstanceId, so setting one does
     * not change the other.
     */
    public void setInstanceId(String instanceId) {
        getPrefs().edit().putString("n_install_details_instance_id", instanceId).apply();
    }

    public String getInstanceId() {
        return getPrefs().getString("n_install_details_instance_id", "");
    }

    public void setAndroidId(String androidId) {
        getPrefs().edit()
                .putString("n_install_details_android_id", androidId).apply();
    }

    public String getAndroidId() {
        return getPrefs().getString("n_install_details_android_id", "");
    }
}
