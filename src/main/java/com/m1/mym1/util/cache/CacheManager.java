/*
 * Persists the app's settings, session identifiers, biometric key values and short-lived cached
 * beans in a PreferenceStore, with one getter/setter pair per key. The constructor binds the
 * SharedPreferenceStore singleton into a static field, creates a Gson instance and runs
 * CacheInitializer.migrateCache, so migration has happened before getInstance returns. saveData
 * and getData wrap a Gson-serialized bean in a CacheEntry that carries an absolute expiry time,
 * stored under the usage type name followed by the service id. resetPreservingSettings snapshots
 * chosen keys, clears the store and writes those keys back.
 */
package com.m1.mym1.util.cache;

import com.google.gson.Gson;

import com.m1.mym1.bean.AbstractBean;
import com.m1.mym1.restclient.request.GenericRequest;
import com.m1.mym1.util.AppTheme;
import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.Logger;

import java.util.Calendar;
import java.util.Date;

public class CacheManager {

    /**
     * Lazily created by getInstance, whose synchronization allows only one instance through that
     * path; the constructor is still public.
     */
    private static CacheManager instance;
    /**
     * Static, so each construction reassigns it, always to the same SharedPreferenceStore
     * singleton.
     */
    private static PreferenceStore preferences;
    /**
     * Used by getData for both parsing steps and by saveData for the outer CacheEntry.
     */
    private Gson gson;

    /**
     * Picks the key prefix for saveData and getData; LOCAL_USAGE with service id "123" is stored
     * under "LOCAL_USAGE123".
     */
    public enum UsageType {
        LOCAL_USAGE,
        ROAMING_USAGE
    }

    public synchronized static CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    /**
     * Migration runs after preferences is assigned, because migrateCache calls back into
     * getCacheVersion and setters that read the static store.
     */
    public CacheManager() {
        synchronized (this) {
            preferences = SharedPreferenceStore.getInstance();
            gson = new Gson();
            CacheInitializer.migrateCache(this);
        }
    }

    public boolean isEbillTermsAgreed() {
        return preferences.getBoolean("is_ebill_terms_agreed");
    }

    public void setEbillTermsAgreed(boolean isEbillTermsAgreed) {
        preferences.putBoolean("is_ebill_terms_agreed", isEbillTermsAgreed);
    }

    public boolean isManagecardTermsAgreed() {
        return preferences.getBoolean("is_managecard_terms_agreed");
    }

    public void setManagecardTermsAgreed(boolean isManagecardTermsAgreed) {
        preferences.putBoolean("is_managecard_terms_agreed", isManagecardTermsAgreed);
    }

    /**
     * An absent key reads false, so onboarding counts as pending until setEbillFirstTime stores
     * true.
     */
    public boolean isEbillOnboardingPending() {
        return !preferences.getBoolean("ebill_first_time");
    }

    public void setEbillFirstTime() {
        preferences.putBoolean("ebill_first_time", true);
    }

    public void setVerifyEmail(boolean verifyEmail) {
        preferences.putBoolean("verify_email", verifyEmail);
    }

    public void setLastSentCountryCode(String countryCode) {
        preferences.putString("last_sent_country_code", countryCode);
    }

    public String getLastSentCountryCode() {
        // Returns "SG" when nothing has been stored.
        return preferences.getString("last_sent_country_code", "SG");
    }

    public boolean isSentTokenToServer() {
        return preferences.getBoolean("sentTokenToServer");
    }

    public void setSentTokenToServer(boolean status) {
        preferences.putBoolean("sentTokenToServer", status);
    }

    public void setLastLoginUser(String userName) {
        preferences.putString("last_login_user", userName);
    }

    /**
     * Falls back to the stored login id when the last login user is blank or absent.
     */
    public String getLastLoginUser() {
        String lastLoginUser = preferences.getString("last_login_user", "");
        if (CommonUtil.isBlank(lastLoginUser)) {
            lastLoginUser = getLoginId();
        }
        return lastLoginUser;
    }

    /**
     * Strips one pair of surrounding double quotes, so "\"alice\"" is stored as "alice"; null is
     * stored unchanged.
     */
    public void setLoginId(String userName) {
        if (userName != null && userName.startsWith("\"") && userName.endsWith("\"")) {
            userName = userName.substring(1, userName.length() - 1);
        }
        preferences.putString("login_id", userName);
    }

    public String getLoginId() {
        return preferences.getString("login_id");
    }

