package com.tallenex.customerconnectsdk.service;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;

import androidx.core.content.ContextCompat;

import com.tallenex.customerconnectsdk.configuration.ConfigurationManager;
import com.tallenex.customerconnectsdk.dbtasks.HeartbeatRepository;
import com.tallenex.customerconnectsdk.dbtasks.ResultCallback;
import com.tallenex.customerconnectsdk.dbtasks.TestRepository;
import com.tallenex.customerconnectsdk.dbtasks.mapping.Pair;
import com.tallenex.customerconnectsdk.model.HeartBeatStats;
import com.tallenex.customerconnectsdk.preferences.HeartbeatPrefs;
import com.tallenex.customerconnectsdk.preferences.LocationPrefs;
import com.tallenex.customerconnectsdk.util.CCLog;
import com.tallenex.customerconnectsdk.util.VersionUtils;
import com.tallenex.customerconnectsdk.webservice.response.ApiResponse;

/**
 * Records the SDK's health: the times the device was last on cellular, Wi-Fi, power and the
 * backend, and a heartbeat with them that the report worker sends.
 */
public class HeartbeatManager {
    private static final HeartbeatManager instance = new HeartbeatManager();

    private static final String[] REQUIRED_PERMISSIONS = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE};

    public interface CompletionListener {
        void onComplete();
    }

    private HeartbeatManager() {
    }

    public static HeartbeatManager getInstance() {
        return instance;
    }

    /**
     * Stores a heartbeat of the current state, unless heartbeats are off. The listener is called
     * in both cases, once the heartbeat is stored.
     */
    public void checkHeartbeatTimer(final Context context, final CompletionListener listener) {
        ConfigurationManager.getInstance().loadFromPrefIfNotLoaded(context);
        if (!ConfigurationManager.getInstance().isHeartbeatOn()) {
            CCLog.d(context, "Heartbeat is off");
            listener.onComplete();
            return;
        }
        final HeartbeatPrefs prefs = HeartbeatPrefs.getInstance(context);
        final HeartBeatStats stats = new HeartBeatStats();
        final long now = System.currentTimeMillis();
        stats.setHbTime(now);
        stats.setCcAppVersion(VersionUtils.getAppVersion(context));
        stats.setServiceStateOn(CCService.isRunning());
        stats.setLastConnectedToBackend(prefs.getLastTimeOnBackend());
        stats.setLastSendingSuccess(prefs.getLastTimeSendSuccess());
        stats.setLastConnectedToCellular(prefs.getLastTimeOnCellular());
        stats.setLastConnectedToCellularPower(prefs.getLastTimeOnCellularPower());
        stats.setLastConnectedToPower(prefs.getLastTimeOnPower());
        stats.setLastConnectedToWifi(prefs.getLastTimeOnWifi());
        stats.setLastConnectedToWifiPower(prefs.getLastTimeOnWifiPower());
        stats.setCurrentSendingConfig(prefs.getCurrentSendingConfig());
        stats.setBeTimeDifference(prefs.getBeTimeDifference());
        stats.setLastTimeBeTimeDifferenceCheck(prefs.getLastTimeBeTimeDifferenceCheck());
        Location location = LocationPrefs.getInstance(context).getPrevLocation();
        if (location != null) {
            stats.setLastKnowLatitude(location.getLatitude());
            stats.setLastKnowLongitude(location.getLongitude());
        }
        StringBuilder notGranted = new StringBuilder();
        for (String permission : REQUIRED_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                if (notGranted.length() > 0) notGranted.append(",");
                notGranted.append(permission.substring(permission.lastIndexOf('.') + 1));
            }
        }
        stats.setPermissionsNotGranted(notGranted.toString());

        new TestRepository().loadSummary(context, new ResultCallback<Pair>() {
            @Override
            public void onResult(Pair summary) {
                if (summary != null) {
                    stats.setNumberOfTestsInDatabase(summary.count);
                    stats.setLastTestTime(summary.timestamp);
                }
                new HeartbeatRepository().saveHeartbeat(context, stats, new ResultCallback<Long>() {
                    @Override
                    public void onResult(Long id) {
                        prefs.setHeartbeatTime(now);
                        CCLog.d(context, "Heartbeat saved: " + id);
                        listener.onComplete();
                    }
                });
            }
        });
    }

    /**
     * Stamps the last time the backend answered successfully.
     */
    public static void saveBackendTime(Context context, ApiResponse response) {
        if (response != null && response.isSuccess()) {
            HeartbeatPrefs.getInstance(context).setLastTimeOnBackend(System.currentTimeMillis());
        }
    }

    /**
     * The sending configuration (scan mode) in force.
     */
    public static void saveServiceId(Context context, String serviceId) {
        HeartbeatPrefs.getInstance(context).setCurrentSendingConfig(serviceId);
    }

    /** On cellular. */
    public static void saveTimestampE(Context context) {
        HeartbeatPrefs.getInstance(context).setLastTimeOnCellular(System.currentTimeMillis());
    }

    /** On cellular and on AC power. */
    public static void saveTimestampF(Context context) {
        HeartbeatPrefs.getInstance(context).setLastTimeOnCellularPower(System.currentTimeMillis());
    }

    /** On AC power. */
    public static void saveTimestampG(Context context) {
        HeartbeatPrefs.getInstance(context).setLastTimeOnPower(System.currentTimeMillis());
    }

    /** On Wi-Fi. */
    public static void saveTimestampH(Context context) {
        HeartbeatPrefs.getInstance(context).setLastTimeOnWifi(System.currentTimeMillis());
    }

    /** On Wi-Fi and on AC power. */
    public static void saveTimestampI(Context context) {
        HeartbeatPrefs.getInstance(context).setLastTimeOnWifiPower(System.currentTimeMillis());
    }
}
