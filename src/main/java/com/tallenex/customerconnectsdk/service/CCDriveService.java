/*
 * Runs a drive test as a started service. A start command asks EventService to begin the drive
 * test and, if that succeeds, posts a repeating cycle on a Handler and goes foreground with a
 * notification. Each cycle may run a mini speed test, stamps its start time and asks EventService
 * to create the next drive test, whose completion callback posts the following cycle so cycles
 * start about one drive test interval apart. A stop command, location or SDK turning off, or an
 * app update during drive mode ends the service, and onDestroy removes pending cycles and stops
 * the EventService drive test.
 */
package com.tallenex.customerconnectsdk.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.SubscriptionInfo;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tallenex.customerconnectsdk.R;
import com.tallenex.customerconnectsdk.configuration.ConfigurationManager;
import com.tallenex.customerconnectsdk.model.SpeedTestData;
import com.tallenex.customerconnectsdk.preferences.MainPrefs;
import com.tallenex.customerconnectsdk.preferences.TestPrefs;
import com.tallenex.customerconnectsdk.speedtest.SpeedTester;
import com.tallenex.customerconnectsdk.util.AirplaneModeChecker;
import com.tallenex.customerconnectsdk.util.CCLog;
import com.tallenex.customerconnectsdk.util.LocationUtils;
import com.tallenex.customerconnectsdk.util.SdkState;
import com.tallenex.customerconnectsdk.util.SimUtils;

import java.util.List;

public class CCDriveService extends Service {

    /**
     * Taken from the speed_test_type extra of any command that carries one; only 1 enables the
     * mini speed test each cycle, and -1 means not yet set.
     */
    int speedTestType = -1;
    /**
     * Generated on each start command and passed to every createDriveTest and saveAndSendSpeedTest
     * call of that run.
     */
    String driveTestId = null;
    /**
     * Wall-clock start of the current cycle; scheduleNextTest subtracts it to find how long the
     * cycle took.
     */
    long lastSpeedTestTime = 0L;


    /**
     * Bound to the looper of the thread that constructs the service, so posted cycles run on that
     * thread.
     */
    final Handler handler = new Handler();
    /**
     * One shared instance; every removeCallbacks call relies on this same reference being the one
     * posted.
     */
    final Runnable speedTestRunnable = new DriveTestRunnable(this);
    /*
       Runs one drive test cycle while drive mode is active
     */
    final class DriveTestRunnable implements Runnable {
        final CCDriveService driveService;

        DriveTestRunnable(CCDriveService driveService) {
            this.driveService = driveService;
        }

        /**
         * Receives the mini speed test result and has the service save it per SIM.
         */
        class DriveSpeedTestListener implements SpeedTester.SpeedTestListener {
            final DriveTestRunnable runnable;

            DriveSpeedTestListener(DriveTestRunnable runnable) {
                this.runnable = runnable;
            }

            @Override
            public void onResult(SpeedTestData speedTestData) {
                CCLog.d(runnable.driveService, "DRIVE MODE FIRE MINI SPEED TEST DOWN:" + speedTestData.getDownloadSpeed() +
                        "KB/s UP" + speedTestData.getUploadSpeed() + "KB/s PING: " + speedTestData.getPing() + "ms");
                driveService.runSpeedTests(speedTestData);
            }
        }

        /**
         * Links EventService's completion of createDriveTest to scheduling; without it no further
         * cycle would be posted.
         */
        class DriveScheduleCallback implements EventService.CompletionListener {
            final DriveTestRunnable runnable;

            DriveScheduleCallback(DriveTestRunnable runnable) {
                this.runnable = runnable;
            }

            @Override
            public void onComplete() {
                runnable.scheduleNextTest();
            }
        }

        @Override
        public void run() {
            try {
                // Returning here ends the loop, since no drive test is requested and nothing
                // reposts the runnable.
                if (!TestPrefs.getInstance(driveService).isDriveModeActive()) {
                    return;
                }
                // The mini test runs only for type 1 and when the two-minute limit allows; its
                // result comes back through DriveSpeedTestListener.
                if (driveService.speedTestType == 1 && canRunSpeedTest()) {
                    CCLog.d(driveService, "DRIVE MODE FIRE MINI SPEED TEST");
                    SpeedTester speedTester = new SpeedTester(driveService, false);
                    speedTester.setServerUrl(ConfigurationManager.getInstance().getSpeedtestAddress());
                    speedTester.setListener(new DriveSpeedTestListener(this));
                    speedTester.startTest(true);
                }

                // Stamped before the request so time spent in createDriveTest counts toward the
                // interval.
                driveService.lastSpeedTestTime = System.currentTimeMillis();
                driveService.requestSpeedTest(new DriveScheduleCallback(this));
            } catch (Throwable e) {
                // An exception before requestSpeedTest leaves no callback registered, so no next
                // cycle is posted.
                CCLog.e(driveService.getApplicationContext(), "CCDriveService ERROR", e);
            }
        }

