/*
 * Holds the single ReactNativeHost for the React Native UI and can replace it with one that loads
 * a downloaded JS bundle. init must run first: until then getInstance returns null and
 * startBundleDownload does nothing. The download task fetches the bundle only when the server's
 * Last-Modified date is newer than the one stored in SharedPreferenceStore. It writes the bundle
 * under the files directory with the asset name ReactHostImpl expects, and on success swaps in a
 * host that reads that file. The swap happens in onPostExecute on the main thread, and callers
 * that cached the old host keep it.
 */
package com.m1.mym1.util;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;

import com.facebook.react.ReactNativeHost;
import com.m1.mym1.R;
import com.m1.mym1.util.cache.SharedPreferenceStore;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.util.Date;

public class BundleManager {
    private static BundleManager instance;
    private static boolean updateEnabled = false;
    final Application application;
    boolean devSupport;
    private ReactNativeHost reactHost;
    private static BundleDownloadTask downloadTask;

    private BundleManager(Application application) {
        this.application = application;
        this.devSupport = false;
        // The first host reads the bundle packaged in the APK assets.
        reactHost = createReactHost(true);
    }

    public static synchronized void startBundleDownload() {
        if (instance == null)
            return;
        if (!updateEnabled)
            return;
        // Cancelling the previous task keeps only the newest download running; a cancelled
        // AsyncTask calls onCancelled instead of onPostExecute, so it never swaps the host.
        if (downloadTask != null) {
            downloadTask.cancel(true);
            downloadTask = null;
        }
        downloadTask = new BundleDownloadTask();
        // THREAD_POOL_EXECUTOR runs the task alongside other AsyncTasks instead of queueing it
        // behind them on the default serial executor.
        downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Context)instance.application);
    }

    public ReactNativeHost getReactHost() {
        return reactHost;
    }

    public static synchronized BundleManager getInstance() {
        return instance;
    }

    /**
     * Calling init again replaces the instance and its host, falling back to the bundle packaged
     * in the assets.
     */
    public static synchronized void init(Application application) {
        instance = new BundleManager(application);

    }

    private ReactNativeHost createReactHost(boolean fromAssets) {
        return new ReactHostImpl(this, application, fromAssets);
    }

    private static class BundleDownloadTask extends AsyncTask<Context, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Context... contexts) {
            boolean updated = false;
            URL url;

            InputStream is = null;
            FileOutputStream fos = null;

            try {
                // With no network the task returns false and the current host is kept.
                if (NetworkUtils.isNetworkAvailable(contexts[0])) {
                    url = new URL("http://10.0.2.2:8081/index.bundle?platform=android&dev=true");
                    URLConnection con = url.openConnection();

                    con.setRequestProperty("Content-Length", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8");
                    con.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_13_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/68.0.3440.106 Safari/537.36");
                    con.setDoInput(true);
                    con.setDoOutput(true);

                    // Reading a response header opens the connection before any body is consumed.
                    String lastModified = con.getHeaderField("Last-Modified");
                    Date serverLastModified = CommonUtil.parseDate(lastModified, "EEE, dd MMM yyyy HH:mm:ss 'GMT'");
                    Date localLastModified = CommonUtil.parseDate(SharedPreferenceStore.getInstance().getPreferences().getString("react_bundle_date", ""), "EEE, dd MMM yyyy HH:mm:ss 'GMT'");
                    // Skip the download unless the remote bundle is newer than the stored one
                    if(localLastModified != null && (serverLastModified == null || !serverLastModified.after(localLastModified))) {
                        // Equal dates count as not newer, and a missing server date skips the
                        // download whenever a local date parsed; when no local date is available,
                        // the bundle is always fetched.
                        return false;
                    }
                    is = con.getInputStream();

                    try {
                        // Overwrites the earlier downloaded file, named from the same string
                        // resource that ReactHostImpl.getJSBundleFile reads.
                        fos = new FileOutputStream(contexts[0].getFilesDir().getPath() + "/" + instance.application.getString(R.string.react_bundle_asset_name));
                        byte[] data = new byte[1024];

                        int buffer_size;
                        // read returns -1 at end of stream, and a zero-byte read also ends the
                        // copy.
                        while((buffer_size = is.read(data)) > 0) {
                            fos.write(data, 0, buffer_size);
                        }
                        // The date is stored only after the whole body is written, so a failed
                        // copy leaves the old date and the next run retries.
                        SharedPreferenceStore.getInstance().putString("react_bundle_date", lastModified);
                        updated = true;
                    } catch (IOException e) {
                        Logger.reportError("Error encountered while attempting to download react bundle from remote", e);
                        updated = false;
                    }
                } else {
                    updated = false;
                }
            } catch (IOException | ParseException e) {
                Logger.reportError("Error encountered while attempting to download react bundle from remote", e);
                updated = false;
            } finally {
                // This also runs on the early return, when both streams are still null.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        Logger.reportError("Config close inputstream", e);
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        Logger.reportError("Config close outputstream", e);
                    }
                }
            }
            return updated;
        }

        @Override
        protected void onPostExecute(Boolean updated) {
            super.onPostExecute(updated);
            if (updated) {
                // getReactHost returns this new host from now on, and it reads from the files
                // directory instead of the assets.
                instance.reactHost = instance.createReactHost(false);
            }
        }
    }
}
