package com.m1.mym1.util;

import android.content.Context;
import android.content.res.Configuration;

import com.m1.mym1.util.cache.SharedPreferenceStore;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The app's language: the chosen locale is kept in the preference "locale_name" as a language
 * tag ("en-US" or "zh"), which LocaleInterceptor, AuthenticationBridge and VersionProperties read.
 * <p>
 * Remote files live under one web address, the Java system property {@code mym1.web.url}
 * (default "https://app.company.example/", always ending in "/"):
 * <ul>
 * <li>login page: {@code <web>login?lang=<language tag>}</li>
 * <li>config file of a locale: {@code <web>middleware/configuration_<language>.properties}, e.g.
 * middleware/configuration_en.properties; the same file name is the bundled asset and the cached
 * copy under files/configfile</li>
 * <li>version file: {@code <web>middleware/version.properties} (VersionProperties)</li>
 * </ul>
 */
public class LocaleManager {

    private static final String PREF_LOCALE_NAME = "locale_name";

    /**
     * The languages the app offers, in the order the language list shows them.
     */
    public static Locale[] supportedLocales = {Locale.US, Locale.CHINESE};

    private static LocaleManager instance;

    private Locale locale;

    private LocaleManager() {
        locale = resolveLocale();
    }

    public static synchronized LocaleManager getInstance() {
        if (instance == null) {
            instance = new LocaleManager();
        }
        return instance;
    }

    /**
     * Drops the instance, so the next getInstance resolves the locale again.
     */
    public static synchronized void reset() {
        instance = null;
    }

    /**
     * The stored locale when it is supported, else the device language when it is supported, else
     * the first supported locale.
     */
    private static Locale resolveLocale() {
        Locale stored = findSupported(SharedPreferenceStore.getInstance().getString(PREF_LOCALE_NAME));
        if (stored != null) {
            return stored;
        }
        Locale device = findSupported(Locale.getDefault().toLanguageTag());
        return device != null ? device : supportedLocales[0];
    }

    private static Locale findSupported(String languageTag) {
        if (CommonUtil.isBlank(languageTag)) {
            return null;
        }
        String language = Locale.forLanguageTag(languageTag).getLanguage();
        for (Locale supported : supportedLocales) {
            if (supported.getLanguage().equals(language)) {
                return supported;
            }
        }
        return null;
    }

    public Locale getLocale() {
        return locale;
    }

    /**
     * Applies the locale and stores it under "locale_name" for the next start and for the readers
     * of that preference.
     */
    public void setLocale(Locale locale) {
        if (locale == null) {
            return;
        }
        this.locale = locale;
        SharedPreferenceStore.getInstance().putString(PREF_LOCALE_NAME, locale.toLanguageTag());
    }

    public String getLanguageTag() {
        return locale.toLanguageTag();
    }

    /**
     * The language's own name for itself, e.g. "English" or "中文".
     */
    public String getLanguageDisplayName(Locale locale, Context context) {
        String name = locale.getDisplayLanguage(locale);
        if (name.isEmpty()) {
            return locale.toLanguageTag();
        }
        return name.substring(0, 1).toUpperCase(locale) + name.substring(1);
    }

    /**
     * A context whose resources use the current locale.
     */
    public Context wrapContext(Context context) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

    public String getLoginPageUrl() {
        return getWebUrl() + "login?lang=" + getLanguageTag();
    }

    public String getConfigFileName(Locale locale) {
        return "configuration_" + locale.getLanguage() + ".properties";
    }

    public Map<Locale, String> getConfigFileNames() {
        Map<Locale, String> names = new LinkedHashMap<>();
        for (Locale supported : supportedLocales) {
            names.put(supported, getConfigFileName(supported));
        }
        return names;
    }

    public String getConfigUrl(Locale locale) {
        return getWebUrl() + "middleware/" + getConfigFileName(locale);
    }

    public Map<Locale, String> getConfigUrls() {
        Map<Locale, String> urls = new LinkedHashMap<>();
        for (Locale supported : supportedLocales) {
            urls.put(supported, getConfigUrl(supported));
        }
        return urls;
    }

    static String getWebUrl() {
        String url = System.getProperty("mym1.web.url", "https://app.company.example/");
        return url.endsWith("/") ? url : url + "/";
    }
}