        /**
         * Schedules the next drive test, or stops the service when location is off or the SDK is disabled.
         */
        final void scheduleNextTest() {
            // Clears any pending post so at most one cycle stays queued.
            driveService.handler.removeCallbacks(speedTestRunnable);
            if (LocationUtils.isLocationEnabled(driveService) && !SdkState.isSdkDisabled(driveService)) {
                // Will schedule for next calculated time
                long callbackTime = System.currentTimeMillis();
                // Time since this cycle started.
                long lastScheduleTime = callbackTime - driveService.lastSpeedTestTime;
                CCLog.d(driveService.getApplicationContext(), "Last drive test created before: " + lastScheduleTime + "ms");
                long driveTestInterval = ConfigurationManager.getInstance().getDriveTestInterval();
                // Waits for the rest of the interval, or runs at once if the cycle took longer;
                // e.g. interval 60000 ms with 15000 ms elapsed gives 45000 ms, while 70000 ms
                // elapsed gives 0.
                long durationToNextSchedule = lastScheduleTime < driveTestInterval ?
                        driveTestInterval - lastScheduleTime : 0;

                CCLog.d(driveService.getApplicationContext(), "Scheduling next test in: " + durationToNextSchedule + "ms");
                driveService.handler.postDelayed(driveService.speedTestRunnable, durationToNextSchedule);
            } else {
                // Stopping leads to onDestroy, which also stops the drive test in EventService.
                driveService.stopSelf();
            }
        }
    }