    /**
     * Same quote stripping as setLoginId, done into a separate variable.
     */
    public void setM1Id(String m1Id) {
        String new_m1_id = m1Id;
        if (m1Id != null && m1Id.startsWith("\"") && m1Id.endsWith("\"")) {
            new_m1_id = m1Id.substring(1, m1Id.length() - 1);
        }

        preferences.putString("m1_id", new_m1_id);
    }

    public String getM1Id() {
        return preferences.getString("m1_id");
    }

    public void setCustId(String custId) {
        preferences.putString("cust_id", custId);
    }

    public String getCustId() {
        return preferences.getString("cust_id");
    }

    public void setCustIdType(String custIdType) {
        preferences.putString("cust_id_type", custIdType);
    }

    public String getCustIdType() {
        return preferences.getString("cust_id_type");
    }

    public void setTokenType(String tokenType) {
        preferences.putString("token_type", tokenType);
    }

    public String getTokenType() {
        return preferences.getString("token_type");
    }

    /**
     * The token is committed before refreshToken runs, so a read of this key during that call
     * returns the new value.
     */
    public void setJwtAccessToken(String jwtAccessToken) {
        preferences.putString("jwtAccessToken", jwtAccessToken);
        GenericRequest.getInstance().refreshToken();
    }

    public String getJwtAccessToken() {
        return preferences.getString("jwtAccessToken");
    }

    public String getAppDeviceId() {
        return preferences.getString("app_device_id");
    }

    public void setAppDeviceId(String appDeviceId) {
        preferences.putString("app_device_id", appDeviceId);
    }

    public void setBiokeyToken(String token) {
        preferences.putString("BIOKEY_TOKEN", token);
    }

    public void setBiokeyLoginId(String loginid) {
        preferences.putString("BIOKEY_LOGINID", loginid);
    }

    public void setBiokeyStepup(String stepup) {
        preferences.putString("BIOKEY_STEPUP", stepup);
    }

    public void setBiokeyEnc(String enc) {
        preferences.putString("BIOKEY_ENC", enc);
    }

    public String getBiokeyToken() {
        return preferences.getString("BIOKEY_TOKEN", "");
    }

    public String getBiokeyLoginId() {
        return preferences.getString("BIOKEY_LOGINID", "");
    }

    public String getBiokeyStepup() {
        return preferences.getString("BIOKEY_STEPUP", "");
    }

    public String getBiokeyEnc() {
        return preferences.getString("BIOKEY_ENC", "");
    }

    public void setKeyIv(String iv) {
        preferences.putString("KEY_IV", iv);
    }

    public String getKeyIv() {
        return preferences.getString("KEY_IV", "");
    }

    public void setTouchLinkIndex(int index) {
        preferences.putInt("touch_link_index", index);
    }

    /**
     * Returns -1 when no index has been stored.
     */
    public int getTouchLinkIndex() {
        return preferences.getInt("touch_link_index");
    }

    public void setLastSelectedServiceId(String serviceId) {
        preferences.putString("last_selected_service_id", serviceId);
    }

    public String getLastSelectedServiceId() {
        return preferences.getString("last_selected_service_id");
    }

    public boolean isSeenBiometricLoginSetup() {
        return preferences.getBoolean("seen_biometric_login_setup");
    }

    public void setSeenBiometricLoginSetup(boolean value) {
        preferences.putBoolean("seen_biometric_login_setup", value);
    }

    public void setCacheVersion(int version) {
        preferences.putInt("cache_version", version);
    }

    /**
     * An absent key yields -1, which is below every CacheVersion value, so CacheInitializer resets
     * the device id on a store that has never been migrated.
     */
    public int getCacheVersion() {
        if (preferences.contains("cache_version")) {
            return preferences.getInt("cache_version");
        }

        return -1;
    }

    /**
     * expiresAt is epoch milliseconds; an entry expiring exactly now is not yet expired, since
     * before is strict.
     */
    private boolean isExpired(long expiresAt) {
        Date expirationTs = new Date(expiresAt);
        Date now = new Date();
        return expirationTs.before(now);
    }

