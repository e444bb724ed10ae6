/*
 * Measures download throughput in the background and delivers one result on the main thread
 * through a SpeedTestCallback. doInBackground first runs a single probe DownloadThread and waits
 * on a latch up to the timeout. In mini mode, the device's received-byte delta over that probe is
 * the result. Otherwise the probe time picks a file size from speedSteps, and threadCount parallel
 * DownloadThreads fetch that size; the received-byte delta across them becomes totalSpeed.
 * setListener must be called before execution, or the result is dropped.
 */
package com.tallenex.customerconnectsdk.speedtest;

import android.content.Context;
import android.net.TrafficStats;
import android.os.AsyncTask;
import android.text.format.Formatter;

import com.tallenex.customerconnectsdk.util.CCLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

class DownloadSpeedTask extends AsyncTask<String, Integer, String> {

    private final String url;
    private final List<DownloadThread> threads = new ArrayList<>();
    private final List<SpeedStep> speedSteps = new ArrayList<>();
    /**
     * The probe waits up to this many milliseconds, and the parallel phase waits this plus 3000.
     * The mini constructor lowers it to 5000.
     */
    private int timeoutMillis = 20 * 1000;
    private int threadCount;
    private DownloadThread downloadThread;
    private boolean miniMode = false;
    private SpeedTestCallback listener;
    private float miniSpeed;
    /**
     * Full-mode result in KB per second; it stays 0 when the run aborts or times out.
     */
    float totalSpeed;
    private WeakReference<Context> contextRef;
    /**
     * Set on timeout, on interruption or when any worker reports failure; it is folded into the
     * full-mode success flag.
     */
    private boolean threadsFailed = false;


    DownloadSpeedTask(Context context, String url, boolean miniMode) {
        this(context, url);
        this.miniMode = miniMode;
        if (miniMode) {
            timeoutMillis = 5 * 1000;
        }
    }

    /**
     * Fixes threadCount at 4 and adds speedSteps in ascending minSpeed order, which the selection
     * loop in doInBackground relies on.
     */
    private DownloadSpeedTask(Context context, String url) {
        if(context!=null) {
            this.contextRef = new WeakReference<>(context.getApplicationContext());
        }
        this.url = url;

        threadCount = 4;
        speedSteps.add(new SpeedStep("350", 0.25f));
        speedSteps.add(new SpeedStep("500", 0.5f));
        speedSteps.add(new SpeedStep("750", 1.1f));
        speedSteps.add(new SpeedStep("1000", 2f));
        speedSteps.add(new SpeedStep("1500", 4.5f));
        speedSteps.add(new SpeedStep("2000", 7.9f));
        speedSteps.add(new SpeedStep("2500", 12.4f));
        speedSteps.add(new SpeedStep("3000", 17.8f));
        speedSteps.add(new SpeedStep("3500", 24.3f));
        speedSteps.add(new SpeedStep("4000", 31.26f));
    }

    private Context getContext(){
        return (contextRef != null ? contextRef.get() : null);
    }

    private void cancelThreads() {
        CCLog.w(getContext(),"Kill Download SpeedTest");
        for (Iterator<DownloadThread> iterator = threads.iterator(); iterator.hasNext(); ) {
            DownloadThread thread = iterator.next();
            thread.cancel();
            iterator.remove();
        }
    }

