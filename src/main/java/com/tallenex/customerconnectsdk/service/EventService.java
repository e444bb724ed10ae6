package com.tallenex.customerconnectsdk.service;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.SubscriptionInfo;
import android.telephony.TelephonyManager;

import com.tallenex.customerconnectsdk.configuration.ConfigurationManager;
import com.tallenex.customerconnectsdk.dbtasks.AsyncReportRepository;
import com.tallenex.customerconnectsdk.dbtasks.HeartbeatRepository;
import com.tallenex.customerconnectsdk.dbtasks.TestRepository;
import com.tallenex.customerconnectsdk.model.BatteryData;
import com.tallenex.customerconnectsdk.model.CellSignalStrength2;
import com.tallenex.customerconnectsdk.model.ConnectionState;
import com.tallenex.customerconnectsdk.model.DeviceData;
import com.tallenex.customerconnectsdk.model.DeviceInfo;
import com.tallenex.customerconnectsdk.model.EventType;
import com.tallenex.customerconnectsdk.model.GlobalCellId;
import com.tallenex.customerconnectsdk.model.HeartBeatStats;
import com.tallenex.customerconnectsdk.model.LocationData;
import com.tallenex.customerconnectsdk.model.NetworkData;
import com.tallenex.customerconnectsdk.model.ServiceData;
import com.tallenex.customerconnectsdk.model.ServiceRecord;
import com.tallenex.customerconnectsdk.model.SpeedTestData;
import com.tallenex.customerconnectsdk.model.TestData;
import com.tallenex.customerconnectsdk.model.WifiData;
import com.tallenex.customerconnectsdk.preferences.HeartbeatPrefs;
import com.tallenex.customerconnectsdk.preferences.LocationPrefs;
import com.tallenex.customerconnectsdk.preferences.MainPrefs;
import com.tallenex.customerconnectsdk.preferences.TestPrefs;
import com.tallenex.customerconnectsdk.util.AirplaneModeChecker;
import com.tallenex.customerconnectsdk.util.CCLog;
import com.tallenex.customerconnectsdk.util.SdkState;
import com.tallenex.customerconnectsdk.util.SimUtils;
import com.tallenex.customerconnectsdk.util.TelephonyHelper;
import com.tallenex.customerconnectsdk.util.ValueSanitizer;
import com.tallenex.customerconnectsdk.util.VersionUtils;
import com.tallenex.customerconnectsdk.webservice.ResponseCallback;
import com.tallenex.customerconnectsdk.webservice.WebServiceClient;
import com.tallenex.customerconnectsdk.webservice.request.IssueResolveRequest;
import com.tallenex.customerconnectsdk.webservice.response.ApiResponse;
import com.tallenex.customerconnectsdk.webservice.response.HeartbeatResponse;
import com.tallenex.customerconnectsdk.webservice.response.IssueResolveResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Builds, stores and sends the SDK's events (tests). Stored tests carry their EventType label; a
 * test waits with status 0 until it is sent, and is deleted once the backend accepted it.
 * Callbacks of the repositories and of the web service run on the main thread.
 */
public class EventService {
    private static final EventService instance = new EventService();

    /** Test waiting to be sent. */
    private static final int STATUS_PENDING = 0;
    /** Test the backend refused; it is sent again once it is a day old. */
    private static final int STATUS_FAILED = 1;

    private final TestRepository testRepository = new TestRepository();
    private final AsyncReportRepository reportRepository = new AsyncReportRepository();
    private final HeartbeatRepository heartbeatRepository = new HeartbeatRepository();

    public interface ResultCallback {
        void onResult(TestData testData);
    }

    public interface DoneCallback {
        void onDone();
    }

    public interface CheckCallback {
        void onCheck(boolean canSend);
    }

    public interface CompletionListener {
        void onComplete();
    }

    private EventService() {
    }

    public static EventService getInstance() {
        return instance;
    }

    private static void notifyResult(ResultCallback callback, TestData testData) {
        if (callback != null) {
            callback.onResult(testData);
        }
    }

    // ---------------------------------------------------------------- collection

