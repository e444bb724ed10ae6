/*
 * Measures upload throughput in the background and reports it once through SpeedTestCallback.
 * doInBackground first sends a probe with UploadThread, retrying with a doubled size up to three
 * times while the probe reports no elapsed time. In quick mode the probe's throughput is the
 * result. Otherwise two parallel UploadThreads are sized from the probe's timing and awaited with
 * a latch, and the speed in KB/s is derived from the device-wide transmitted-byte counter.
 * onPostExecute, on the main thread, reports the speed with a success flag and then drops the
 * listener.
 */
package com.tallenex.customerconnectsdk.speedtest;

import android.content.Context;
import android.net.TrafficStats;
import android.os.AsyncTask;
import android.text.format.Formatter;

import com.tallenex.customerconnectsdk.util.CCLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Measures the upload speed to the specified server.
 */
class UploadTask extends AsyncTask<String, Integer, String> {

    private final String url;
    private UploadThread uploadThread;
    private SpeedTestCallback listener;
    /**
     * Limit for each wait in ms: 20 s normally, 5 s for a quick test.
     */
    private int timeoutMs = 20_000;
    private boolean miniTest = false;
    private double miniSpeed;
    /**
     * Holds the application context weakly; getContext returns null once it is gone.
     */
    private WeakReference<Context> contextRef;
    /**
     * Kept so the measuring threads can be cancelled on timeout and checked for failure
     * afterwards.
     */
    private final List<UploadThread> threads = new ArrayList<>();
    private float uploadSpeed;
    private boolean measureFailed;

    public UploadTask(Context context, String url, boolean quickTest) {
        this(context, url);
        if (quickTest) {
            timeoutMs = 5_000;
        }
        miniTest = quickTest;
    }