    /**
     * Expiry is now plus howManyHours; at 10:00 with 2 hours, expiresAt is 12:00 in milliseconds.
     * Zero or negative hours give an entry that expires at once. Any exception is reported and
     * swallowed, leaving the previous entry under that key in place.
     */
    public void saveData(UsageType type, String serviceId, AbstractBean json, int howManyHours) {
        try {
            String identifier = type.toString() + serviceId;
            CacheEntry cacheEntry = new CacheEntry();
            // This local Gson serializes the bean; the field gson serializes the wrapping entry.
            Gson gson = new Gson();
            cacheEntry.json = gson.toJson(json);

            Calendar currentTs = Calendar.getInstance();
            currentTs.setTime(new Date());
            currentTs.add(Calendar.HOUR, howManyHours);
            cacheEntry.expiresAt = currentTs.getTimeInMillis();

            // The stored value is JSON whose json field holds the bean's own JSON as a string.
            preferences.putString(identifier, this.gson.toJson(cacheEntry));

        } catch (Exception e) {
            Logger.reportError("Save Data " + type + " [Error]", e);
        }
    }

    /**
     * Returns null when the key is absent or blank, the entry has no json, it has expired, or
     * parsing throws. Expired entries are left in the store.
     */
    public AbstractBean getData(UsageType type, String serviceId, Class responseClass) {
        String identifier;
        String json;
        CacheEntry cacheEntry;
        AbstractBean response = null;

        try {
            identifier = type.toString() + serviceId;
            json = preferences.getString(identifier);
            if (!CommonUtil.isBlank(json)) {
                cacheEntry = gson.fromJson(json, CacheEntry.class);

                // The expiry check comes before the second parse, so an expired entry is never
                // turned back into a bean.
                if (cacheEntry.json != null && !isExpired(cacheEntry.expiresAt)) {
                    response = (AbstractBean) gson.fromJson(cacheEntry.json, responseClass);
                }
            }

        } catch (Exception e) {
            Logger.reportError("getData " + type + " [Error] :", e);
        }

        return response;
    }

    /**
     * Stored as the theme's style resource id and mapped back by getAppTheme.
     */
    public void setAppTheme(AppTheme theme) {
        preferences.putInt("app_theme_res_id", theme.getStyleRes());
    }

    public AppTheme getAppTheme() {
        // An unset key passes -1 to fromStyleRes.
        return AppTheme.fromStyleRes(preferences.getInt("app_theme_res_id"));
    }

    /**
     * Three first-run and locale keys are read straight from the SharedPreferenceStore singleton,
     * the rest through this class's getters; all are written back after clearPreservingDefaults.
     */
    public void resetPreservingSettings() {
        // storing backups
        String appDeviceId = getAppDeviceId();
        boolean isSentTokenToServer = isSentTokenToServer();
        String lastLoginId = getLoginId();

        boolean firstTimeInstallation = SharedPreferenceStore.getInstance().getBoolean("firsttime");
        boolean isfirsttime = SharedPreferenceStore.getInstance().getBoolean("firsttimelanguage");
        String localeName = SharedPreferenceStore.getInstance().getString("locale_name");

        // getLastLoginUser falls back to the login id, so when no last user was stored the
        // restored value is the login id.
        String lastLoginUser = getLastLoginUser();

        String biokeyToken = getBiokeyToken();
        String biokeyLoginId = getBiokeyLoginId();
        String biokeyStepup = getBiokeyStepup();
        String biokeyEnc = getBiokeyEnc();
        String biokeyIv = getKeyIv();

        int touchLinkEnv = getTouchLinkIndex();

        // clear all
        preferences.clearPreservingDefaults();
        // Overwrites the "firsttime" value that clearPreservingDefaults kept with the one read
        // here before the clear.
        preferences.putBoolean("firsttime", firstTimeInstallation);
        preferences.putBoolean("firsttimelanguage", isfirsttime);
        preferences.putString("locale_name", localeName);

        // restore backups
        setAppDeviceId(appDeviceId);
        setSentTokenToServer(isSentTokenToServer);
        setLoginId(lastLoginId);

        setLastLoginUser(lastLoginUser);

        setBiokeyToken(biokeyToken);
        setBiokeyLoginId(biokeyLoginId);
        setBiokeyStepup(biokeyStepup);
        setBiokeyEnc(biokeyEnc);
        setKeyIv(biokeyIv);

        // An unset index was read as -1, and -1 is now stored explicitly.
        setTouchLinkIndex(touchLinkEnv);
    }

    /**
     * Serialized shape of a cached item: json is the bean's JSON and expiresAt is epoch
     * milliseconds.
     */
    public class CacheEntry {
        String json;
        long expiresAt;
    }
}
