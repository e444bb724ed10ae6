/*
 * Performs one HTTP POST upload on its own thread and records how long it took and whether it
 * failed. The body is "content1=" followed by a 36-character block repeated to reach roughly the
 * requested size, reduced when the app's large memory class is smaller. run calls uploadData and
 * then the done callback after success, failure or an early return, which is how UploadTask's
 * latches learn that the thread ended. cancel can be called from another thread to disconnect the
 * open connection.
 */
package com.tallenex.customerconnectsdk.speedtest;

import android.app.ActivityManager;
import android.content.Context;
import android.net.TrafficStats;
import android.text.format.Formatter;

import com.tallenex.customerconnectsdk.util.CCLog;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Contains logic for upload on specific thread.
 */

class UploadThread extends Thread {
    /**
     * Requested payload size in bytes, approximated in whole 36-character blocks.
     */
    private final int size;
    private HttpURLConnection connection;
    /**
     * Not final because uploadData appends upload.php when the URL lacks it.
     */
    private String url;
    private final AtomicBoolean finished = new AtomicBoolean(false);
    private final DoneCallback doneCallback;
    /**
     * failed and elapsedMs are written by this thread and read by UploadTask after the done
     * callback. Both keep their initial values when uploadData returns early.
     */
    private boolean failed = false;
    private long elapsedMs = 0;
    private WeakReference<Context> contextRef;

    /**
     * Constructor
     *
     * @param context  of sender
     * @param url      to upload to
     * @param size     of upload chunk
     * @param listener when upload is finished
     */
    UploadThread(Context context, String url, int size, DoneCallback listener) {
        this.size = size;
        this.url = url;

        this.doneCallback = listener;

        if (context != null) {
            contextRef = new WeakReference<>(context.getApplicationContext());
        }
    }

    private Context getContext() {
        return contextRef != null ? contextRef.get() : null;
    }

    /**
     * Prepare and do upload.
     */
    private void uploadData() {
        // Without a context or an ActivityManager, the upload is skipped without marking a
        // failure, which leaves elapsedMs at 0.
        if (getContext() == null) {
            return;
        }
        CCLog.d(getContext(), "Upload thread started.");

        ActivityManager activityManager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return;
        }
        // The large memory class is in megabytes and is converted to bytes here.
        final int availableMemory = activityManager.getLargeMemoryClass() * 1024 * 1024;
        int length = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".getBytes().length;
        // For example, a size of 64,000 gives round(64,000 / 36) = 1,778 blocks, which is 64,008
        // bytes plus the 9-byte prefix. If that exceeds the memory figure, the block count drops
        // to half of what fits in it.
        int replicas = Math.round(size / (float) length);
        if (availableMemory < length * replicas) {
            replicas = availableMemory / length / 2;
        }
        CCLog.d(getContext(), "Available memory: " + Formatter.formatShortFileSize(getContext(), availableMemory));
        long startTime = System.currentTimeMillis();

        connection = null;
        try {

            long startTxBytes = TrafficStats.getTotalTxBytes();
            long stratTimeStamp = System.currentTimeMillis();

            // Append the upload script name if missing.
            if (!url.endsWith("upload.php")) {
                url += "upload.php";
            }
            URL url = new URL(this.url);
            CCLog.d(getContext(), "Uplaod speed test Url:" + url.toString());
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestProperty("Content-Type", "Content-Transfer-Encoding");
            connection.setRequestMethod("POST");
            // Allows up to two minutes to connect.
            connection.setConnectTimeout(2 * 60 * 1000);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.connect();

            OutputStream os = connection.getOutputStream();
            PrintWriter postWriter = new PrintWriter(os, true);
            String content = "content1=";
            long uploadSize = content.length();
            postWriter.append(content);
            for (int i = 0; i < replicas; i++) {
                content = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
                postWriter.append(content);
                uploadSize += content.length();
            }
            // Flushing and closing the stream ends the body; reading the response code below then
            // completes the request.
            postWriter.flush();
            os.close();
            long uploadTestEndTime = System.currentTimeMillis();
            long endTxBytes = TrafficStats.getTotalTxBytes();
            CCLog.d(getContext(), "Transferred : " + Formatter.formatShortFileSize(getContext(), uploadSize) + " in: " + (uploadTestEndTime - stratTimeStamp) + "ms");
            // This is write-only time, used for the log. It is replaced below by the total time,
            // which includes connecting, the response and the disconnect.
            elapsedMs = uploadTestEndTime - stratTimeStamp;
            float bytes = endTxBytes - startTxBytes;
            CCLog.d(getContext(), "Status:" + connection.getResponseCode() + " speed:" + (bytes / 1024f) / (elapsedMs / 1000f) + "KB/s");
        } catch (SocketException e) {
            failed = true;
            CCLog.w(getContext(), "SocketException: " + e.getMessage() + " download test interrupted.");
        } catch (Throwable e) {
            failed = true;
            CCLog.e(getContext(), "startUploadThread ERROR: " + e.getMessage());
        } finally {
            finished.set(true);
            try {
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (Exception e) {
                CCLog.e(getContext(), "startUploadThread disconnect ERROR:", e);
            }
        }

        // Set on both success and failure, so a probe that ran at all reports a nonzero duration
        // unless it took under 1 ms, and UploadTask's probe loop then stops.
        this.elapsedMs = System.currentTimeMillis() - startTime;
        finished.set(true);
    }

    /**
     * Forces the current test to stop
     */
    void cancel() {

        // May run on another thread while uploadData is active. The field is copied to a local so
        // that the null check and the disconnect use the same reference.
        finished.set(true);
        HttpURLConnection connection = this.connection;
        if (connection != null) {
            try {
                connection.disconnect();
            } catch (Exception e) {
                CCLog.e(getContext(), "Error with disconnect upload thread.", e);
            }
        }
    }

    /**
     * Returns the speed test time in milliseconds
     */
    long getElapsedMs() {
        return this.elapsedMs;
    }

    /**
     * Returns true if this speed test yields error
     */
    boolean hasFailed() {
        return failed;
    }

    @Override
    public void run() {
        // super.run() does nothing here because no Runnable was given to Thread.
        super.run();

        uploadData();

        // Called after uploadData returns on every outcome, which releases the waiting latch in
        // UploadTask.
        if (doneCallback != null) {
            doneCallback.onDone();
        }
    }

    /**
     * Fired from the upload thread, not the main thread.
     */
    interface DoneCallback {
        void onDone();
    }
}
