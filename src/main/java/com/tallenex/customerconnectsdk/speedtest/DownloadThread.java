/*
 * Downloads one image file over HTTP on its own thread, discarding the bytes and recording how
 * long the attempt took and whether it failed. run calls download and then always invokes the
 * CompletionListener, which callers use to release a latch. cancel can be called from another
 * thread: it sets an atomic flag checked by the read loop and disconnects the connection. Callers
 * read elapsedMillis and failed after the listener has fired.
 */
package com.tallenex.customerconnectsdk.speedtest;

import android.content.Context;
import android.text.format.Formatter;

import com.tallenex.customerconnectsdk.util.CCLog;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

class DownloadThread extends Thread {
    private final String baseUrl;
    private final int threadIndex;
    private final CompletionListener listener;
    private final String fileName;
    private final long startedAt;
    private final AtomicBoolean cancelled = new AtomicBoolean(false);
    private HttpURLConnection connection;
    private long elapsedMillis;
    private boolean failed = false;
    private WeakReference<Context> contextRef;


    DownloadThread(Context context, String baseUrl, long startedAt, int threadIndex, String size, CompletionListener listener) {
        this.threadIndex = threadIndex;
        this.baseUrl = baseUrl;
        this.startedAt = startedAt;
        this.listener = listener;
        // Example: size "750" gives random750x750.jpg, which is appended directly to baseUrl along
        // with query values for start time and index.
        fileName = "random" + size + "x" + size + ".jpg";
        if(context!=null){
            this.contextRef = new WeakReference<>(context.getApplicationContext());
        }
    }

    private Context getContext(){
        return (contextRef != null ? contextRef.get() : null);
    }

    private void download() {
        CCLog.d(getContext(),"Starting Download Thread");
        long start = System.currentTimeMillis();
        InputStream input = null;
        connection = null;
        try {
            if (fileName != null) {
                connection = (HttpURLConnection) new URL(baseUrl + fileName + "?x=" + startedAt + "&y=" + threadIndex).openConnection();
                // Only connecting is bounded here; a stalled read is limited by the caller's latch
                // timeout followed by cancel.
                connection.setConnectTimeout(5000);
                connection.connect();
                input = connection.getInputStream();
                long total = 0;
                byte[] data = new byte[4096];
                int count;
                while (!cancelled.get() && input != null && ((count = input.read(data)) != -1)) {
                    total += count;
                }
                CCLog.d(getContext(),"Downloaded total: " + Formatter.formatShortFileSize(getContext(), total));
            }

        } catch (SocketException e) {
            // Any exception, including one raised by a read cut short when cancel disconnects,
            // marks the thread as failed.
            failed = true;
            CCLog.w(getContext(),"SocketException: " + e.getMessage() + ". upload test interrupted.");
        } catch (Exception e) {
            failed = true;
            CCLog.e(getContext(),"General download test ERROR occurred!!!");
        } finally {
            cancelled.set(true);
            try {
                if (input != null) {
                    input.close();
                }
            } catch (Exception e) {
                CCLog.e(getContext(),"Download test input1.close() ERROR:" + e.getMessage());
            }
            try {
                if (connection != null)
                    connection.disconnect();
            } catch (Exception e) {
                CCLog.e(getContext(),"Download test connection.disconnect() ERROR :" + e.getMessage());
            }
        }
        // Covers connect, transfer and cleanup, on both success and failure paths; it stays 0
        // until this line runs.
        elapsedMillis = System.currentTimeMillis() - start;
    }


    void cancel() {
        cancelled.set(true);
        if (connection != null) {
            try {
                connection.disconnect();
            } catch (Exception e) {
                CCLog.e(getContext(),"Connection.disconnect() ERROR :" + e.getMessage());
            }
        }
    }

    long getElapsedMillis() {
        return elapsedMillis;
    }

    boolean hasFailed() {
        return failed;
    }

    @Override
    public void run() {
        super.run();
        // The listener fires even after failure or cancel, so a waiting latch is released once
        // download returns.
        download();
        if (listener != null) {
            listener.onComplete();
        }
    }

    interface CompletionListener {
        void onComplete();
    }
}