    @Override
    protected String doInBackground(String... params) {

        CCLog.d(getContext(),"Start download task");

        // Released by the probe's CompletionListener, which DownloadThread.run calls after every
        // download attempt, failed or not.
        final CountDownLatch latch = new CountDownLatch(1);
        long now = System.currentTimeMillis();
        // TrafficStats counts bytes received by the whole device, so concurrent traffic from other
        // apps is included in both phases.
        long startTotal = TrafficStats.getTotalRxBytes();
        downloadThread = new DownloadThread(getContext(), url, now, 1, "1000", new DownloadThread.CompletionListener() {
            @Override
            public void onComplete() {
                latch.countDown();
            }
        });
        downloadThread.start();
        try {
            boolean success = latch.await(timeoutMillis, TimeUnit.MILLISECONDS);
            if (!success) {
                CCLog.d(getContext(),"Disconnect download test thread.");
                downloadThread.cancel();
            }
        } catch (InterruptedException e) {
            CCLog.e(getContext(),"doInBackground InterruptedException: ",e);
        }

        long endTotal = TrafficStats.getTotalRxBytes();

        if (miniMode && listener != null) {
            //calculate and return
            long diff = (endTotal - startTotal);
            miniSpeed =  (float) diff / 1024 / ((System.currentTimeMillis() - now) / 1000f);
            CCLog.d(getContext(),"Mini download speed test finished: " +
                    Formatter.formatShortFileSize(getContext(), diff) +
                    " in " + (System.currentTimeMillis() - now) + "ms");
            return null;
        }

        // elapsedMillis is set only at the end of download, so it may still be 0 after a timeout
        // cancel. Wall time since start is then used, which also avoids dividing by zero.
        float probeMillis = downloadThread.getElapsedMillis();
        if (probeMillis <= 0) {
            probeMillis = System.currentTimeMillis() - now;
        }
        float speed = 0.25f / (probeMillis / 1000f); //MB per sec

        // Scales the probe rate by the timeout in seconds and splits it across the threads.
        // Example: a 2000 ms probe gives speed 0.125, so 0.125 * 20 / 4 = 0.625. The loop passes
        // 0.25 and 0.5 and stops at 1.1, so each worker fetches size "750". An estimate above
        // every threshold ends on the last step.
        float miniSpeedMbps = (speed * timeoutMillis / 1000) / threadCount;
        SpeedStep speedStep = speedSteps.get(0);
        int i = 0;
        while (speedStep.minSpeed < miniSpeedMbps && i < (speedSteps.size() - 1)) {
            speedStep = speedSteps.get(++i);
        }

        CCLog.d(getContext(),"Init "+(downloadThread.hasFailed() ? "un":"")+"successful. Target speed: " + speed + "MBps. numbers of threads: " + threadCount + " Url: " + url);

        // A failed probe skips the parallel phase; totalSpeed stays 0 and the result reports
        // failure through the probe's flag.
        if (downloadThread.hasFailed()) {
            CCLog.e(getContext(),"Mini Download speed test finished with error. Test aborted!!!");
            return null;
        }
        final CountDownLatch threadLatch = new CountDownLatch(threadCount);
        for (int t = 0; t < threadCount; t++) {
            final Thread thread = new DownloadThread(getContext(), url, now, t, speedStep.size, new DownloadThread.CompletionListener() {
                @Override
                public void onComplete() {
                    threadLatch.countDown();
                }
            });
            threads.add((DownloadThread) thread);
            thread.start();
        }

        long start = TrafficStats.getTotalRxBytes();
        long startTime = System.currentTimeMillis();

        try {
            // On timeout the workers are cancelled and the method returns before totalSpeed is
            // computed.
            boolean timedOut = !threadLatch.await(timeoutMillis + 3000, TimeUnit.MILLISECONDS);
            if (timedOut) {
                CCLog.w(getContext(),"Download SpeedTest CANCELED by timeout");
                threadsFailed = true;
                cancelThreads();
                CCLog.d(getContext(),"End Download SpeedTest");
                return null;
            }
        } catch (InterruptedException e) {
            CCLog.e(getContext(),"doInBackground InterruptedException: ",e);
            threadsFailed = true;
        }

        for (DownloadThread thread : threads) {
            if (thread.hasFailed()) {
                threadsFailed = true;
            }
        }

        long end = TrafficStats.getTotalRxBytes();

        long diff = (end - start);

        long endTime = System.currentTimeMillis();
        // Bytes / 1024 / seconds gives KB per second. The log divides by 128 (8 bits over 1024) to
        // show megabits per second.
        totalSpeed = (float) diff / 1024 / ((endTime - startTime) / 1000f);

        CCLog.d(getContext(),"Total Download speed: " + String.format(Locale.US, "%.2f", totalSpeed / 128) + "Mb/s" + " Total: " +
                Formatter.formatShortFileSize(getContext(), diff) + " in " + (endTime - startTime) + "ms");
        CCLog.d(getContext(),"End Download SpeedTest");
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        if (listener != null) {
            if (miniMode) {
                listener.onResult(miniSpeed, !downloadThread.hasFailed());
            } else {
                listener.onResult(totalSpeed, !downloadThread.hasFailed() && !threadsFailed);
            }
            // Cleared so the callback fires at most once.
            listener = null;
        }
    }

    void setListener(SpeedTestCallback listener) {
        this.listener = listener;
    }


    /**
     * Pairs a file size for the workers with the probe-derived estimate that must exceed minSpeed
     * to move on to the next step.
     */
    private static class SpeedStep {
        final String size;
        final float minSpeed;

        SpeedStep(String size, float minSpeed) {
            this.size = size;
            this.minSpeed = minSpeed;
        }
    }

}
