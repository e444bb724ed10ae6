/*
 * Runs a quick speed test and then files a problem report with its results, as an AsyncTask.
 * onPreExecute starts the test, and the shared latch is released when the result arrives. It is
 * released at once when there is no context or data already exists. doInBackground blocks on that
 * latch, submits the report through EventService and waits up to three seconds for its callback.
 * onPostExecute then notifies the optional listener, whether or not the report callback arrived.
 */
package com.tallenex.customerconnectsdk.util;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;

import com.tallenex.customerconnectsdk.model.SpeedTestData;
import com.tallenex.customerconnectsdk.model.TestData;
import com.tallenex.customerconnectsdk.service.EventService;
import com.tallenex.customerconnectsdk.speedtest.SpeedTester;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ReportBuilder extends AsyncTask<Void, Void, Void> {
    /**
     * Holds the application context weakly so the task does not keep it alive. Once it is
     * collected, getContext returns null and the task skips its work.
     */
    private WeakReference<Context> contextWeakReference;
    private final String comment;
    private final String reportCategory;
    private final String reportDuration;
    private final Location location;
    private SpeedTestData speedTestData;
    /**
     * Single-use gate between the speed test result and doInBackground. Each path through
     * onPreExecute either counts it down directly or leaves that to the test listener.
     */
    private final CountDownLatch latch = new CountDownLatch(1);

    public ReportBuilder(Context context, String comment, String reportCategory, String reportDuration, Location location) {
        if(context!=null) {
            this.contextWeakReference = new WeakReference<>( context.getApplicationContext());
        }
        this.comment = comment;
        this.reportCategory = reportCategory;
        this.reportDuration = reportDuration;
        this.location = location;
    }
    private Context getContext()
    {
        if(contextWeakReference != null)
            return contextWeakReference.get();

        return null;
    }
    private CountDownLatch getLatch()
    {
        return latch;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(getContext()==null) {
            getLatch().countDown();
            return;
        }
        CCLog.d(getContext(), "ReportBuilder onPreExecute");

        if (speedTestData != null) {
            getLatch().countDown();
        } else {
            CCLog.d(getContext(), "ReportBuilder prepare speed test");

            SpeedTester speedTester = new SpeedTester(getContext(), true);

            String speedtestServerAddress = com.tallenex.customerconnectsdk.configuration.ConfigurationManager.getInstance().getSpeedtestAddress();
            speedTester.setServerUrl(speedtestServerAddress);

            speedTester.setListener(new SpeedTester.SpeedTestListener() {
                @Override
                public void onResult(SpeedTestData data) {

                    CCLog.d(getContext(), "ReportBuilder SpeedTestManager onTestDone ");
                    // Written on the listener's thread and read after latch.await in
                    // doInBackground; counting down after the write makes the value visible there.
                    speedTestData = data;

                    getLatch().countDown();
                }
            });
            speedTester.startTest(false);
        }
    }

    /**
     * Callback fired from onPostExecute once the task has finished.
     */
    public interface ReportSendListener {
        public void onReportSent();
    }

    private ReportSendListener onReportSendDone;

    public void setOnReportSendDone(ReportSendListener onReportSendDone) {
        this.onReportSendDone = onReportSendDone;
    }

    @Override
    protected Void doInBackground(Void... voids) {

        CCLog.d(getContext(), "ReportBuilder doInBackground");

        try {
            // Waits with no timeout, so the background thread stays blocked until the speed test
            // reports. On interrupt it logs and carries on with whatever speedTestData holds.
            latch.await();
        } catch (InterruptedException e) {
            CCLog.e(getContext(), "Error while latch await", e);
        }
        // Without a context no report can be built; the listener still fires.
        if (getContext() == null) {
            return null;
        }
        CCLog.d(getContext(), "ReportBuilder doInBackground speedTestData: " + speedTestData);

        final CountDownLatch reportLatch = new CountDownLatch(1);

        if (speedTestData != null)
        {
            // Formats values with two decimals in Locale.US, so the decimal separator is always a
            // dot.
            CCLog.d(getContext(), "Mini speedtest done Down:" + String.format(Locale.US, "%.2f", speedTestData.getDownloadSpeed().doubleValue() / 128.0) + "Mbps Up:" + String.format(Locale.US, "%.2f", speedTestData.getUploadSpeed().doubleValue() / 128.0) + "Mbps Ping:" + speedTestData.getPing() + "ms");
        }
        else {
            // Without results, an empty SpeedTestData is sent so the report still goes out.
            speedTestData = new SpeedTestData();
        }

        EventService.getInstance().reportProblem(getContext(), comment, reportCategory, reportDuration, speedTestData, location, null, new EventService.ResultCallback() {
            @Override
            public void onResult(TestData testData) {
                reportLatch.countDown();
            }
        });

        try {
            // The returned flag is ignored, so after three seconds the task finishes even if the
            // callback never came.
            reportLatch.await(3, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            CCLog.e(getContext(), "Error while latch await", e);
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        // Runs on the main thread after doInBackground, including when there was no context or the
        // report wait timed out.
        if (onReportSendDone!=null) {
            onReportSendDone.onReportSent();
        }
    }
}
