/*
 * Keeps one process-wide key/value table of configuration text and fills it from per-locale
 * properties files. init creates the singleton and starts a ConfigLoadTask. Before its background
 * step, the task makes sure a file exists for every supported locale, seeding missing ones from
 * the bundled asset of the same name, and merges the current locale's file into the shared table.
 * The background step downloads newer remote copies when a network is available. The post step
 * merges the downloaded current-locale values over the local ones and notifies an optional
 * listener. Lookups return "-" for missing or blank values and can swap an embedded hidden style
 * marker for theme-dependent HTML or style text.
 */
package com.m1.mym1.util;

import android.content.Context;
import android.os.AsyncTask;

import com.m1.mym1.bean.M1Service;
import com.m1.mym1.ui.AppSession;
import com.m1.mym1.util.cache.SharedPreferenceStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

public class ConfigProperties {
    /**
     * Shared by every instance and every load task. Each load merges into it with putAll, so keys
     * from earlier loads stay and later loads overwrite equal keys.
     */
    private static Properties properties = new Properties();

    /**
     * Null until init runs; getInstance hands back whatever init last created.
     */
    private static ConfigProperties instance;

    public static synchronized ConfigProperties getInstance() {
        return instance;
    }

    /**
     * Looks up default.style or electabuzz.style for the current service's theme, and returns an
     * empty string when there is no service or the theme is neither of those two.
     */
    public String getThemeStyle() {

        M1Service m1Service = AppSession.getInstance().getServiceById(null);
        if (m1Service != null) {
            switch (m1Service.theme) {
                case "DEFAULT":
                    return getStyledProperty("default.style");
                case "ELECTABUZZ":
                    return getStyledProperty("electabuzz.style");
                default:
                    break;
            }
        }

        return "";

    }

    /**
     * One load cycle: onPreExecute reads the on-disk file for the current locale, doInBackground
     * refreshes files from the network, and onPostExecute merges the results and calls back. An
     * AsyncTask runs only once, so each load needs a new instance.
     */
    private static class ConfigLoadTask extends AsyncTask<Void, Void, Void> {

        /**
         * Filled only for the current locale, and only when its file was actually downloaded in
         * this run; otherwise it stays empty and onPostExecute merges nothing from it.
         */
        private Properties remoteProperties = new Properties();
        private Properties localProperties = new Properties();

        private LocaleManager localeHelper = LocaleManager.getInstance();

        private File configFile;
        private Context context;
        private ConfigListener listener;

