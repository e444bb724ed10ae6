package com.tallenex.customerconnectsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import androidx.work.ListenableWorker.Result;
import androidx.work.WorkInfo;

import com.google.gson.JsonObject;
import com.tallenex.customerconnectsdk.configuration.ConfigurationManager;
import com.tallenex.customerconnectsdk.model.EventType;
import com.tallenex.customerconnectsdk.preferences.HeartbeatPrefs;
import com.tallenex.customerconnectsdk.preferences.MainPrefs;
import com.tallenex.customerconnectsdk.preferences.TestPrefs;
import com.tallenex.customerconnectsdk.receivers.SendNpsReceiver;
import com.tallenex.customerconnectsdk.service.CCIntentService;
import com.tallenex.customerconnectsdk.service.worker.DefensiveRulesWorker;
import com.tallenex.customerconnectsdk.service.worker.FirebaseTokenWorker;
import com.tallenex.customerconnectsdk.service.worker.HeartbeatTimeDifferenceWorker;
import com.tallenex.customerconnectsdk.service.worker.HeartbeatWorker;
import com.tallenex.customerconnectsdk.service.worker.OnTimeEventWorker;
import com.tallenex.customerconnectsdk.service.worker.OneTimeConfigurationPullWorker;
import com.tallenex.customerconnectsdk.service.worker.OneTimeHealthCheckWorker;
import com.tallenex.customerconnectsdk.service.worker.SendDataWorker;
import com.tallenex.customerconnectsdk.service.worker.SendReportsAndHBWorker;
import com.tallenex.customerconnectsdk.service.worker.SpeedTestPeriodicWorker;
import com.tallenex.customerconnectsdk.util.TallenexInit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.Map;

import stubs.sdkserver.SdkServer;

