/*
 * Keeps a process-wide Properties table of version values, filled in two stages by an AsyncTask.
 * onPreExecute, on the calling thread, loads the saved copy under files/versionfile, or the
 * bundled asset when none exists, and merges it in. doInBackground fetches
 * middleware/version.properties from the web url and saves it only when its Last-Modified date is
 * newer than the stored one. It then rereads the saved file, and onPostExecute merges that over
 * the defaults. getProperty reads the table and returns "-" for missing keys.
 */
package com.m1.mym1.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;

import com.m1.mym1.util.cache.SharedPreferenceStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.Properties;

/**
 * Load the version properties from the saved file or the assets folder and refresh them from the server
 */
public class VersionProperties {
    /**
     * Null until init runs; getInstance never creates one.
     */
    private static VersionProperties instance;

    protected VersionProperties() {

    }

    public void reloadVersionProperties(Context context) {
        Logger.debug("reload version properties file");
        VersionPropertiesLoader task = new VersionPropertiesLoader(context);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Replaces the instance but not the static properties table, so values from earlier loads
     * remain.
     */
    public static synchronized void init(Context context) {
        Logger.error("init version properties");
        instance = new VersionProperties();
        VersionPropertiesLoader task = new VersionPropertiesLoader(context);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static synchronized VersionProperties getInstance() {
        return instance;
    }

    /**
     * Writes to a .tmp sibling and renames it over the target, so a failed download leaves the
     * previous file in place. The Last-Modified string is stored only after the rename succeeds,
     * and it becomes the baseline the next refresh compares against.
     */
    private static boolean saveConfigStream(Context context, String lastModifiedDate, File file, InputStream inputStream, String language) {
        boolean saved = false;
        FileOutputStream fileOutputStream = null;
        File tempFile = new File(file.getPath() + ".tmp");

        try {
            fileOutputStream = new FileOutputStream(tempFile);
            byte[] buffer = new byte[1024];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, read);
            }
            // Closed before the rename so every byte is flushed; closing again in finally does
            // nothing further.
            fileOutputStream.close();
            if (!tempFile.renameTo(file)) {
                throw new IOException("Unable to replace " + file.getCanonicalPath());
            }

            //IMPORTANT: we need to save the version of the saved file so next time we can perform the comparision
            SharedPreferenceStore store = SharedPreferenceStore.getInstance();
            store.putString("configuration_version_date_%s", lastModifiedDate);

            saved = true;

        } catch (Exception ex) {

            Logger.reportError("Config Save File", ex);
            // Removes the partial temp file; the target file and the stored date stay unchanged.
            tempFile.delete();

        } finally {

            // Also closes the caller's stream, so callers must not reuse it.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ex) {
                    Logger.reportError("Config close inputstream", ex);
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException ex) {
                    Logger.reportError("Config close outputstream", ex);
                }
            }

        }

        return saved;
    }

    public String getProperty(String key) {
        // Returns this dash when the table lacks the key or the lookup throws, the same value
        // OneLoginUrlLauncher.isValidUrl rejects.
        String value = "-";
        try {
            if (null != properties) {
                String prop = properties.getProperty(key);
                if (null != prop) {
                    value = prop;
                }
            }
        } catch (Exception x) {
            Logger.reportException("Error when getting property value", x);
        }
        return value;
    }

    /**
     * Shared by all loads. putAll only adds or overwrites keys, so a key once loaded stays until
     * replaced.
     */
    private static Properties properties = new Properties();

    private static class VersionPropertiesLoader extends AsyncTask<Void, Void, Void> {
        private Context context;
        private Properties defaultProps;
        private Properties configProps;
        private File configFile;

        private VersionPropertiesLoader(Context context) {
            this.configProps = new Properties();
            this.defaultProps = new Properties();
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            String lang = "";
            InputStreamReader reader = null;
            InputStream is = null;

            File versionFileDirectory = new File(context.getFilesDir() + "/versionfile");
            versionFileDirectory.mkdirs();

            // The format string has no placeholder, so the name is always version.properties
            // whatever lang holds.
            String versionFileName = String.format("version.properties", lang);
            configFile = new File(versionFileDirectory, versionFileName);

            try {
                //load the saved file, else the one bundled in the assets
                AssetManager assetManager = context.getAssets();
                // A previously downloaded file takes priority over the bundled asset of the same
                // name.
                if (configFile.exists()) {
                    is = new FileInputStream(configFile);
                } else {
                    is = assetManager.open(versionFileName);
                }

                reader = new InputStreamReader(is, "UTF-8");
                defaultProps.load(reader);

            } catch (Exception ex) {
                Logger.reportError("Unable to load version Properties", ex);
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception ex) {
                        Logger.reportError(VersionPropertiesLoader.class.getName(), ex);
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception ex) {
                        Logger.reportError(VersionPropertiesLoader.class.getName(), ex);
                    }
                }
            }

            // Runs even when loading failed, merging whatever defaultProps holds, possibly
            // nothing.
            properties.putAll(defaultProps);
        }

        @Override
        protected Void doInBackground(Void... params) {
            InputStream input = null;
            InputStreamReader reader = null;
            FileInputStream fileInputStream = null;
            try {
                // Without a network the task returns early, and configProps stays the empty table
                // made in the constructor.
                if (NetworkUtils.isNetworkAvailable(context)) {

                    String language = SharedPreferenceStore.getInstance().getString("locale_name");
                    URL url = new URL(LocaleManager.getWebUrl() + "middleware/version.properties");
                    URLConnection urlConnection = url.openConnection();
                    // Reading a header opens the connection; the body is read only when a save is
                    // needed.
                    String lastModifiedString = urlConnection.getHeaderField("Last-Modified");
                    Date lastModifiedDate = CommonUtil.parseDate(lastModifiedString, "EEE, dd MMM yyyy HH:mm:ss 'GMT'");

                    //retrieve saved version file date
                    SharedPreferenceStore store = SharedPreferenceStore.getInstance();
                    String savedDate = store.getPreferences().getString("configuration_version_date_%s", "");
                    Date verDate = CommonUtil.parseDate(savedDate, "EEE, dd MMM yyyy HH:mm:ss 'GMT'");

                    //IMPORTANT: only save if new version date is newer
                    if (verDate != null) {
                        if (lastModifiedDate != null && lastModifiedDate.after(verDate)) {
                            input = urlConnection.getInputStream();
                            //save the changes when the file date is newer
                            saveConfigStream(context, lastModifiedString, configFile, input, language);
                        }
                    } else {
                        //Either the file does not exist or saved properly, hence must download file.
                        input = urlConnection.getInputStream();
                        //save the changes when the version file does not exist
                        saveConfigStream(context, lastModifiedString, configFile, input, language);
                    }

                } else {
                    Logger.error("No network connection, therefore abort config pulling operation");
                    return null;
                }

                // Reads configFile whether or not a download happened. If no file exists yet, the
                // exception is logged and configProps stays empty.
                fileInputStream = new FileInputStream(configFile);
                reader = new InputStreamReader(fileInputStream, "UTF-8");
                configProps = new Properties();
                configProps.load(reader);

            } catch (Exception ex) {
                Logger.reportError("----Properties exception", ex);
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException ex) {
                        Logger.reportError("doInBackgroundConfigurationProperties while closing reader--", ex);
                    }
                }
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException ex) {
                        Logger.reportError("doInBackgroundConfigurationProperties while closing inputstream--", ex);
                    }
                }

                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException ex) {
                        Logger.reportError("oInBackgroundConfigurationProperties while closing FileInputStream--", ex);
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Merges the saved file over the defaults already in the table; keys found only in the
            // defaults keep their values.
            if (configProps != null) {
                properties.putAll(configProps);
            }
        }
    }
}