        private ConfigLoadTask(Context context, ConfigListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /**
         * Runs before doInBackground, so the local values are in the shared table before any
         * download starts. A failure here is logged, and localProperties is merged even when
         * empty, so the table keeps its previous contents.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            FileInputStream inputStream = null;
            InputStreamReader reader = null;
            try {
                File configParentDir = prepareConfigDir();
                String configFileName = localeHelper.getConfigFileName(localeHelper.getLocale());
                configFile = new File(configParentDir, configFileName);

                inputStream = new FileInputStream(configFile);
                reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);

                // Only logs; loading still goes ahead.
                if (!reader.ready()) {
                    Logger.error("InputStreamReader is not ready to be read in LoadProperties");
                }
                localProperties.load(reader);
            } catch (Exception e) {
                Logger.reportError("Unable to load configuration Properties", e);
            } finally {

                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (Exception exception) {
                    Logger.reportError(ConfigLoadTask.class.getName(), exception);
                }

                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (Exception exception) {
                    Logger.reportError(ConfigLoadTask.class.getName(), exception);
                }

            }
            properties.putAll(localProperties);

        }

        /**
         * With a network, the firsttime preference (true when never stored) decides between
         * fetching every locale's URL and fetching only the current locale's. Without a network
         * nothing is fetched, and onPostExecute still runs.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            if (NetworkUtils.isNetworkAvailable(context)) {
                Map<Locale, String> configUrls = new HashMap<>();
                if (SharedPreferenceStore.getInstance().getPreferences().getBoolean("firsttime", true)) {
                    Logger.debug("Downloading remote config properties file of all locales");
                    configUrls = localeHelper.getConfigUrls();
                } else {
                    Locale locale = localeHelper.getLocale();
                    configUrls.put(locale, localeHelper.getConfigUrl(localeHelper.getLocale()));
                }
                downloadRemoteConfig(configUrls);

            } else {
                Logger.warn("No network connection. Remote configure properties files not retrieved");
            }
            return null;
        }

        /**
         * Remote values are merged after the local ones, so a key present in both ends up with the
         * downloaded value. The listener is null for the task started by init and is set only
         * through reload.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (remoteProperties != null) {
                properties.putAll(remoteProperties);
            }
            if (listener != null) {
                listener.onComplete();
            }
        }

        /**
         * Creates filesDir/configfile if needed and makes sure every supported locale has a file,
         * copying a missing one from the app asset of the same name. That copy goes through
         * saveRemoteFile with null as the date to store. An IOException is thrown when the
         * directory or a file can't be created, and onPreExecute catches it.
         */
        private File prepareConfigDir() throws IOException {

            File configFileDirectory = new File(context.getFilesDir() + "/configfile");
            if (!configFileDirectory.exists()) {
                if (!configFileDirectory.mkdirs()) {
                    throw new IOException(configFileDirectory.getCanonicalPath() + " does not exists, yet it is unable to be created during LoadProperties");
                }
            }
            if (configFileDirectory.listFiles() == null) {
                Logger.debug(configFileDirectory.getCanonicalPath() + " has no files inside");
            } else {
                for (File f : configFileDirectory.listFiles()) {
                    Logger.debug("Existing configuration.properties file: " + f.getCanonicalPath());
                }
            }
            for (Locale locale : LocaleManager.supportedLocales) {
                String configFileName = localeHelper.getConfigFileName(locale);
                File target = new File(configFileDirectory, configFileName);
                // Only absent files are seeded, so an existing downloaded copy is not replaced by
                // the asset here.
                if (!target.isFile()) {
                    Logger.warn("Attempting to create a blank " + configFileName);
                    if (!target.createNewFile()) {
                        throw new IOException(target.getCanonicalPath() + " does not exists and was unable to be created");
                    }
                    saveRemoteFile(null, target, context.getAssets().open(configFileName), locale.getLanguage());
                }
            }
            return configFileDirectory;
        }

        /**
         * For each locale in the map, requests its URL and rewrites its file only when nothing is
         * cached or the server's Last-Modified is later than the date stored at the last save. Any
         * exception, including a non-200 response, ends the whole loop, so locales later in the
         * map wait for the next run.
         */
        private void downloadRemoteConfig(Map<Locale, String> urlMap) {
            InputStream inputStream = null;
            FileInputStream fileInputStream = null;
            InputStreamReader reader = null;
            try {
                for (Locale l : urlMap.keySet()) {
                    HttpURLConnection urlConnection = (HttpURLConnection) new URL(urlMap.get(l)).openConnection();
                    if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("Retrieving configure properties from " + urlMap.get(l) + " returns response code " + urlConnection.getResponseCode());
                    }
                    String lastModified = urlConnection.getHeaderField("Last-Modified");
                    // The header and the stored value are parsed with the same HTTP-date pattern,
                    // so they are compared as Dates, not as text.
                    Date lastModifiedDate = CommonUtil.parseDate(lastModified, "EEE, dd MMM yyyy HH:mm:ss 'GMT'");
                    // For an English locale the key is configuration_date_en, the same key
                    // saveRemoteFile writes after a successful save.
                    Date cachedModDate = CommonUtil.parseDate(SharedPreferenceStore.getInstance().getPreferences().getString(String.format("configuration_date_%s", l.getLanguage()), ""), "EEE, dd MMM yyyy HH:mm:ss 'GMT'");
                    File configParentDir = new File(context.getFilesDir() + "/configfile");
                    String configFileName = localeHelper.getConfigFileName(l);
                    File remoteFile = new File(configParentDir, configFileName);
                    // only download when nothing is cached or the remote file is newer
                    if (cachedModDate == null || (lastModifiedDate != null && lastModifiedDate.after(cachedModDate))) {
                        inputStream = urlConnection.getInputStream();
                        saveRemoteFile(lastModified, remoteFile, inputStream, l.getLanguage());
                        // Reads back the saved file rather than the network stream, because
                        // saveRemoteFile has already consumed and closed that stream.
                        fileInputStream = new FileInputStream(remoteFile);
                        reader = new InputStreamReader(fileInputStream, StandardCharsets.UTF_8);
                        // Other locales are only written to disk here; they are read from disk by
                        // a later load once they are the current locale.
                        if (l.equals(localeHelper.getLocale())) {
                            remoteProperties.load(reader);
                        }
                    }
                }
            } catch (Exception e) {
                Logger.reportError("Error when updating configuration properties: ", e);
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        Logger.reportError("Error when closing Reader: ", e);
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        Logger.reportError("Error when closing InputStream: ", e);
                    }
                }
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        Logger.reportError("Error when closing FileInputStream: ", e);
                    }
                }

            }
        }

        /**
         * Streams into file.tmp in 1 KB chunks, then renames it over the target, so a failed copy
         * leaves the previous file in place. The lastModified value is stored under
         * configuration_date_ plus the language code only after a successful rename. On failure
         * the temp file is deleted and the error is logged, not thrown. The given input stream is
         * closed whether or not the copy succeeds.
         */
        private void saveRemoteFile(String lastModified, File file, InputStream inputStream, String languageCode) {
            FileOutputStream outputStream = null;
            File tempFile = new File(file.getPath() + ".tmp");
            try {
                outputStream = new FileOutputStream(tempFile);
                int read;
                byte[] bytes = new byte[1024];
                while ((read = inputStream.read(bytes)) != -1) {
                    outputStream.write(bytes, 0, read);
                }
                // Closed before the rename so every written byte is in the temp file first; the
                // second close in finally then does nothing.
                outputStream.close();
                if (!tempFile.renameTo(file)) {
                    throw new IOException("Unable to replace " + file.getCanonicalPath());
                }
                SharedPreferenceStore.getInstance().putString(String.format("configuration_date_%s", languageCode), lastModified);
            } catch (Exception e) {
                Logger.reportError("Error when saving remote configuration.properties file: ", e);
                tempFile.delete();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        Logger.reportError("Error when closing inputStream: ", e);
                    }
                }
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        Logger.reportError("Error when closing outputStream: ", e);
                    }
                }
            }
        }
    }

    /**
     * Must run before getInstance is used, because instance is null until then. The load runs on
     * the thread pool executor, so lookups made before it finishes see only what has been merged
     * so far.
     */
    public static synchronized void init(Context context) {
        Logger.debug("init configure properties");
        instance = new ConfigProperties();
        new ConfigLoadTask(context, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Returns "-" for a missing or blank value or a failed lookup. A value holding the hidden
     * style marker has it replaced by wrapHtml(""), the theme's HTML page around an empty body.
     * For example, "Hello<p hidden>style</p>" becomes "Hello" followed by that page, or just
     * "Hello" when no theme applies.
     */
    public String getProperty(String key) {
        String output = "-";
        String property;
        try {
            if (properties == null) {
                return output;
            }

            property = properties.getProperty(key);
        } catch (Exception e) {
            Logger.reportException("Error when getting property value", e);
            return output;
        }
        try {
            if (CommonUtil.isBlank(property)) {
                return "-";
            } else if (property.contains("<p hidden>style</p>")) {

                return property.replace("<p hidden>style</p>", wrapHtml(""));
            }
            return property;
        } catch (Exception e) {
            Logger.reportException("Error when getting property value", e);
            return property;
        }

    }

    /**
     * Follows the same lookup rules as getProperty, but replaces the marker with the theme's style
     * property from getThemeStyle instead of the HTML wrapper.
     */
    public String getStyledProperty(String key) {
        String output = "-";
        String property;
        try {
            if (properties == null) {
                return output;
            }

            property = properties.getProperty(key);
        } catch (Exception e) {
            Logger.reportException("Error when getting property value", e);
            return output;
        }

        try {
            if (CommonUtil.isBlank(property)) {
                return "-";
            } else if (property.contains("<p hidden>style</p>")) {

                return property.replace("<p hidden>style</p>", getThemeStyle());
            }

            return property;
        } catch (Exception e) {
            Logger.reportException("Error when getting property value", e);
            return property;
        }

    }

    /**
     * Starts a new load cycle for the current locale; listener.onComplete is called from
     * onPostExecute once the remote values are merged.
     */
    public void reload(Context context, ConfigListener listener) {
        Logger.debug("reload configuration properties file");
        new ConfigLoadTask(context, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Wraps str in an HTML page whose CSS sets a bundled font at 12px, with text colour #5A6370
     * for DEFAULT and #FFFFFF for ELECTABUZZ. When there is no service or the theme is another
     * one, it returns an empty string and drops str.
     */
    public String wrapHtml(String str) {
        StringBuilder sb = new StringBuilder();

        M1Service m1Service = AppSession.getInstance().getServiceById(null);

        if (m1Service != null) {
            switch (m1Service.theme) {
                case "DEFAULT":

                    sb.append("<html>")
                            .append("<style type=")
                            .append("\"text/css\">")
                            .append(" @font-face { font-family:")
                            .append("\"dinpro_bold\";")
                            .append("font-size:12px;color:#5A6370;")
                            .append(" src:url('file:///android_asset/fonts/dinpro_regular.ttf');}")
                            .append("  body { font-family:")
                            .append("'dinpro_bold';")
                            .append(" font-size:12px;color:#5A6370;}</style>")
                            .append("<body> ")
                            .append(str)
                            .append("</body></html>");
                    return sb.toString();
                case "ELECTABUZZ":
                    sb.append("<html>")
                            .append("<style type=")
                            .append("\"text/css\">")
                            .append(" @font-face { font-family:")
                            .append("\"dinpro_bold\";")
                            .append("font-size:12px;color:#FFFFFF;")
                            .append(" src:url('file:///android_asset/fonts/dinpro_regular.ttf');}")
                            .append("  body { font-family:")
                            .append("'dinpro_bold';")
                            .append("font-size:12px;color:#FFFFFF")
                            .append(" }</style>")
                            .append("<body> ")
                            .append(str)
                            .append("</body></html>");

                    return sb.toString();
                default:
                    break;
            }
        }
        return "";
    }

    /**
     * Builds the key with String.format, then looks it up like getStyledProperty; for example,
     * format plan.%s.title with lite reads key plan.lite.title.
     */
    public String formatHtml(String format, Object... params) {

        return getStyledProperty(String.format(format, params));
    }

    /**
     * Called once a reload finishes, from onPostExecute after the merge.
     */
    public interface ConfigListener {

        void onComplete();
    }
}