/**
 * One test per SDK job, each started through the SDK's own entry against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
// A bare host application: the SDK depends on nothing in the app (the app starts it in AppStartTest).
@Config(application = Application.class)
public class SdkJobsTest {
    private SdkTestSupport sdk;

    @Before
    public void setUp() throws Exception {
        sdk = new SdkTestSupport();
    }

    @After
    public void tearDown() {
        sdk.close();
    }

    @Test
    public void k1_startRegistersTheInstallationAndItsPushToken() throws Exception {
        assertTrue(TallenexInit.startTalleNex(sdk.app, 0));
        assertEquals(Collections.singletonList(WorkInfo.State.ENQUEUED), sdk.work("firebaseTokenWork"));

        assertEquals(Result.success(), sdk.run(FirebaseTokenWorker.class));

        MainPrefs prefs = MainPrefs.getInstance(sdk.app);
        JsonObject kci = sdk.server.kciRegistrations().get(0).body.getAsJsonObject();
        assertEquals(prefs.getRegistrationId(), kci.get("registrationToken").getAsString());
        assertEquals(prefs.getInstanceId(), kci.get("instanceId").getAsString());
        assertEquals("user", sdk.server.kciRegistrations().get(0).username);
        assertTrue(sdk.server.installation(prefs.getInstanceId()).containsKey("cc_app_version"));
        assertTrue(prefs.isUserLogged());
        assertEquals(Collections.singletonList(WorkInfo.State.ENQUEUED), sdk.work("sendDataWork"));
    }

    @Test
    public void k2_configurationPullAppliesEachKindOfBackendValue() throws Exception {
        sdk.registered();
        sdk.server.setConfiguration("onTimeRefreshInterval", 1800);
        sdk.server.setConfiguration("significantDistanceChange", 250.5);
        sdk.server.setConfiguration("heartbeatOn", false);
        sdk.server.setConfiguration("scanMode", "save_network");

        assertEquals(Result.success(), sdk.run(OneTimeConfigurationPullWorker.class));

        ConfigurationManager config = ConfigurationManager.getInstance();
        assertEquals(1800, config.getOnTimeRefreshInterval());
        assertEquals(250.5, config.getSignificantDistanceChange(), 0);
        assertFalse(config.isHeartbeatOn());
        assertEquals("save_network", config.getScanMode());
        Map<String, String> query = sdk.server.configRequests().get(0);
        assertEquals("MOBILE_DEVICE", query.get("deviceType"));
        assertEquals("instance-1", query.get("instanceId"));
    }

    @Test
    public void k3_sendDataUploadsStoredTestsAndDeletesThem() throws Exception {
        sdk.registered();
        sdk.store(EventType.ON_TIME, 60_000);

        assertEquals(Result.success(), sdk.run(SendDataWorker.class));

        JsonObject test = sdk.server.tests().get(0).body.getAsJsonObject();
        assertEquals("OnTime", test.get("eventType").getAsString());
        assertEquals("instance-1", test.get("instanceId").getAsString());
        assertEquals(Collections.emptyList(), sdk.storedEvents());
    }

    @Test
    public void k4_onTimeWorkerStoresAnOnTimeEventAndSchedulesTheHealthCheck() throws Exception {
        sdk.registered();

        assertEquals(Result.success(), sdk.run(OnTimeEventWorker.class));

        assertEquals(Collections.singletonList("OnTime"), sdk.storedEvents());
        assertTrue(TestPrefs.getInstance(sdk.app).getLastOnTimeEventCreated() > 0);
        assertEquals(Collections.singletonList(WorkInfo.State.ENQUEUED), sdk.work("oneTimeHealthCheckWork"));
    }

    @Test
    public void k5_healthCheckReschedulesEveryMissingWorker() throws Exception {
        sdk.registered();
        sdk.configure("speedTestTimeInterval", 60);
        String[] names = {"configPullWork", "sendDataWork", "createHeartbeatWork", "defensiveRulesWork",
                "onTimeWork", "speedTestPeriodicWork", "heartbeatTimeDiffWork"};

        assertEquals(Result.success(), sdk.run(OneTimeHealthCheckWorker.class));

        for (String name : names) {
            assertEquals(name, Collections.singletonList(WorkInfo.State.ENQUEUED), sdk.work(name));
        }
    }

    @Test
    public void k6_heartbeatIsStoredThenSentByTheReportWorker() throws Exception {
        sdk.registered();

        assertEquals(Result.success(), sdk.run(HeartbeatWorker.class));
        assertEquals(Collections.singletonList(WorkInfo.State.ENQUEUED), sdk.work("sendReportsWork"));
        assertEquals(Result.success(), sdk.run(SendReportsAndHBWorker.class));

        JsonObject heartbeat = sdk.server.heartbeats().get(0).body.getAsJsonObject();
        assertEquals("instance-1", heartbeat.get("instanceId").getAsString());
        assertTrue(heartbeat.get("hbTime").getAsLong() > 0);
    }

    @Test
    public void k7_clockOffsetToTheBackendIsStored() throws Exception {
        sdk.registered();
        sdk.server.setClockOffsetMillis(-3_600_000);

        assertEquals(Result.success(), sdk.run(HeartbeatTimeDifferenceWorker.class));

        assertEquals(3_600_000, HeartbeatPrefs.getInstance(sdk.app).getBeTimeDifference(), 10_000);
    }

    @Test
    public void k8_defensiveRulesDeleteTestsOlderThanTheMaximumAge() throws Exception {
        sdk.registered();
        sdk.store(EventType.ON_CELL_CHANGE, 40 * SdkTestSupport.DAY);
        sdk.store(EventType.ON_TIME, SdkTestSupport.HOUR);

        assertEquals(Result.success(), sdk.run(DefensiveRulesWorker.class));

        assertEquals(Collections.singletonList("OnTime"), sdk.storedEvents());
    }

    @Test
    public void k9_speedTestMeasuresAgainstTheConfiguredServerAndSendsTheResult() throws Exception {
        sdk.registered();
        sdk.configure("speedtestAddress", sdk.server.speedTestUrl());
        shadowOf(sdk.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(1.29);
        here.setLongitude(103.85);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) sdk.app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        assertEquals(Result.success(), sdk.run(SpeedTestPeriodicWorker.class));
        SdkTestSupport.await(() -> !sdk.server.tests().isEmpty());

        // Robolectric has no traffic counters, so the speeds come out 0: the bytes served show the test ran.
        assertTrue(sdk.server.downloadedBytes() > 0);
        assertTrue(sdk.server.uploadedBytes() > 0);
        assertEquals("OnSpeedTest", sdk.server.tests().get(0).body.getAsJsonObject().get("eventType").getAsString());
    }

    @Test
    public void k10_npsFromTheHostAppIsSentThroughTheIntentService() throws Exception {
        sdk.registered();
        Intent nps = new Intent(SendNpsReceiver.getSendNpsAction(sdk.app))
                .putExtra("extra_nps_value", (short) 12).putExtra("extra_nps_comment", "fast");

        sdk.app.sendBroadcast(nps);
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildService(CCIntentService.class, shadowOf(sdk.app).getNextStartedService()).create().startCommand(0, 1);
        SdkTestSupport.await(() -> !sdk.server.npsSubmissions().isEmpty());

        SdkServer.Received received = sdk.server.npsSubmissions().get(0);
        assertEquals("instance-1", received.instanceId);
        assertEquals(10, received.body.getAsJsonObject().get("rating").getAsInt());
        assertEquals("fast", received.body.getAsJsonObject().get("comment").getAsString());
    }

    @Test
    public void k11_pushCommandsStopAndRestartTheSdk() throws Exception {
        sdk.registered();
        assertTrue(TallenexInit.startTalleNex(sdk.app, 0));
        assertEquals(Collections.singletonList(WorkInfo.State.ENQUEUED), sdk.work("sendDataWork"));

        sdk.push("YOUR_SENDER_ID", "KILL_SERVICE");
        assertFalse(ConfigurationManager.getInstance().getTallenexSdkOn());
        assertEquals(Collections.singletonList(WorkInfo.State.CANCELLED), sdk.work("sendDataWork"));
        assertEquals(Collections.singletonList(WorkInfo.State.ENQUEUED), sdk.work("configPullWork"));

        sdk.push("YOUR_SENDER_ID", "START_SERVICE");
        assertTrue(ConfigurationManager.getInstance().getTallenexSdkOn());
        assertTrue(sdk.work("sendDataWork").contains(WorkInfo.State.ENQUEUED));
    }
}