    /**
     * A new event of the given type with the device, battery, Wi-Fi, last location and network
     * data of this moment, stamped now.
     */
    public TestData createEvent(Context context, EventType eventType) {
        TestData testData = new TestData();
        testData.setInstanceId(MainPrefs.getInstance(context).getInstanceId());
        testData.setEventType(eventType.toString());
        testData.setTestTimestamp(System.currentTimeMillis());
        testData.setCcAppVersion(VersionUtils.getAppVersion(context));
        testData.setTestStatus(STATUS_PENDING);
        testData.setDevice(collectDeviceInfo(context));
        testData.setDeviceTest(collectDeviceData(context));
        testData.setBatteryData(collectBatteryData(context));
        testData.setWifiData(collectWifiData(context));
        testData.setSpeedTestData(new SpeedTestData());
        testData.setLocationData(toLocationModel(LocationPrefs.getInstance(context).getPrevLocation()));
        testData.setSubIds(collectNetworkData(context, eventType, null));
        return testData;
    }

    private DeviceInfo collectDeviceInfo(Context context) {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setAndroidId(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        deviceInfo.setManufacturer(Build.MANUFACTURER);
        deviceInfo.setModel(Build.MODEL);
        deviceInfo.setOs("Android");
        deviceInfo.setVersion(Build.VERSION.RELEASE);
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        deviceInfo.setNumberOfSimCardSlots(telephonyManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? telephonyManager.getPhoneCount() : 1);
        return deviceInfo;
    }

    private DeviceData collectDeviceData(Context context) {
        DeviceData deviceData = new DeviceData();
        deviceData.setTimeSinceBoot(SystemClock.elapsedRealtime());
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        deviceData.setScreenOn(powerManager != null && powerManager.isInteractive());
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        deviceData.setFreeStorage((double) statFs.getAvailableBytes());
        long rxTotal = TrafficStats.getTotalRxBytes();
        long txTotal = TrafficStats.getTotalTxBytes();
        long rxMobile = TrafficStats.getMobileRxBytes();
        long txMobile = TrafficStats.getMobileTxBytes();
        deviceData.setRxDataMobile(rxMobile);
        deviceData.setTxDataMobile(txMobile);
        deviceData.setRxDataWifi(rxTotal >= 0 && rxMobile >= 0 ? rxTotal - rxMobile : rxTotal);
        deviceData.setTxDataWifi(txTotal >= 0 && txMobile >= 0 ? txTotal - txMobile : txTotal);
        String activeApp = MainPrefs.getInstance(context).getPreviousActiveApp();
        deviceData.setActiveApp(activeApp == null || activeApp.isEmpty() ? null : activeApp);
        return deviceData;
    }

    private BatteryData collectBatteryData(Context context) {
        BatteryData batteryData = new BatteryData();
        Intent battery = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery != null) {
            int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            if (level >= 0 && scale > 0) {
                batteryData.setBatteryLevel(ValueSanitizer.validatePercent(level * 100.0 / scale));
            }
            batteryData.setBatteryStatus(battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1));
            batteryData.setBatteryHealth(battery.getIntExtra(BatteryManager.EXTRA_HEALTH, -1));
            int plugged = battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
            batteryData.setPowerPlug(plugged != 0);
            batteryData.setChargeType(plugged);
            batteryData.setBatteryVoltage((double) battery.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1));
            batteryData.setBatteryTemperature(battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10.0);
            batteryData.setBatteryTechnology(battery.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY));
        }
        BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        if (batteryManager != null) {
            batteryData.setChargeCurrent((double) batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW));
        }
        return batteryData;
    }

    private WifiData collectWifiData(Context context) {
        WifiData wifiData = new WifiData();
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager != null ? wifiManager.getConnectionInfo() : null;
        if (wifiInfo != null && wifiInfo.getNetworkId() != -1) {
            wifiData.setBssid(wifiInfo.getBSSID());
            wifiData.setFrequency(wifiInfo.getFrequency());
            wifiData.setHiddenSsid(wifiInfo.getHiddenSSID());
            int ip = wifiInfo.getIpAddress();
            wifiData.setIpAddress(ValueSanitizer.nullIfZeroIp((ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff)));
            wifiData.setLinkSpeed(wifiInfo.getLinkSpeed());
            wifiData.setMacAddress(wifiInfo.getMacAddress());
            wifiData.setNetworkId(wifiInfo.getNetworkId());
            wifiData.setRssi(wifiInfo.getRssi());
            wifiData.setSsid(AirplaneModeChecker.getSsid(wifiManager));
        }
        return wifiData;
    }

    /**
     * One entry per active SIM, or only the given subscription's. Without an active SIM one entry
     * without a subscription id holds the serving cell, so the event is still stored.
     */
    public List<NetworkData> collectNetworkData(Context context, EventType eventType, Integer subscriptionId) {
        List<NetworkData> result = new ArrayList<>();
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        List<GlobalCellId> cells = GlobalCellId.getCurrentCells(context, telephonyManager);
        List<SubscriptionInfo> subscriptions = SimUtils.getActiveSubscriptionInfoList(context);
        for (SubscriptionInfo subscription : subscriptions) {
            if (subscription == null || (subscriptionId != null && subscription.getSubscriptionId() != subscriptionId)) {
                continue;
            }
            TelephonyManager subTelephonyManager = SimUtils.createTelephonyManagerForSub(context, subscription, telephonyManager);
            if (subTelephonyManager == null) {
                subTelephonyManager = telephonyManager;
            }
            NetworkData networkData = new NetworkData();
            networkData.setSubscriptionId(subscription.getSubscriptionId());
            networkData.setSimSlotIndex(subscription.getSimSlotIndex());
            networkData.setIccid(SimUtils.getIccId(context, subscription));
            networkData.setImsi(SimUtils.getCarrierCode(context, subTelephonyManager, subscription));
            networkData.setMsisdn(AirplaneModeChecker.getPhoneNumber(context));
            networkData.setImei(ValueSanitizer.validateNumeric(com.tallenex.customerconnectsdk.util.DeviceInfo.getImei(context)));
            networkData.setSimMccMnc(SimUtils.buildMccMnc(context, subscription));
            fillServiceData(context, networkData.getServiceData(), subTelephonyManager, subscription,
                    SimUtils.findMatchingCell(cells, subscription));
            networkData.truncateFields();
            result.add(networkData);
        }
        if (result.isEmpty()) {
            NetworkData networkData = new NetworkData();
            networkData.setImei(ValueSanitizer.validateNumeric(com.tallenex.customerconnectsdk.util.DeviceInfo.getImei(context)));
            networkData.setMsisdn(AirplaneModeChecker.getPhoneNumber(context));
            fillServiceData(context, networkData.getServiceData(), telephonyManager, null, cells.isEmpty() ? null : cells.get(0));
            networkData.truncateFields();
            result.add(networkData);
        }
        return result;
    }

    private void fillServiceData(Context context, ServiceData serviceData, TelephonyManager telephonyManager,
                                 SubscriptionInfo subscription, GlobalCellId cell) {
        serviceData.setServiceCollectionTime(System.currentTimeMillis());
        serviceData.setConnectionType(getConnectionType(context));
        if (telephonyManager != null) {
            serviceData.setNetworkOperatorName(telephonyManager.getNetworkOperatorName());
            serviceData.setRoaming(SimUtils.isRoamingState(context, telephonyManager, subscription));
            serviceData.setCurrentPhoneType(TelephonyHelper.getPhoneTypeName(context, telephonyManager));
            serviceData.setServiceState(ConnectionState.fromServiceStateCode(
                    TelephonyHelper.getServiceStateCode(subscription, telephonyManager, context)).name());
            serviceData.setRilDataTechnology(ValueSanitizer.validateNetworkType(
                    TelephonyHelper.getRilDataTechnology(context, telephonyManager, subscription), cell));
            serviceData.setRilVoiceTechnology(ValueSanitizer.validateNetworkType(
                    TelephonyHelper.getRilVoiceTechnology(context, telephonyManager, subscription), cell));
        }
        if (cell == null) {
            return;
        }
        serviceData.setGlobalCellId(cell.getGlobalId());
        serviceData.setMcc(cell.getMcc2());
        serviceData.setMnc(cell.getMnc2());
        serviceData.setLac(cell.getLac());
        serviceData.setTac(cell.getTac());
        serviceData.setCellId(cell.getCellId());
        serviceData.setNci(cell.getNci());
        serviceData.setArfcn(cell.getArfcn());
        serviceData.setEarfcn(cell.getEarfcn());
        serviceData.setUarfcn(cell.getUarfcn());
        serviceData.setNrArfcn(cell.getNrarfcn());
        serviceData.setPsc(cell.getPsc());
        serviceData.setPci(cell.getPci());
        serviceData.setBsic(cell.getBsic());
        serviceData.setBandwidth(cell.getBandwidth());
        serviceData.setCellType(cell.getRadioType());
        serviceData.setNetworkDataAge(cell.getAgeMillis());
        if (cell.getOperatorName() != null) {
            serviceData.setNetworkOperatorName(cell.getOperatorName());
        }
        CellSignalStrength2 signal = cell.getCellSignalStrength();
        if (signal != null) {
            serviceData.setRssi(signal.getRssi());
            serviceData.setRscp(signal.getRscp());
            serviceData.setEcNo(signal.getEcNo());
            serviceData.setRsrp(signal.getRsrp());
            serviceData.setRsrq(signal.getRsrq());
            serviceData.setSnr(signal.getSnr());
            serviceData.setCqi(signal.getCqi());
            serviceData.setRxLev(signal.getRxLev());
            serviceData.setRxQual(signal.getRxQual());
            serviceData.setSsRsrp(signal.getSsRsrp());
            serviceData.setSsRsrq(signal.getSsRsrq());
            serviceData.setSsSnr(signal.getSsSnr());
            serviceData.setCsiRsrp(signal.getCcRsrp());
            serviceData.setCsiRsrq(signal.getCsiRsrq());
            serviceData.setCsiSnr(signal.getCsiSnr());
            serviceData.setTimingAdvance(signal.getAdvance());
        }
    }

    private static String getConnectionType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        if (activeNetwork == null || !activeNetwork.isConnectedOrConnecting()) {
            return "NONE";
        }
        return activeNetwork.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }

    public LocationData toLocationModel(Location location) {
        LocationData locationData = new LocationData();
        if (location == null) {
            return locationData;
        }
        locationData.setLatitude(location.getLatitude());
        locationData.setLongitude(location.getLongitude());
        locationData.setAltitude(location.getAltitude());
        locationData.setLocationAccuracy(ValueSanitizer.getValidAccuracy(location));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && location.hasVerticalAccuracy()) {
            locationData.setVerticalAccuracyMeters((double) location.getVerticalAccuracyMeters());
        }
        locationData.setLocationTimestamp(location.getTime());
        locationData.setLocationProvider(location.getProvider());
        return locationData;
    }

    // ---------------------------------------------------------------- events

    /**
     * Records the current network state; see checkCellChange.
     */
    public void recordEventAt(Context context, Long timestamp, ResultCallback callback) {
        checkCellChange(context, timestamp, null, callback);
    }

    /**
     * Takes the current state, with the given fix as its location, and saves an ON_CELL_CHANGE
     * event at timestamp (now when null) when a SIM's serving cell differs from the last one seen.
     * The callback gets the state, after the cell change event is stored, or null when the SDK may
     * not collect.
     */
    public void checkCellChange(final Context context, Long timestamp, Location location, final ResultCallback callback) {
        if (!SdkState.canCollectData(context)) {
            notifyResult(callback, null);
            return;
        }
        final TestData testData = createEvent(context, EventType.ON_CELL_CHANGE);
        if (location != null) {
            testData.setLocationData(toLocationModel(location));
        }
        boolean cellChanged = false;
        for (NetworkData networkData : testData.getSubIds()) {
            String gcid = networkData.getServiceData().getGlobalCellId();
            if (gcid == null) {
                continue;
            }
            MainPrefs prefs = MainPrefs.getInstance(context);
            String previousGcid = prefs.getPrevGcid(networkData.getSubscriptionId());
            if (!gcid.equals(previousGcid)) {
                // The first cell seen only becomes the reference.
                cellChanged |= previousGcid != null && !previousGcid.isEmpty();
                prefs.setPrevGcid(networkData.getSubscriptionId(), gcid);
            }
        }
        if (cellChanged) {
            long time = timestamp != null ? timestamp : System.currentTimeMillis();
            saveEvent(context, time, testData, EventType.ON_CELL_CHANGE, new ResultCallback() {
                @Override
                public void onResult(TestData saved) {
                    notifyResult(callback, testData);
                }
            }, false);
        } else {
            notifyResult(callback, testData);
        }
    }

    /**
     * Stores the event under the given type and time. Nothing is stored for a null event, while the
     * SDK may not collect, or when the type's trigger is off; the callback is called in every case.
     * sendNow sends the stored tests right after.
     */
    public void saveEvent(final Context context, long timestamp, final TestData testData, EventType eventType,
                          final ResultCallback callback, final boolean sendNow) {
        if (testData == null || !SdkState.canCollectData(context)
                || ConfigurationManager.getInstance().getExcludedTriggers().contains(eventType.toString())) {
            CCLog.d(context, "EVENT NOT SAVED: " + eventType);
            notifyResult(callback, testData);
            return;
        }
        testData.setEventType(eventType.toString());
        testData.setTestTimestamp(timestamp);
        testData.setTestStatus(STATUS_PENDING);
        if (testData.getInstanceId() == null) {
            testData.setInstanceId(MainPrefs.getInstance(context).getInstanceId());
        }
        ValueSanitizer.sanitizeSpeedTest(testData);
        testData.trimToLimits();
        testRepository.saveTest(context, testData, new com.tallenex.customerconnectsdk.dbtasks.ResultCallback<List<Long>>() {
            @Override
            public void onResult(List<Long> ids) {
                CCLog.d(context, "EVENT SAVED: " + testData.getEventType() + " ids: " + ids);
                if (sendNow) {
                    sendTests(context, null);
                }
                notifyResult(callback, testData);
            }
        });
    }

    /**
     * Records a measured speed test (ON_DRIVE_TEST during a drive test) for one SIM, or for each
     * when subscriptionId is null, and sends it at once.
     */
    public void saveAndSendSpeedTest(Context context, String driveTestId, SpeedTestData speedTestData, boolean manualTest,
                                     Integer subscriptionId, ResultCallback callback) {
        EventType eventType = driveTestId != null && TestPrefs.getInstance(context).isDriveModeActive()
                ? EventType.ON_DRIVE_TEST : EventType.ON_SPEED_TEST;
        TestData testData = createEvent(context, eventType);
        testData.setDriveTestId(driveTestId);
        testData.setSpeedTestData(speedTestData != null ? speedTestData : new SpeedTestData());
        if (subscriptionId != null) {
            testData.setSubIds(collectNetworkData(context, eventType, subscriptionId));
        }
        CCLog.d(context, "SAVE SPEED TEST manual: " + manualTest + " " + testData.getSpeedTestData());
        saveEvent(context, System.currentTimeMillis(), testData, eventType, callback, true);
    }

    // ---------------------------------------------------------------- drive test

    /**
     * Turns drive mode on and starts high accuracy location updates; false when they cannot run.
     */
    public boolean startDriveTest(Context context) {
        TestPrefs.getInstance(context).setDriveModeActive(true);
        return FusedLocationService.getInstance(context).startHighAccuracyUpdates();
    }

    public void stopDriveTest(Context context) {
        TestPrefs.getInstance(context).setDriveModeActive(false);
        FusedLocationService.getInstance(context).stopHighAccuracyUpdates();
    }

    /**
     * Stores one drive test record of the current state under the drive test id.
     */
    public void createDriveTest(Context context, String driveTestId, final CompletionListener listener) {
        TestData testData = createEvent(context, EventType.ON_DRIVE_TEST);
        testData.setDriveTestId(driveTestId);
        saveEvent(context, System.currentTimeMillis(), testData, EventType.ON_DRIVE_TEST, new ResultCallback() {
            @Override
            public void onResult(TestData testData) {
                if (listener != null) {
                    listener.onComplete();
                }
            }
        }, false);
    }

    // ---------------------------------------------------------------- problem reports

    /**
     * Stores an ON_PROBLEM_REPORT test with the speed test and location, and a report row that
     * points at it; the report is sent by the report worker.
     */
    public void reportProblem(final Context context, final String comment, final String category, final String duration,
                              SpeedTestData speedTestData, Location location, Integer subscriptionId,
                              final ResultCallback callback) {
        final TestData testData = createEvent(context, EventType.ON_PROBLEM_REPORT);
        testData.setSpeedTestData(speedTestData != null ? speedTestData : new SpeedTestData());
        if (location != null) {
            testData.setLocationData(toLocationModel(location));
        }
        if (subscriptionId != null) {
            testData.setSubIds(collectNetworkData(context, EventType.ON_PROBLEM_REPORT, subscriptionId));
        }
        testData.setTestTimestamp(System.currentTimeMillis());
        ValueSanitizer.sanitizeSpeedTest(testData);
        testData.trimToLimits();
        testRepository.saveTest(context, testData, new com.tallenex.customerconnectsdk.dbtasks.ResultCallback<List<Long>>() {
            @Override
            public void onResult(List<Long> ids) {
                List<ServiceRecord> reports = new ArrayList<>();
                if (ids != null) {
                    for (Long id : ids) {
                        if (id != null && id >= 0) {
                            ServiceRecord report = new ServiceRecord();
                            report.setLastAttemptTime(testData.getTestTimestamp());
                            report.setSourceName(comment);
                            report.setTargetName(category);
                            report.setDetailText(duration);
                            report.setElapsedTime(id);
                            reports.add(report);
                        }
                    }
                }
                reportRepository.save(context, reports, new com.tallenex.customerconnectsdk.dbtasks.ResultCallback<List<Long>>() {
                    @Override
                    public void onResult(List<Long> result) {
                        com.tallenex.customerconnectsdk.service.worker.SendReportsAndHBWorker.scheduleSendReports(context);
                        EventService.notifyResult(callback, testData);
                    }
                });
            }
        });
    }

    // ---------------------------------------------------------------- sending

    /**
     * Sends the stored tests, problem reports excepted, one at a time when the send conditions
     * and the backend allow it. An accepted test is deleted; a refused one is marked failed.
     */
    public void sendTests(final Context context, final DoneCallback callback) {
        ConfigurationManager.getInstance().canSendData(context, new CheckCallback() {
            @Override
            public void onCheck(boolean canSend) {
                if (!canSend) {
                    done(callback);
                    return;
                }
                testRepository.saveByType(context, EventType.ON_PROBLEM_REPORT, new com.tallenex.customerconnectsdk.dbtasks.ResultCallback<List<Long>>() {
                    @Override
                    public void onResult(List<Long> ids) {
                        CCLog.d(context, "SENDING " + (ids != null ? ids.size() : 0) + " TESTS");
                        sendNextTest(context, ids != null ? ids.iterator() : null, callback);
                    }
                });
            }
        });
    }

    private static void done(DoneCallback callback) {
        if (callback != null) {
            callback.onDone();
        }
    }

    private void sendNextTest(final Context context, final Iterator<Long> ids, final DoneCallback callback) {
        if (ids == null || !ids.hasNext()) {
            TestPrefs.getInstance(context).setLastBatchSent(System.currentTimeMillis());
            done(callback);
            return;
        }
        final long id = ids.next();
        testRepository.loadTest(context, id, new com.tallenex.customerconnectsdk.dbtasks.ResultCallback<TestData>() {
            @Override
            public void onResult(final TestData testData) {
                if (testData == null) {
                    sendNextTest(context, ids, callback);
                    return;
                }
                new WebServiceClient().postTest(testData, new ResponseCallback<ApiResponse>() {
                    @Override
                    public void onResponse(String requestCode, ApiResponse result, Exception exception) {
                        HeartbeatManager.saveBackendTime(context, result);
                        if (result != null && result.isSuccess()) {
                            HeartbeatPrefs.getInstance(context).setLastTimeSendSuccess(System.currentTimeMillis());
                            testRepository.deleteById(context, id, new com.tallenex.customerconnectsdk.dbtasks.ResultCallback<Integer>() {
                                @Override
                                public void onResult(Integer count) {
                                    sendNextTest(context, ids, callback);
                                }
                            });
                        } else {
                            CCLog.w(context, "TEST " + id + " NOT SENT: " + exception);
                            testData.setTestStatus(STATUS_FAILED);
                            testRepository.deleteTest(context, testData, new com.tallenex.customerconnectsdk.dbtasks.ResultCallback<Void>() {
                                @Override
                                public void onResult(Void nothing) {
                                    sendNextTest(context, ids, callback);
                                }
                            });
                        }
                    }
                }, context);
            }
        });
    }

    /**
     * Sends the stored problem reports, each with its test, then the stored heartbeats. What the
     * backend accepted is deleted. The listener is called once everything was tried.
     */
    public void sendReports(final Context context, final HeartbeatManager.CompletionListener listener) {
        reportRepository.getAll(context, new com.tallenex.customerconnectsdk.dbtasks.ResultCallback<List<ServiceRecord>>() {
            @Override
            public void onResult(List<ServiceRecord> reports) {
                sendNextReport(context, reports != null ? reports.iterator() : null, listener);
            }
        });
    }

    private void sendNextReport(final Context context, final Iterator<ServiceRecord> reports,
                                final HeartbeatManager.CompletionListener listener) {
        if (reports == null || !reports.hasNext()) {
            heartbeatRepository.loadAllHeartbeatIds(context, new com.tallenex.customerconnectsdk.dbtasks.ResultCallback<List<Long>>() {
                @Override
                public void onResult(List<Long> ids) {
                    sendNextHeartbeat(context, ids != null ? ids.iterator() : null, listener);
                }
            });
            return;
        }
        final ServiceRecord report = reports.next();
        // The report row keeps its id in the attempt count and its test id in the elapsed time.
        final long reportId = report.getAttemptCount();
        final long testId = report.getElapsedTime();
        testRepository.loadTest(context, testId, new com.tallenex.customerconnectsdk.dbtasks.ResultCallback<TestData>() {
            @Override
            public void onResult(TestData testData) {
                IssueResolveRequest request = new IssueResolveRequest(report.getSourceName(), report.getTargetName(),
                        report.getDetailText(), report.getLastAttemptTime(), testData);
                new WebServiceClient().resolveIssues(request, new ResponseCallback<IssueResolveResponse>() {
                    @Override
                    public void onResponse(String requestCode, IssueResolveResponse result, Exception exception) {
                        HeartbeatManager.saveBackendTime(context, result);
                        if (result != null && result.isSuccess()) {
                            reportRepository.deleteById(context, reportId, new com.tallenex.customerconnectsdk.dbtasks.ResultCallback<Integer>() {
                                @Override
                                public void onResult(Integer count) {
                                    testRepository.deleteById(context, testId, new com.tallenex.customerconnectsdk.dbtasks.ResultCallback<Integer>() {
                                        @Override
                                        public void onResult(Integer count) {
                                            sendNextReport(context, reports, listener);
                                        }
                                    });
                                }
                            });
                        } else {
                            CCLog.w(context, "REPORT " + reportId + " NOT SENT: " + exception);
                            sendNextReport(context, reports, listener);
                        }
                    }
                }, context);
            }
        });
    }

    private void sendNextHeartbeat(final Context context, final Iterator<Long> ids,
                                   final HeartbeatManager.CompletionListener listener) {
        if (ids == null || !ids.hasNext()) {
            if (listener != null) {
                listener.onComplete();
            }
            return;
        }
        final long id = ids.next();
        heartbeatRepository.loadHeartbeat(context, id, new com.tallenex.customerconnectsdk.dbtasks.ResultCallback<HeartBeatStats>() {
            @Override
            public void onResult(HeartBeatStats heartBeatStats) {
                if (heartBeatStats == null) {
                    sendNextHeartbeat(context, ids, listener);
                    return;
                }
                // The heartbeat table has no instance id column, so the id is stamped on sending.
                heartBeatStats.setInstanceId(MainPrefs.getInstance(context).getInstanceId());
                new WebServiceClient().sendHeartbeat(new ResponseCallback<HeartbeatResponse>() {
                    @Override
                    public void onResponse(String requestCode, HeartbeatResponse result, Exception exception) {
                        HeartbeatManager.saveBackendTime(context, result);
                        if (result != null && result.isSuccess()) {
                            heartbeatRepository.deleteHeartbeat(context, id, new com.tallenex.customerconnectsdk.dbtasks.ResultCallback<Integer>() {
                                @Override
                                public void onResult(Integer count) {
                                    sendNextHeartbeat(context, ids, listener);
                                }
                            });
                        } else {
                            CCLog.w(context, "HEARTBEAT " + id + " NOT SENT: " + exception);
                            sendNextHeartbeat(context, ids, listener);
                        }
                    }
                }, heartBeatStats, context);
            }
        });
    }
}
