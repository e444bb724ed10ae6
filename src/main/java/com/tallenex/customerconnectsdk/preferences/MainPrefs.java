/*
 * Keeps the SDK's general runtime state, such as credentials, login and parent-app flags, timing
 * marks, data counters, screen and active-app state, MSISDN and per-subscription values, in one
 * private SharedPreferences file behind a lazily created singleton. Most accessors are a single
 * read with a fixed default or a single write with apply(). The access and refresh tokens are also
 * cached in instance fields, and setMsisdn normalises its input before storing it.
 */
package com.tallenex.customerconnectsdk.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class MainPrefs {
    private static MainPrefs instance;

    /**
     * In-memory copies of the tokens; null means not cached, which sends the getters back to the
     * preferences file.
     */
    private String refreshToken;
    private String accessToken;

    private final Context context;

    private MainPrefs(Context context) {
        super();
        this.context = context.getApplicationContext();
    }

    /**
     * The Context of later calls is ignored; an instance is rebuilt only when none exists or its
     * stored context is null, and a rebuilt instance starts with empty token caches.
     */
    public static MainPrefs getInstance(Context context) {
        if ( (null == instance) || ( null == instance.context ) ) {
            Log.i("PREFMODEL", "CONTEXT:" + context);
            instance = new MainPrefs(context);
        }
        return instance;
    }

    public String getUn() {
        return getPrefs().getString("n_un", "");
    }

    public void setUn(String username) {
        getPrefs().edit().putString("n_un", username).apply();
    }

    public String getUp() {
        return getPrefs().getString("n_up", "");
    }

    public void setUp(String password) {
        getPrefs().edit().putString("n_up", password).apply();
    }

    public String getCn() {
        return getPrefs().getString("n_cn", "");
    }

    public void setCn(String companyName) {
        getPrefs().edit().putString("n_cn", companyName).apply();
    }

    public String getCp() {
        return getPrefs().getString("n_cp", "");
    }

    public void setCp(String password) {
        getPrefs().edit().putString("n_cp", password).apply();
    }

    public String getRegistrationId() {
        return getPrefs().getString("n_registration_id", "");
    }

    public void setRegistrationId(String id) {
        getPrefs().edit().putString("n_registration_id", id).apply();
    }

    public String getInstanceId() {
        return getPrefs().getString("n_instance_id", "");
    }

    public void setInstanceId(String id) {
        getPrefs().edit().putString("n_instance_id", id).apply();
    }

    public boolean isUserLogged() {
        return getPrefs().getBoolean("n_userLogged", false);
    }

    public void setUserLogged(boolean userLogged) {
        getPrefs().edit().putBoolean("n_userLogged", userLogged).apply();
    }

    public long getTimeOfLastSpeedTest() {
        return getPrefs().getLong("n_timeOfLastSpeedTest", 0);
    }

    public void setTimeOfLastSpeedTest(long time) {
        getPrefs().edit().putLong("n_timeOfLastSpeedTest", time).apply();
    }

    public long getLastCellInfoUpdateRequest() {
        return getPrefs().getLong("n_lastCellInfoUpdateRequest", 0);
    }

    public void setLastCellInfoUpdateRequest(long time) {
        getPrefs().edit().putLong("n_lastCellInfoUpdateRequest", time).apply();
    }

    public boolean isTurnedOffByParentApp() {
        return getPrefs().getBoolean("n_turnedOffByParentApp", false);
    }

    public void setTurnedOffByParentApp(boolean turnedOffByParentApp) {
        getPrefs().edit().putBoolean("n_turnedOffByParentApp", turnedOffByParentApp).apply();
    }

    public long getServiceStartTime() {
        return getPrefs().getLong("n_serviceStartTime", 0);
    }

    public void setServiceStartTime(long serviceStartTime) {
        getPrefs().edit().putLong("n_serviceStartTime", serviceStartTime).apply();
    }

    public long getLastTimeConfPull() {
        return getPrefs().getLong("n_lastTimeConfPull", 0);
    }


    public void setLastTimeConfPull(long lastTimeConfPull) {
        getPrefs().edit().putLong("n_lastTimeConfPull", lastTimeConfPull).apply();
    }

    /**
     * Returns a boxed value but never null, since the primitive default false is autoboxed.
     */
    public Boolean getScreenOn() {
        return getPrefs().getBoolean("n_screenOn", false);
    }

    /**
     * The two literals join into the constant file name nspireCCpref, the same prefix
     * PermissionsPrefs and TestPrefs build their file names from.
     */
    public SharedPreferences getPrefs() {
        // Resolves to the file name "tallenexCCpref".
        return context.getSharedPreferences("n" + "spireCCpref", Context.MODE_PRIVATE);
    }

    public void setScreenOn(Boolean screenOn) {
        getPrefs().edit().putBoolean("n_screenOn", screenOn).apply();
    }

    /**
     * Defaults to null, whereas ScreenOnTask resets it to an empty string, so null means never set
     * and an empty string means cleared.
     */
    public String getPreviousActiveApp() {
        return getPrefs().getString("n_previousActiveApp", null);
    }

    public void setPreviousActiveApp(String previousActiveApp) {
        getPrefs().edit().putString("n_previousActiveApp", previousActiveApp).apply();
    }

    public String getPrevState() {
        return getPrefs().getString("n_prevState", "");
    }

    public void setPrevState(String prevState) {
        getPrefs().edit().putString("n_prevState", prevState).apply();
    }

    public String getMsisdn() {
        return getPrefs().getString("n_msisdn", "");
    }

    /**
     * A trimmed value longer than one character and not starting with + gets a + prefix, e.g. "
     * 123 " becomes "+123"; other values keep their original spacing, so " +123 " is stored as is.
     * The value is stored only if something remains after removing + and - signs: "7" is stored
     * without a prefix, "--" becomes "+--" and is then dropped, and null or blank input leaves the
     * old value in place.
     */
    public void setMsisdn(String msisdn) {
        if (msisdn!=null && !"".equals(msisdn.trim()) && !msisdn.trim().startsWith("+") && msisdn.trim().length()>1) {
            msisdn = "+"+msisdn.trim();
        }
        if (msisdn!=null && !"".equals(msisdn.trim().replace("+", "").replace("-", ""))) {
            getPrefs().edit().putString("n_msisdn", msisdn).apply();
        }
    }

    public Long getRxDataMobile() {
        return getPrefs().getLong("n_rxDataMobile", 0);
    }

    public void setRxDataMobile(Long rxDataMobile) {
        getPrefs().edit().putLong("n_rxDataMobile", rxDataMobile).apply();
    }

    public Long getTxDataMobile() {
        return getPrefs().getLong("n_txDataMobile", 0);
    }

    public void setTxDataMobile(Long txDataMobile) {
        getPrefs().edit().putLong("n_txDataMobile", txDataMobile).apply();
    }

    public Long getRxDataWifi() {
        return getPrefs().getLong("n_rxDataWifi", 0);
    }

    public void setRxDataWifi(Long rxDataWifi) {
        getPrefs().edit().putLong("n_rxDataWifi", rxDataWifi).apply();
    }

    public Long getTxDataWifi() {
        return getPrefs().getLong("n_txDataWifi", 0);
    }

    public void setTxDataWifi(Long txDataWifi) {
        getPrefs().edit().putLong("n_txDataWifi", txDataWifi).apply();
    }

    /**
     * The cached field wins over the file; after setRefreshToken(null) the field is null and the
     * key is removed, so this returns null.
     */
    public String getRefreshToken() {
        if (refreshToken!=null) {
            return refreshToken;
        }
        return getPrefs().getString("n_refreshToken", null);
    }
    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
        getPrefs().edit().putString("n_refreshToken", refreshToken).apply();
    }

    public Long getLastJobCheck () {
        return getPrefs().getLong("n_lastJobCheck", 0);
    }

    public void setLastJobCheck (Long time) {
        getPrefs().edit().putLong("n_lastJobCheck", time).apply();
    }

    /**
     * After setAccessToken with a non-null value, reads come from the field; before that, or after
     * a null was set, they come from the file.
     */
    public String getAccessToken() {
        if (accessToken!=null) {
            return accessToken;
        }
        return getPrefs().getString("n_accessToken", null);
    }

    public void setAccessToken(String at) {
        this.accessToken = at;
        getPrefs().edit().putString("n_accessToken", at).apply();
    }

    public void setTokenExpiresIn(long expiresIn) {
        getPrefs().edit().putLong("n_tokenExpiresIn", expiresIn).apply();
    }

    /**
     * SendNpsTask writes this just before posting a score.
     */
    public void setLastNpsSent(long lastSent) {
        getPrefs().edit().putLong("n_lastNpsSent", lastSent).apply();
    }

    /**
     * The subscription id is part of the key, so each id has its own value; a null id produces the
     * key suffix null.
     */
    public String getPrevGcid(Integer subscriptionId) {
        return getPrefs().getString("n_prev_gcid_" + subscriptionId,"");
    }

    public void setPrevGcid(Integer subscriptionId, String gcid) {
        getPrefs().edit().putString("n_prev_gcid_" + subscriptionId, gcid).apply();
    }
}
