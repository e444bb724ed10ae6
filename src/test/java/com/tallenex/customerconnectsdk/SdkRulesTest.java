package com.tallenex.customerconnectsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.provider.Settings;
import android.telephony.CellInfoCdma;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import androidx.work.ListenableWorker.Result;
import androidx.work.WorkInfo;

import com.tallenex.customerconnectsdk.configuration.ConfigurationManager;
import com.tallenex.customerconnectsdk.model.EventType;
import com.tallenex.customerconnectsdk.model.ServiceData;
import com.tallenex.customerconnectsdk.preferences.TestPrefs;
import com.tallenex.customerconnectsdk.service.EventService;
import com.tallenex.customerconnectsdk.service.worker.DefensiveRulesWorker;
import com.tallenex.customerconnectsdk.service.worker.HeartbeatTimeDifferenceWorker;
import com.tallenex.customerconnectsdk.service.worker.OnTimeEventWorker;
import com.tallenex.customerconnectsdk.service.worker.SendDataWorker;
import com.tallenex.customerconnectsdk.util.TallenexInit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The rules, branches and error paths the SDK's jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
// A bare host application: the SDK depends on nothing in the app (the app starts it in AppStartTest).
@Config(application = Application.class)
public class SdkRulesTest {
    private SdkTestSupport sdk;

    @Before
    public void setUp() throws Exception {
        sdk = new SdkTestSupport();
        sdk.registered();
    }

    @After
    public void tearDown() {
        sdk.close();
    }

    @Test
    public void placeholderKeyIsRefusedAndExpiredTokensAreRefreshedWithTheLatestRefreshToken() throws Exception {
        assertFalse(TallenexInit.saveApiKey(sdk.app, "YOUR_TALLENEX_API_KEY"));

        for (int call = 0; call < 3; call++) {
            assertEquals(Result.success(), sdk.run(HeartbeatTimeDifferenceWorker.class));
            sdk.server.expireTokens();
        }

        assertEquals(Arrays.asList("password", "refresh_token", "refresh_token"), sdk.server.tokenGrants());
    }

    @Test
    public void storedTestsWaitForAHealthyBackendAndANetworkTheScanModeAllows() throws Exception {
        sdk.store(EventType.ON_TIME, SdkTestSupport.HOUR);

        sdk.server.setHealthy(false);
        sdk.run(SendDataWorker.class);
        sdk.server.setHealthy(true);
        sdk.configure("scanMode", ConfigurationManager.SCAN_MODE_SAVE_NETWORK); // Robolectric is on mobile data
        sdk.run(SendDataWorker.class);

        assertEquals(Collections.emptyList(), sdk.server.tests());
        assertEquals(Collections.singletonList("OnTime"), sdk.storedEvents());
    }

    @Test
    public void onTimeEventsFollowTheTriggerSwitchAndTheInterval() throws Exception {
        sdk.configure("timeTriggerOn", false);
        sdk.run(OnTimeEventWorker.class);
        assertEquals(Collections.emptyList(), sdk.storedEvents());

        sdk.configure("timeTriggerOn", true);
        TestPrefs.getInstance(sdk.app).setLastOnTimeEventCreated(0);
        sdk.run(OnTimeEventWorker.class);
        sdk.run(OnTimeEventWorker.class); // within three quarters of the interval: skipped

        assertEquals(Collections.singletonList("OnTime"), sdk.storedEvents());
    }

    @Test
    public void maximumCountSparesDriveTestsAndProblemReports() throws Exception {
        sdk.configure("maxNumberCollectedTests", 1);
        sdk.store(EventType.ON_DRIVE_TEST, 40 * SdkTestSupport.DAY);
        sdk.store(EventType.ON_PROBLEM_REPORT, 20 * SdkTestSupport.DAY);
        sdk.store(EventType.ON_TIME, 3 * SdkTestSupport.DAY);
        sdk.store(EventType.ON_CELL_CHANGE, SdkTestSupport.HOUR);

        sdk.run(DefensiveRulesWorker.class);

        assertEquals(Arrays.asList("OnDriveTest", "OnProblemReport"), sdk.storedEvents());
    }

    @Test
    public void installationDetailsAreSentAgainOnlyWhenTheyChange() throws Exception {
        Settings.Secure.putString(sdk.app.getContentResolver(), Settings.Secure.ANDROID_ID, "8af3c2d1e5b7a964");
        saveInstallation();
        saveInstallation();
        assertEquals(1, sdk.server.installationDetails().size());

        TallenexInit.setMsisdn(sdk.app, "6591234567");
        saveInstallation();

        assertEquals(2, sdk.server.installationDetails().size());
        assertEquals("+6591234567", sdk.server.installation("instance-1").get("msisdn"));
    }

    @Test
    public void pushCommandsFromOtherSendersAreIgnored_deleteDbAndPullConfigAct() throws Exception {
        sdk.store(EventType.ON_TIME, SdkTestSupport.HOUR);

        sdk.push("another-sender", "DELETE_DB");
        assertEquals(Collections.singletonList("OnTime"), sdk.storedEvents());
        sdk.push("YOUR_SENDER_ID", "DELETE_DB");
        assertEquals(Collections.emptyList(), sdk.storedEvents());

        sdk.push("YOUR_SENDER_ID", "PULL_CONFIG");
        assertEquals(Collections.singletonList(WorkInfo.State.ENQUEUED), sdk.work("oneTimeConfigPullWork"));
    }

    private void saveInstallation() throws InterruptedException {
        AtomicInteger answers = new AtomicInteger();
        ConfigurationManager.getInstance().saveOrUpdateInstallation(sdk.app, (code, response, e) -> answers.incrementAndGet());
        SdkTestSupport.await(() -> answers.get() == 1);
    }

    @Test
    public void aSimsEventSkipsACdmaCellAndTakesTheSimsOwnCellAndOperator() {
        shadowOf(sdk.app).grantPermissions("android.permission.ACCESS_COARSE_LOCATION", "android.permission.READ_PHONE_STATE");
        shadowOf(sdk.app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(1).setMcc("525").setMnc("03").buildSubscriptionInfo());
        ShadowTelephonyManager telephony = shadowOf(sdk.app.getSystemService(TelephonyManager.class));
        telephony.setNetworkOperatorName("M1");
        CellInfoCdma cdma = new CellInfoCdma();
        cdma.setRegistered(true);
        telephony.setAllCellInfo(Arrays.asList(cdma, CellInfoLteBuilder.newBuilder()
                .setRegistered(true).setCellIdentity(CellIdentityLteBuilder.newBuilder().setMcc("525").setMnc("03").setCi(4321).build()).build()));

        ServiceData service = EventService.getInstance().collectNetworkData(sdk.app, EventType.ON_TIME, null).get(0).getServiceData();
        assertEquals("525-03-4321", service.getGlobalCellId());
        // The cell names no operator, so the network's name stays.
        assertEquals("M1", service.getNetworkOperatorName());
    }
}