    @Override
    protected String doInBackground(String... strings) {
        CCLog.d(getContext(), "Start upload task");

        // First find speed with small sample to be able to calculate the size for each thread.
        long currentTime = System.currentTimeMillis();
        // TrafficStats counts bytes sent by the whole device, so other traffic during the test is
        // included in the result.
        long startTxBytes = TrafficStats.getTotalTxBytes();
        int oneThreadSize = 64_000;

        int i = 0;
        // Sizes of 64,000, 128,000 and 256,000 are tried. A probe that still reports 0 elapsed ms,
        // because it returned early or was still running when the wait ended, triggers the next
        // attempt.
        do {
            final CountDownLatch latch = new CountDownLatch(1);
            uploadThread = new UploadThread(getContext(), url, oneThreadSize, new UploadThread.DoneCallback() {
                @Override
                public void onDone() {
                    latch.countDown();
                }
            });
            uploadThread.start();

            // waiting for else thread done or timeout
            try {
                boolean initLoadFinished = latch.await(timeoutMs, TimeUnit.MILLISECONDS);
                // A probe that timed out is cancelled.
                if (!initLoadFinished) {
                    CCLog.d(getContext(), "Disconnect upload test thread.");
                    uploadThread.cancel();
                }
            } catch (InterruptedException e) {
                CCLog.e(getContext(), "InterruptedException", e);
            }

            oneThreadSize *= 2;
            i++;
            CCLog.d(getContext(), "Mini Upload speed test DONE");
        } while (uploadThread.getElapsedMs() == 0 && i < 3);

        final long endTxBytes = TrafficStats.getTotalTxBytes();

        // Quick mode stops after the probe, and the speed is computed only when a listener is set.
        // For example, 256,000 bytes sent in 2,000 ms gives 250 KB / 2 s = 125 KB/s.
        if (miniTest && listener != null) {
            final long totalTxBytes = endTxBytes - startTxBytes;
            long elapsedMs = System.currentTimeMillis() - currentTime;
            miniSpeed = (totalTxBytes / 1024f) / (elapsedMs / 1000f);
            CCLog.d(getContext(), "Mini Upload speed test finished. Transferred: " + Formatter
                    .formatShortFileSize(getContext(), totalTxBytes) + " in: " + (System.currentTimeMillis() - currentTime) + "ms");
            return null;
        }

        long smallTestMs = uploadThread.getElapsedMs();
        // Falls back to wall-clock time since the start when the probe reported no duration.
        if (smallTestMs <= 0) {
            smallTestMs = System.currentTimeMillis() - currentTime;
        }
        CCLog.d(getContext(), "UPLOAD SMALL TEST DONE IN : " + smallTestMs + "ms");
        //Calculate speed of sample upload in MB/s
        float smallUploadSpeed = 0.032f / (smallTestMs / 1000f);

        CCLog.d(getContext(), "UPLOAD SMALL TEST SPEED: " + smallUploadSpeed + "MB/s");


        // Find file size which will take 2 * timeout to be uploaded with this speed
        // Calculate amount which can be uploaded in specified period in MB
        float targetSizeMiB = smallUploadSpeed * timeoutMs;
        CCLog.d(getContext(), "UPLOAD TARGET SIZE: " + targetSizeMiB * 2 + "MB");

        // Converted to a byte count and capped at 1,500,000 per thread. For example, a 1,000 ms
        // probe gives 0.032, and with a 20,000 ms timeout that becomes 640, about 671 million
        // bytes, so the cap applies.
        float threadFileSize = targetSizeMiB * 1024f * 1024f;
        float limit = 1_500_000;

        // Check max size sample to avoid large loading on server.
        if (threadFileSize > limit) {
            threadFileSize = limit;
        }

        CCLog.d(getContext(), "UPLOAD TARGET SIZE: " + threadFileSize * 2 + "B");

        // Abort if the sample upload failed
        if (uploadThread.hasFailed()) {
            CCLog.e(getContext(), "UPLOAD SAMPLE TEST FINISHED WITH ERROR, TEST ABORTED");
            return null;
        }

        final int threads = 2;
        final CountDownLatch countDownLatch = new CountDownLatch(threads);
        // Each thread uploads the same computed size in parallel and counts down the latch when it
        // finishes, whether it succeeded or not.
        for (int t = 0; t < threads; t++) {
            UploadThread testThread = new UploadThread(getContext(), url, (int) threadFileSize, new UploadThread.DoneCallback() {
                @Override
                public void onDone() {
                    countDownLatch.countDown();
                }
            });
            this.threads.add(testThread);
            testThread.start();
        }
        // calculate the speed on runtime for the uploaded amount
        long startTxBytesUnix = TrafficStats.getTotalTxBytes();
        long startTimeUnix = System.currentTimeMillis();

        // waiting for else thread done or timeout, add 3sec for senseless waiting
        try {
            // Waits the timeout plus 3 s for both threads. On timeout all of them are cancelled,
            // the run is marked failed, and no speed is computed.
            boolean limitReached = countDownLatch.await(timeoutMs + 3_000, TimeUnit.MILLISECONDS);
            if (!limitReached) {
                measureFailed = true;
                CCLog.w(getContext(), "Download SpeedTest CANCELED by timeout");
                for (UploadThread thread : this.threads) {
                    thread.cancel();
                }

                CCLog.d(getContext(), "End Download SpeedTest");
                return null;
            }
        } catch (InterruptedException e) {
            CCLog.e(getContext(), "doInBackground InterruptedException: ", e);
            measureFailed = true;
        }

        // Any failed measuring thread makes the result unsuccessful, though the speed is still
        // reported.
        for (UploadThread thread : this.threads) {
            if (thread.hasFailed()) {
                measureFailed = true;
            }
        }

        // Calculate speed of upload
        long totalTxBytesUnix = TrafficStats.getTotalTxBytes() - startTxBytesUnix;
        long elapsedMsUnix = System.currentTimeMillis() - startTimeUnix;
        // KB/s from device-wide bytes. For example, 3,072,000 bytes in 4,000 ms is 3,000 KB / 4 s
        // = 750 KB/s, and dividing by 128 gives the logged figure of about 5.86 Mb/s.
        uploadSpeed = (totalTxBytesUnix / 1024f) / (elapsedMsUnix / 1000f);
        CCLog.d(getContext(), "Total Upload speed: " + String.format(Locale.US, "%.2f", uploadSpeed / 128f) + "Mb/s Total: " + Formatter
                .formatShortFileSize(getContext(), totalTxBytesUnix) + " in " + elapsedMsUnix + "ms");

        CCLog.d(getContext(), "End Upload SpeedTest");
        return null;
    }

    /**
     * Used by the public constructor. A null context leaves contextRef null, so logging then
     * receives a null context.
     */
    private UploadTask(Context context, String url) {
        this.url = url;
        if (context != null) {
            this.contextRef = new WeakReference<>(context.getApplicationContext());
        }
    }

    private Context getContext() {
        return contextRef != null ? contextRef.get() : null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        if (listener != null) {
            if (miniTest) {
                // In quick mode the success flag comes only from the last probe thread.
                listener.onResult((float) miniSpeed, !uploadThread.hasFailed());
            } else {
                // Full mode needs the last probe to have succeeded and measureFailed to be unset,
                // meaning no timeout, interruption or failed measuring thread.
                listener.onResult(uploadSpeed, !uploadThread.hasFailed() && !measureFailed);
            }
            // Cleared so that the result is delivered at most once.
            listener = null;
        }
    }

    /**
     * Binds the callback to this speed test
     */
    public void setListener(SpeedTestCallback listener) {
        this.listener = listener;
    }
}