    /**
     * Answers an is-drive-service-active query with notify-drive-test-activity, so a reply comes
     * only while this service exists and is registered.
     */
    private final BroadcastReceiver localReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent res = new Intent("notify-drive-test-activity");
            LocalBroadcastManager.getInstance(CCDriveService.this).sendBroadcast(res);
        }
    };

    /**
     * Listens for CCUpgradeReceiver's application-updated broadcast; does nothing while drive mode
     * is off.
     */
    private final BroadcastReceiver appUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Stop the drive test when the application was updated while drive mode is active
            if (TestPrefs.getInstance(context).isDriveModeActive()) {
                //kill drive test runnable
                CCDriveService.this.handler.removeCallbacks(speedTestRunnable);
                CCDriveService.this.stopSelf();
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // Both receivers stay registered for the service's whole lifetime and are unregistered in
        // onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(localReceiver, new IntentFilter("is-drive-service-active"));
        LocalBroadcastManager.getInstance(this).registerReceiver(appUpdateReceiver, new IntentFilter("application-updated"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(speedTestRunnable);
        // Every path that ends the service, whether stop command, scheduleNextTest or app update,
        // reaches the EventService cleanup here.
        EventService.getInstance().stopDriveTest(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(localReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(appUpdateReceiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no command, so the default handling is used.
        if (intent == null) {
            return super.onStartCommand(null, flags, startId);
        }
        int command = intent.getIntExtra("command", 0);
        // Keeps the previous type when the extra is absent, so a command without it does not reset
        // the type.
        int intentSpeedTestType = intent.getIntExtra("speed_test_type", -1);
        if (intentSpeedTestType != -1) {
            speedTestType = intentSpeedTestType;
        }

        switch (command) {
            case 1: // start
                // A new id per start, built from the speed test type at this moment.
                driveTestId = SdkState.generateId(this, speedTestType);
                boolean isConnected = EventService.getInstance().startDriveTest(this);
                if (isConnected) {
                    handler.removeCallbacks(speedTestRunnable);
                    // The first cycle waits a full interval rather than running at once.
                    handler.postDelayed(speedTestRunnable, ConfigurationManager.getInstance().getDriveTestInterval());
                    showForegroundNotification();
                } else {
                    // On failure no cycle is posted and the EventService drive test is stopped
                    // again.
                    EventService.getInstance().stopDriveTest(this);
                }
                // Sent on both paths so listeners learn whether the start connected.
                Intent res = new Intent("drive-test-location-manager-connected");
                res.putExtra("connected", isConnected);
                LocalBroadcastManager.getInstance(this).sendBroadcast(res);
                // If the process is killed, the system redelivers this start intent, which runs
                // this case again with a fresh id.
                return START_REDELIVER_INTENT;
            case 2: // stop
                handler.removeCallbacks(speedTestRunnable);
                stopSelf();
                return START_NOT_STICKY;
            default:
                return super.onStartCommand(intent, flags, startId);
        }

    }

    /*
       Creates the foreground notification
     */
    private void showForegroundNotification() {
        Intent notificationIntent = getApplicationContext().getPackageManager()
                .getLaunchIntentForPackage(getApplicationContext().getPackageName());
        // The screen extra is added only when a launch intent exists.
        if (notificationIntent != null)
            notificationIntent.putExtra("screen", "DRIVE_TEST");
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        String CHANNEL_ONE_ID = "channel_01";
        Notification.Builder builder = new Notification.Builder(this)
                .setSmallIcon(R.drawable.ic_notification)
                .setStyle(new Notification.BigTextStyle().bigText(getText(R.string.drive_test_notification_body)))
                .setContentText(getString(R.string.notification_drive_test_body))
                .setContentIntent(pendingIntent)
                .setPriority(Notification.PRIORITY_MAX);

        //Android 8+(O)
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Notification channels are required from API 26; creating the same channel id again
        // leaves a single channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                    "Notifications", NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(notificationChannel);
            builder.setChannelId(CHANNEL_ONE_ID);
        }
        Notification notification = builder.build();
        // Id 1 names the ongoing notification that keeps the service in the foreground.
        startForeground(1, notification);
    }

    /**
     * Creates the next drive test; the listener is called when it is done.
     */
    private void requestSpeedTest(final EventService.CompletionListener completionListener) {
        EventService.getInstance().createDriveTest(this, driveTestId, completionListener);
    }

    /**
     * Saves one record per active SIM: the measurement goes to the default-data SIM, or to every
     * SIM in airplane mode, and the others get an empty SpeedTestData. Below API 22 nothing is
     * saved.
     */
    private void runSpeedTests(SpeedTestData speedTestData) {
        boolean isAirplaneMode = AirplaneModeChecker.isAirplaneModeOn(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            List<SubscriptionInfo> subscriptionInfos = SimUtils.getActiveSubscriptionInfoList(getApplicationContext());
            SubscriptionInfo defaultData = SimUtils.getDefaultDataSubscriptionInfo(this);
            // With no active SIM a single record with no subscription id is saved, holding the
            // measurement only in airplane mode.
            if (subscriptionInfos.isEmpty()) {
                SpeedTestData localSpeedTestData = isAirplaneMode ? speedTestData : new SpeedTestData();
                EventService.getInstance().saveAndSendSpeedTest(this, driveTestId, localSpeedTestData, true, null, null);
            } else {
                for (SubscriptionInfo subscriptionInfo : subscriptionInfos) {
                    if (subscriptionInfo != null) {
                        // A null default means no SIM counts as default. E.g. SIMs 1 and 2,
                        // default 2, airplane mode off: SIM 1 gets empty data, SIM 2 the
                        // measurement.
                        boolean isDefault = defaultData != null && subscriptionInfo.getSubscriptionId() == defaultData.getSubscriptionId();
                        boolean shouldPerformTest = isAirplaneMode || isDefault;
                        SpeedTestData localSpeedTestData = shouldPerformTest ? speedTestData : new SpeedTestData();
                        EventService.getInstance().saveAndSendSpeedTest(this, driveTestId,
                                localSpeedTestData, true, subscriptionInfo.getSubscriptionId(), null);
                    }
                }
            }
        }
    }

    /**
     * Checks and claims the slot in one step: a true result has already stored the current time,
     * so an immediate second call returns false.
     */
    final boolean canRunSpeedTest() {
        long lastLocalSpeedTestTime = MainPrefs.getInstance(CCDriveService.this)
                .getTimeOfLastSpeedTest();
        long currentTime = System.currentTimeMillis();
        // E.g. last test at 1000000 ms and now 1090000 ms gives 90000, under the 120000 ms limit,
        // so false; a stored 0 means never run and passes.
        long sinceLastSpeedTest = currentTime - lastLocalSpeedTestTime;
        // at most one speed test every two minutes
        if (lastLocalSpeedTestTime == 0 || sinceLastSpeedTest > 120000L) {
            MainPrefs.getInstance(CCDriveService.this).setTimeOfLastSpeedTest(currentTime);
            CCLog.d(CCDriveService.this,
                    "CREATE SPEED TEST. " +
                            "Time since last speed test: " + sinceLastSpeedTest);
            return true;
        }
        return false;
    }

}
