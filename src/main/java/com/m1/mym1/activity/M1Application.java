/*
 * Application object that starts the app's shared services once per process and exposes them
 * through static getters. onCreate sets up the user session and analytics and loads native
 * libraries. It clears cached configuration files on first run or after an upgrade. It then
 * initialises configuration, version data, font inflation and the React bundle manager. Last, it
 * registers for connectivity changes and creates the notification channel. The base context saved
 * in attachBaseContext is what clearOldConfigFiles uses to find the files directory.
 */
package com.m1.mym1.activity;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import com.facebook.soloader.SoLoader;
import com.m1.mym1.R;
import com.m1.mym1.receiver.NetworkChangeReceiver;
import com.m1.mym1.ui.AppSession;
import com.m1.mym1.util.AnalyticsManager;
import com.m1.mym1.util.BundleManager;
import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.ConfigProperties;
import com.m1.mym1.util.LocaleManager;
import com.m1.mym1.util.Logger;
import com.m1.mym1.util.VersionProperties;
import com.m1.mym1.util.cache.CacheManager;
import com.m1.mym1.util.cache.SharedPreferenceStore;
import com.tallenex.customerconnectsdk.util.TallenexInit;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;

import java.io.File;
import java.util.Locale;
import java.util.Map;

public class M1Application extends androidx.multidex.MultiDexApplication implements cl.json.ShareApplication, com.facebook.react.ReactApplication {
    /**
     * Assigned in onCreate, so getUserSession returns null if called before the application has
     * been created.
     */
    private static CacheManager userSession;

    private static Context appContext;

    public static CacheManager getUserSession() {
        return userSession;
    }

    public static ConfigProperties getLocaleManager() {
        return ConfigProperties.getInstance();
    }

    @Deprecated
    public static Context getAppContext() {
        return appContext;
    }

    public static AppSession getMainUiState() {
        return AppSession.getInstance();
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannel() {
        // Notification channels exist only from Android O. Creating the same channel id again on a
        // later launch is accepted by the platform.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("ntf:general", "General Notifications", NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    @Override
    public com.facebook.react.ReactNativeHost getReactNativeHost() {
        return BundleManager.getInstance().getReactHost();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // attachBaseContext runs before onCreate, so the context saved here is ready when
        // clearOldConfigFiles runs during onCreate.
        M1Application.appContext = base;
        super.attachBaseContext(base);
    }

    /**
     * Clears the old configfile and its default properties.
     */
    public void clearOldConfigFiles() {
        Map<Locale, String> configFileNames = LocaleManager.getInstance().getConfigFileNames();
        // Each locale's file is looked up under filesDir/configfile. When it exists, it is deleted
        // and that language's configuration_date_ key is removed, so a date is cleared only along
        // with its file. A missing file is only logged, and its key is kept.
        File configDir = new File(appContext.getFilesDir() + "/configfile");
        for (Locale locale : configFileNames.keySet()) {
            File oldConfigFile = new File(configDir, configFileNames.get(locale));
            if (oldConfigFile.exists()) {
                boolean deleted = oldConfigFile.delete();
                Logger.debug(oldConfigFile.getPath() + " has been deleted successfully: " + deleted);
                SharedPreferenceStore.getInstance().removeKeys(new String[]{String.format("configuration_date_%s", locale.getLanguage())});
            } else {
                Logger.error("Unable to delete configuration properties file as it does not exist");
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Locale data is reset on any configuration change, such as a change of system language.
        LocaleManager.reset();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The session and analytics engines are set up first, before the native libraries and
        // configuration.
        synchronized (this) {
            userSession = CacheManager.getInstance();

            AnalyticsManager.initEngines(this);
        }

        SoLoader.init(this, false);

        // Ensure old configuration property files are flushed when app upgrades
        String preConfiguredAppVersion = SharedPreferenceStore.getInstance().getString("version_name");
        String nowAppVersion = CommonUtil.getAppVersionName(this);
        if ("".equals(preConfiguredAppVersion)) {
            // Not configured yet
            clearOldConfigFiles();
            // Storing the current version means later starts skip the cleanup until the version
            // name rises.
            SharedPreferenceStore.getInstance().putString("version_name", nowAppVersion);
        } else {
            // Files are cleared only when the stored version is numerically older than the current
            // one. The same version or a downgrade keeps them.
            if (compareVersionNames(preConfiguredAppVersion, nowAppVersion) < 0) {
                // Configured but older than the version now
                clearOldConfigFiles();
                SharedPreferenceStore.getInstance().putString("version_name", nowAppVersion);
            }
        }

        // Runs after the cleanup above, so initialisation never sees the files that were just
        // deleted.
        ConfigProperties.init(this);
        VersionProperties.init(this);

        io.github.inflationx.viewpump.ViewPump.Builder builder = io.github.inflationx.viewpump.ViewPump.builder();

        // Adds the Calligraphy interceptor with the default font
        builder.addInterceptor(new CalligraphyInterceptor(
                new CalligraphyConfig.Builder()
                        .setDefaultFontPath("DINPro-Medium.ttf")
                        .setFontAttrId(R.attr.fontPath)
                        .build()
        ));

        // Initialised before any activity inflates views, so the default Calligraphy font applies
        // to layouts inflated through ViewPump.
        io.github.inflationx.viewpump.ViewPump.init(builder.build());

        // BundleManager must be initialised before the download starts and before
        // getReactNativeHost asks it for a host.
        BundleManager.init(this);
        BundleManager.startBundleDownload();

        LocaleManager.reset();

        // Register for connectivity changes
        registerReceiver(new NetworkChangeReceiver(), NetworkChangeReceiver.connectivityFilter);

        createNotificationChannel();
        TallenexInit.applicationOnCreate();
        TallenexInit.saveApiKey(getApplicationContext(), "YOUR_TALLENEX_API_KEY");
    }

    /**
     * Compares dot-separated version names part by part and returns a negative, zero or positive
     * result. Missing parts count as "0", so "1.2" equals "1.2.0". Parts of one to eighteen digits
     * fit in a long and compare as numbers: "1.2" against "1.10" gives 2 < 10, so the result is
     * negative. Any other part falls back to string order: "2-beta" against "2" is positive,
     * because the longer string sorts after its prefix.
     */
    private static int compareVersionNames(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String sa = i < pa.length ? pa[i] : "0";
            String sb = i < pb.length ? pb[i] : "0";
            int c = sa.matches("\\d{1,18}") && sb.matches("\\d{1,18}")
                    ? Long.compare(Long.parseLong(sa), Long.parseLong(sb))
                    : sa.compareTo(sb);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    @Override
    public String getFileProviderAuthority() {
        // Authority returned to the share module; it has to match the file provider authority the
        // app declares.
        return "com.m1.mym1.provider";
    }
}
