/*
 * Holds the process-wide SDK configuration and the decisions built on it. It fills a Configuration
 * object from a backend response by reflection, saves it to shared preferences and derives the
 * list of switched-off event triggers. loadConfig fetches the response and applies it before the
 * caller hears back. applyConfigurations then compares the previous values with the new ones to
 * start or stop the SDK, reschedule workers, clear stored tests and push installation details,
 * counting down a caller's latch as each async step finishes. checkSendConditions and canSendData
 * decide whether collected data may be uploaded, from scan mode, network type, AC power and a
 * backend health check.
 */
package com.tallenex.customerconnectsdk.configuration;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import androidx.work.ExistingPeriodicWorkPolicy;

import com.tallenex.customerconnectsdk.dbtasks.ResultCallback;
import com.tallenex.customerconnectsdk.dbtasks.TestRepository;
import com.tallenex.customerconnectsdk.model.EventType;
import com.tallenex.customerconnectsdk.model.KeyedValue;
import com.tallenex.customerconnectsdk.model.SubscriberInfo;
import com.tallenex.customerconnectsdk.preferences.MainPrefs;
import com.tallenex.customerconnectsdk.service.EventService;
import com.tallenex.customerconnectsdk.service.HeartbeatManager;
import com.tallenex.customerconnectsdk.service.worker.SendDataWorker;
import com.tallenex.customerconnectsdk.service.worker.SpeedTestPeriodicWorker;
import com.tallenex.customerconnectsdk.util.CCLog;
import com.tallenex.customerconnectsdk.util.DeviceInfo;
import com.tallenex.customerconnectsdk.util.SimUtils;
import com.tallenex.customerconnectsdk.util.TallenexSdkController;
import com.tallenex.customerconnectsdk.util.ValueSanitizer;
import com.tallenex.customerconnectsdk.util.VersionUtils;
import com.tallenex.customerconnectsdk.webservice.ResponseCallback;
import com.tallenex.customerconnectsdk.webservice.WebServiceClient;
import com.tallenex.customerconnectsdk.webservice.response.ApiResponse;
import com.tallenex.customerconnectsdk.webservice.response.ConfigResponse;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Singleton class for manage configuration fields.
 */

public class ConfigurationManager {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static final ConfigurationManager ourInstance = new ConfigurationManager();

    /**
     * Scan mode values that the configured scanMode string is matched against in
     * checkSendConditions; any other value disallows sending.
     */
    public static final String SCAN_MODE_INSTANT = "instant";
    public static final String SCAN_MODE_SAVE_BATTERY = "save_battery";
    public static final String SCAN_MODE_SAVE_NETWORK = "save_network";
    public static final String SCAN_MODE_SAVE_NETWORK_AND_BATTERY = "save_network_and_battery";

    /**
     * Live configuration that reflection writes into and every getter reads; created on first
     * access by getConfiguration, not by the constructor.
     */
    private Configuration configuration;
    /**
     * Names of disabled triggers, replaced by a new list each time initExcludedTriggers runs; null
     * until first built.
     */
    private List<String> excludedTriggers;

    private ConfigurationManager() {
    }

    public static ConfigurationManager getInstance() {
        return ourInstance;
    }

    private boolean isCallEndedTriggerOn() {
        return getConfiguration().isCallEndedTriggerOn();
    }

    private boolean isDriveTestTriggerOn() {
        return getConfiguration().isDriveTestTriggerOn();
    }

    private boolean isSpeedTestTriggerOn() {
        return getConfiguration().isSpeedTestTriggerOn();
    }

    /**
     * Does nothing unless the response is non-null, successful and carries values; otherwise the
     * configuration, preferences and last-pull time stay as they were. Each key in the response is
     * matched by exact name to a field declared in Configuration and written by reflection, so a
     * new backend setting needs only a matching field of a supported type.
     */
    private void setConfigurationParametersFromResponse(Context context, ConfigResponse result) {
        if (result != null && result.isSuccess() && result.getConfigValues() != null) {
            CCLog.i(context, "Set configuration fields in version " + VersionUtils.getAppVersion(context));

            // take all the fields declared in Configuration class to know all the current supported fields
            List<Field> supportedFields = new ArrayList<>();
            try {
                // Non-static fields other than excludedTriggers form the expected set; whatever is
                // still in this list after the loop is reported as absent from the response.
                for (Field f : Configuration.class.getDeclaredFields()) {
                    if (!Modifier.isStatic(f.getModifiers()) && !"excludedTriggers".equals(f.getName())) {
                        supportedFields.add(f);
                    }
                }
            } catch (Exception e) {
                CCLog.e(context, "Error: cannot get list of declared field from " + Configuration.class.getName());
            }

            for (KeyedValue configField : result.getConfigValues()) {
                // check if the configuration field from BackEnd is supported and settable
                Field f;
                try {
                    // getDeclaredField also finds private fields, and setAccessible is needed to
                    // write them; a key with no matching field is logged and skipped.
                    f = Configuration.class.getDeclaredField(configField.getKey());
                    f.setAccessible(true);
                } catch (NoSuchFieldException e) {
                    CCLog.w(context, "Warning: configuration field " + configField.getKey() + " = " +
                            configField.getValue() + " not supported in " + Configuration.class.getName());
                    continue;
                }
                // set the field value at runtime
                try {
                    // Booleans parse the value's text, so true or "true" give true and anything
                    // else, such as "yes" or 1, gives false. Numeric fields need a Number value:
                    // an int field given 2.9 stores 2 because intValue truncates, while a numeric
                    // field given a String keeps its old value and reaches the warning branch.
                    if (f.getType().getName().equals(boolean.class.getName())) {
                        f.setBoolean(configuration, Boolean.parseBoolean(configField.getValue().toString()));
                    } else if (f.getType().getName().equals(double.class.getName()) && configField.getValue() instanceof Number) {
                        f.setDouble(configuration, ((Number) configField.getValue()).doubleValue());
                    } else if (f.getType().getName().equals(int.class.getName()) && configField.getValue() instanceof Number) {
                        f.setInt(configuration, ((Number) configField.getValue()).intValue());
                    } else if (f.getType().getName().equals(String.class.getName())) {
                        // A String field given a non-String value throws IllegalArgumentException,
                        // which the catch below logs without stopping the loop.
                        f.set(configuration, configField.getValue());
                    } else {
                        CCLog.w(context, "Warning: configuration field " + f.getName() + " of unsupported type " +
                                f.getType().getName() + " found.");
                    }
                    // Field equality compares declaring class, name and type, so the looked-up
                    // Field removes its listed twin; a key repeated in the response is written
                    // again with the later value winning, and its second removal fails and logs
                    // the warning below.
                    CCLog.v(context, "Successfully set configuration field " + f.getName() + " = " + configField.getValue());

                    // remove the field from the list of supported field
                    if (!supportedFields.remove(f)) {
                        CCLog.w(context, "Warning: configuration field " + f.getName() + " of type " +
                                f.getType().getName() + "not found in " + ConfigurationManager.class.getName());
                    }
                } catch (Throwable e) {
                    CCLog.e(context, "Error: cannot set configuration field "
                            + f.getName() + " of type " + f.getType().getName()
                            + " with value " + configField.getValue()
                            + " in. Message: " + e.getMessage()
                    );
                }
            }
            // report the missing fields not present in the BE response
            if (supportedFields.size() > 0) {
                for (Field f : supportedFields) {
                    CCLog.w(context, "Warning: configuration field " + f.getName() + " of type " + f.getType().getName() +
                            " not found in BE response.");
                }
            }

            // configuration setting completed, recalculate excluded trigger list
            initExcludedTriggers();

            // save all the configuration field on preferences
            getConfiguration().loadToSharedPref(context);
            // By here the excluded triggers have been rebuilt from the newly written flags and the
            // values saved to preferences; the pull time is recorded only when a usable response
            // was applied.
            MainPrefs.getInstance(context).setLastTimeConfPull(System.currentTimeMillis());
        }
    }

    /**
     * A null response compares against an empty server version, so any non-null local version
     * counts as a change; a null local version never does.
     */
    private boolean shouldUpdateServerAppVersion(SubscriberInfo responseObject, String appVersion) {
        String serverAppVersion = responseObject != null ? responseObject.getCcAppVersion() : "";
        return appVersion != null && !appVersion.equals(serverAppVersion);
    }

    /**
     * Numbers are compared by digits only, so "+1 (555)" counts as present but "+--" as missing.
     * Besides deciding, this stores the server number in MainPrefs when the device has none and
     * the server has one; it returns true only when the server lacks a number the device has.
     */
    private boolean shouldUpdateServerMsisdn(Context context, SubscriberInfo responseObject, String phoneNumber) {
        boolean result = false;
        String serverMsisdn = responseObject != null ? responseObject.getMsisdn() : null;
        boolean noLocalMsisdn = (phoneNumber == null || "".equals(phoneNumber.replaceAll("[^\\d]", "")));
        boolean noServerMsisdn = (serverMsisdn == null || "".equals(serverMsisdn.replaceAll("[^\\d]", "")));
        boolean hasServerMsisdn = !noServerMsisdn;

        CCLog.d(context, "NO LOCAL MSISDN:" + noLocalMsisdn + " HAS SERVER MSISDN:" + hasServerMsisdn);

        if (noLocalMsisdn && hasServerMsisdn && context != null) {
            CCLog.d(context, "SAVE MSISDN:" + serverMsisdn);
            MainPrefs.getInstance(context).setMsisdn(serverMsisdn);
        }

        CCLog.d(context, "MSISDN in local: " + phoneNumber + " from Server:" + (responseObject != null ? responseObject.getMsisdn() : "null"));

        if (noServerMsisdn && !noLocalMsisdn) {
            result = true;
        }
        return result;
    }

    /**
     * The configuration parameter holds the values from before the latest load, while
     * getInstance() reads the new ones, and comparing the two decides which actions run. The
     * caller's latch is counted down twice: directly on the early stop path, or else once by the
     * test-data step and once by the installation callback.
     */
    public void applyConfigurations(final CountDownLatch latch, final Context context, Configuration configuration) {
        CCLog.i(context, "applyConfigurations called");
        //before saving the configuration fields retrieve old values
        boolean tallenexOn = configuration.isTallenexSdkOn();
        boolean collectionOn = configuration.isCollectionOn();
        String scanMode = configuration.getScanMode();
        int maxAgeTestsBeforeConfig = configuration.getMaxAgeCollectedTests();
        int maxNumberTestsBeforeConfig = configuration.getMaxNumberCollectedTests();

        CCLog.d(context, "tallenexSdkOn: " + tallenexOn + " -> " + ConfigurationManager.getInstance().getTallenexSdkOn());
        CCLog.d(context, "collectionOn: " + collectionOn + " -> " + ConfigurationManager.getInstance().isCollectionOn());
        CCLog.d(context, "scanMode: " + scanMode + " -> " + ConfigurationManager.getInstance().getScanMode());

        boolean currentIsCollectionOn = ConfigurationManager.getInstance().isCollectionOn();

        // Switching the whole SDK off skips every other step, including rescheduling and
        // installation updates, so both latch counts are released here before returning.
        if (tallenexOn && !ConfigurationManager.getInstance().getTallenexSdkOn()) {
            CCLog.i(context, "TURNING OFF talleNexSDK");
            TallenexSdkController.stopSdk(context);
            latch.countDown();
            latch.countDown();
            return;
        }

        // Only one of these branches runs: a newly enabled SDK is started even if the collection
        // flag also changed, and the collection branches apply only when the SDK flag is
        // unchanged.
        if (!tallenexOn && ConfigurationManager.getInstance().getTallenexSdkOn()) {
            CCLog.i(context, "TURNING ON talleNexSDK");
            TallenexSdkController.startSdk(context, 0);
        } else if (!collectionOn && currentIsCollectionOn) {
            CCLog.i(context, "TURNING ON COLLECTION");
            TallenexSdkController.startSdk(context, 0);
        } else if (collectionOn && !currentIsCollectionOn) {
            CCLog.i(context, "TURNING OFF COLLECTION");
            TallenexSdkController.stopPeriodicWorkers(context);
        }

        // A changed scan mode, or no previous mode, replaces the periodic send-data work instead
        // of keeping the existing schedule.
        if (scanMode == null || !scanMode.equals(ConfigurationManager.getInstance().getScanMode())) {
            SendDataWorker.scheduleSendData(context, ExistingPeriodicWorkPolicy.REPLACE);
        }

        SpeedTestPeriodicWorker.scheduleSpeedTest(context);

        // A change to either retention limit deletes all stored test data; the latch is released
        // from the deletion callback, or at once when neither limit changed.
        if (maxAgeTestsBeforeConfig != ConfigurationManager.getInstance().getMaxAgeCollectedTests() ||
                maxNumberTestsBeforeConfig != ConfigurationManager.getInstance().getMaxNumberCollectedTests()) {
            TestRepository testRepository = new TestRepository();
            testRepository.deleteAllTestData(context, new ResultCallback<Void>() {
                @Override
                public void onResult(Void result) {
                    latch.countDown();
                }
            });
        } else {
            latch.countDown();
        }

        // Runs on the installation executor; its callback fires when that task responds or fails
        // to be submitted, releasing the second latch count.
        ConfigurationManager.getInstance().saveOrUpdateInstallation(context, new ResponseCallback<ApiResponse>() {
            @Override
            public void onResponse(String correlatedRequestCode, ApiResponse o, Exception e) {
                latch.countDown();
            }
        });

        CCLog.i(context, "applyConfigurations ENDED");
    }

    /**
     * A null callback ends the check at once, with no network request. Local conditions are
     * checked first so the backend health request is made only when sending would otherwise be
     * allowed.
     */
    public void canSendData(final Context context, final EventService.CheckCallback callback) {
        if (callback == null) {
            return;
        }

        CCLog.d(context, "CAN SEND DATA INVOKED");

        if (!checkSendConditions(context)) {
            callback.onCheck(false);
            return;
        }

        WebServiceClient webServiceClient = new WebServiceClient();

        webServiceClient.checkHealth(new ResponseCallback<ApiResponse>() {
            @Override
            public void onResponse(String event, ApiResponse result, Exception exception) {
                // Every health result, including a null one, is passed on for the backend time
                // before the answer is decided.
                HeartbeatManager.saveBackendTime(context, result);

                if (result != null && result.isSuccess()) {
                    callback.onCheck(true);
                    CCLog.d(context, "CAN SEND DATA: backend available");
                } else {
                    callback.onCheck(false);
                    CCLog.w(context, "CAN SEND DATA: backend IS NOT available");
                }
            }
        }, context);
    }

    /**
     * Returns whether upload is allowed now under the configured scan mode, from the active
     * network and AC power; it also records heartbeat timestamps and the service id on every call,
     * whatever the result.
     */
    public boolean checkSendConditions(Context context) {
        boolean isSendingAllowed;

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        /* check network setting */
        NetworkInfo activeNetwork = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        boolean isConnected = false;
        // -1 marks no active network, so none of the Wi-Fi or mobile comparisons below match.
        int connectionType = -1;
        if(activeNetwork != null) {
            isConnected = activeNetwork.isConnectedOrConnecting();
            connectionType = activeNetwork.getType();
        }

        /* check battery setting */
        boolean powerOnAc = DeviceInfo.isPluggedIntoAc(context);

        /* check scan mode */
        String scanMode = ConfigurationManager.getInstance().getScanMode();
        // instant needs only a connection, save_network needs Wi-Fi, save_battery needs AC power,
        // and save_network_and_battery needs both. Example: connected over mobile data while
        // charging passes only instant and save_battery.
        if (SCAN_MODE_INSTANT.equals(scanMode)) {
            isSendingAllowed = isConnected;
        } else if (SCAN_MODE_SAVE_NETWORK_AND_BATTERY.equals(scanMode)) {
            isSendingAllowed = isConnected && powerOnAc && connectionType == ConnectivityManager.TYPE_WIFI;
        } else if (SCAN_MODE_SAVE_NETWORK.equals(scanMode)) {
            isSendingAllowed = isConnected && connectionType == ConnectivityManager.TYPE_WIFI;
        } else if (SCAN_MODE_SAVE_BATTERY.equals(scanMode)) {
            isSendingAllowed = isConnected && powerOnAc;
        } else {
            isSendingAllowed = false;
        }

        //record the changes for diagnosis
        if (powerOnAc) {
            // These timestamps record which conditions held at this check, independent of whether
            // sending was allowed; Wi-Fi and mobile each also have a variant recorded only when on
            // AC power.
            HeartbeatManager.saveTimestampG(context);
        }

        if (connectionType == ConnectivityManager.TYPE_WIFI) {
            HeartbeatManager.saveTimestampH(context);
        }

        if (connectionType == ConnectivityManager.TYPE_WIFI && powerOnAc) {
            HeartbeatManager.saveTimestampI(context);
        }

        if (connectionType == ConnectivityManager.TYPE_MOBILE) {
            HeartbeatManager.saveTimestampE(context);
        }

        if (connectionType == ConnectivityManager.TYPE_MOBILE && powerOnAc) {
            HeartbeatManager.saveTimestampF(context);
        }

        // record the service id
        HeartbeatManager.saveServiceId(context, scanMode.replace("_", " ").toUpperCase());

        // The service id saved just above is the scan mode upper-cased with spaces, so
        // save_network_and_battery becomes SAVE NETWORK AND BATTERY. The connection type is logged
        // as WiFi, Mobile or the raw number, such as -1 with no network.
        String sendingConditionMetMsg = "SENDING CONDITION MET: " + isSendingAllowed
                + " scanMode: " + scanMode
                + " powerOnAc: " + powerOnAc
                + " activeNetwork: " + (activeNetwork != null)
                + " isConnected: " + (activeNetwork != null ? activeNetwork.isConnectedOrConnecting() : "false")
                + " connectionType: " + (connectionType == ConnectivityManager.TYPE_WIFI ? "WiFi" : (connectionType == ConnectivityManager.TYPE_MOBILE ? "Mobile" : connectionType));

        // isPowerSaveMode exists from API 21 and isIgnoringBatteryOptimizations from API 23, so
        // each is logged only where the call exists; neither affects the result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            sendingConditionMetMsg += " POWER SAVE MODE: " + (powerManager != null && powerManager.isPowerSaveMode());
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            sendingConditionMetMsg += " isIgnoringBatteryOptimizations: " + (powerManager != null && powerManager.isIgnoringBatteryOptimizations(context.getPackageName()));
        }
        CCLog.d(context, sendingConditionMetMsg);
        return isSendingAllowed;
    }

    public String getApnAddress() {
        return getConfiguration().getApnAddress();
    }

    public int getAppActivityTrackingInterval() {
        return getConfiguration().getAppActivityTrackingInterval();
    }

    /**
     * Lazily creates the Configuration on first use, so every getter here works before anything
     * has been loaded.
     */
    public Configuration getConfiguration() {
        if (configuration == null) {
            configuration = new Configuration();
        }
        return configuration;
    }

    public long getDisablingMinimumDiskSpace() {
        // Configuration stores megabytes; casting to long before multiplying avoids int overflow,
        // so 4096 MB gives 4,294,967,296 bytes.
        return (long) (getConfiguration().getDisablingMinimumDiskSpace()) * 1024 * 1024; // MegaByte to Byte
    }

    public int getDriveTestInterval() {
        return getConfiguration().getDriveTestInterval();
    }

    public int getDroppedCall2GRxLevThreshold() {
        return getConfiguration().getDroppedCall2GRxLevThreshold();
    }

    public int getDroppedCall2GRxQualThreshold() {
        return getConfiguration().getDroppedCall2GRxQualThreshold();
    }

    public int getDroppedCall3GEcNoThreshold() {
        return getConfiguration().getDroppedCall3GEcNoThreshold();
    }

    public int getDroppedCall3GRscpThreshold() {
        return getConfiguration().getDroppedCall3GRscpThreshold();
    }

    public int getDroppedCallLteRsrpThreshold() {
        return getConfiguration().getDroppedCallLteRsrpThreshold();
    }

    public int getDroppedCallLteRsrqThreshold() {
        return getConfiguration().getDroppedCallLteRsrqThreshold();
    }

    /**
     * Built on first request if no load has built it yet. The list returned is the current
     * instance; a later rebuild assigns a new list, so a reference a caller keeps does not see
     * newer settings.
     */
    public List<String> getExcludedTriggers() {
        if (excludedTriggers == null) {
            initExcludedTriggers();
        }
        return excludedTriggers;
    }

    public double getGpsDistanceAccuracy() {
        return getConfiguration().getGpsDistanceAccuracy();
    }

    public int getGpsTimeAccuracy() {
        return getConfiguration().getGpsTimeAccuracy();
    }

    public int getGpsTimeOff() {
        return getConfiguration().getGpsTimeOff();
    }

    public int getGpsTimeOn() {
        return getConfiguration().getGpsTimeOn();
    }

    public int getMaxAgeCollectedTests() {
        return getConfiguration().getMaxAgeCollectedTests();
    }

    public int getMaxNumberCollectedTests() {
        return getConfiguration().getMaxNumberCollectedTests();
    }

    public int getMinBatchTestSentInterval() {
        return getConfiguration().getMinBatchTestSentInterval();
    }

    public double getNetworkDistanceAccuracy() {
        return getConfiguration().getNetworkDistanceAccuracy();
    }

    public int getNetworkTimeAccuracy() {
        return getConfiguration().getNetworkTimeAccuracy();
    }

    public boolean getTallenexSdkOn() {
        return getConfiguration().isTallenexSdkOn();
    }

    public int getOnCallInProgressRefreshInterval() {
        return getConfiguration().getOnCallInProgressRefreshInterval();
    }

    public int getOnTimeRefreshInterval() {
        return getConfiguration().getOnTimeRefreshInterval();
    }

    public String getScanMode() {
        return getConfiguration().getScanMode();
    }

    public double getSignificantDistanceChange() {
        return getConfiguration().getSignificantDistanceChange();
    }

    public int getSpeedTestTimeInterval() {
        return getConfiguration().getSpeedTestTimeInterval();
    }

    public String getSpeedtestAddress() {
        return getConfiguration().getSpeedtestAddress();
    }

    /**
     * Starts from an empty list and adds the string form of the EventType for each trigger whose
     * flag is off, so with every trigger on the list is empty, and with only the time trigger off
     * it holds just ON_TIME's string. Synchronized so two rebuilds cannot add into the same list
     * at once.
     */
    synchronized List<String> initExcludedTriggers() {
        excludedTriggers = new ArrayList<>();
        if (!isProblemReportTriggerOn()) {
            excludedTriggers.add(EventType.ON_PROBLEM_REPORT.toString());
        }
        if (!isTimeTriggerOn()) {
            excludedTriggers.add(EventType.ON_TIME.toString());
        }
        if (!isCallAnswerTriggerOn()) {
            excludedTriggers.add(EventType.ON_CALL_ANSWER.toString());
        }
        if (!isCellChangeTriggerOn()) {
            excludedTriggers.add(EventType.ON_CELL_CHANGE.toString());
        }
        if (!isSpeedTestTriggerOn()) {
            excludedTriggers.add(EventType.ON_SPEED_TEST.toString());
        }
        if (!isCallEndedTriggerOn()) {
            excludedTriggers.add(EventType.ON_CALL_ENDED.toString());
        }
        if (!isLocationChangeTriggerOn()) {
            excludedTriggers.add(EventType.ON_LOCATION_CHANGE.toString());
        }
        if (!isCallInProgressTriggerOn()) {
            excludedTriggers.add(EventType.ON_CALL_IN_PROGRESS.toString());
        }
        if (!isCallDroppedTriggerOn()) {
            excludedTriggers.add(EventType.ON_CALL_DROPPED.toString());
        }
        if (!isDriveTestTriggerOn()) {
            excludedTriggers.add(EventType.ON_DRIVE_TEST.toString());
        }
        if (!isAppActivityTrackingOn()) {
            excludedTriggers.add(EventType.ON_APPLICATION_ACTIVE.toString());
        }
        if (!isScreenOnOffTriggerOn()) {
            excludedTriggers.add(EventType.ON_SCREEN_ON_OFF.toString());
        }
        if (!isOutgoingCallRequestTriggerOn()) {
            excludedTriggers.add(EventType.ON_OUTGOING_CALL_REQUEST.toString());
        }
        if (!isOutgoingCallConnectTriggerOn()) {
            excludedTriggers.add(EventType.ON_OUTGOING_CALL_CONNECT.toString());
        }
        return excludedTriggers;
    }

    public boolean isAppActivityTrackingOn() {
        return getConfiguration().isAppActivityTrackingOn();
    }

    boolean isCallAnswerTriggerOn() {
        return getConfiguration().isCallAnswerTriggerOn();
    }

    boolean isCallDroppedTriggerOn() {
        return getConfiguration().isCallDroppedTriggerOn();
    }

    boolean isCallInProgressTriggerOn() {
        return getConfiguration().isCallInProgressTriggerOn();
    }

    boolean isCellChangeTriggerOn() {
        return getConfiguration().isCellChangeTriggerOn();
    }

    public boolean isCollectionOn() {
        return getConfiguration().isCollectionOn();
    }

    public boolean isHeartbeatOn() {
        return getConfiguration().isHeartbeatOn();
    }

    boolean isLocationChangeTriggerOn() {
        return getConfiguration().isLocationChangeTriggerOn();
    }

    boolean isOutgoingCallConnectTriggerOn() {
        return getConfiguration().isOutgoingCallConnectTriggerOn();
    }

    boolean isOutgoingCallRequestTriggerOn() {
        return getConfiguration().isOutgoingCallRequestTriggerOn();
    }

    boolean isProblemReportTriggerOn() {
        return getConfiguration().isProblemReportTriggerOn();
    }

    boolean isScreenOnOffTriggerOn() {
        return getConfiguration().isScreenOnOffTriggerOn();
    }

    boolean isTimeTriggerOn() {
        return getConfiguration().isTimeTriggerOn();
    }

    /**
     * Sends the OS level, TAC, instance id, app version and carrier code of the default data
     * subscription. The response is applied before the caller's callback runs, so the caller sees
     * updated values; on failure the callback still gets the response and exception, and the
     * configuration is left unchanged.
     */
    public void loadConfig(final Context context, final ResponseCallback<ConfigResponse> callback) {
        CCLog.d(context, "load config called");
        WebServiceClient webServiceClient = new WebServiceClient();
        String osVersion = String.valueOf(android.os.Build.VERSION.SDK_INT);

        // The sanitised IMEI is used only to derive the TAC and is not itself sent.
        String imei = ValueSanitizer.validateNumeric(DeviceInfo.getImei(context));
        String tac = DeviceInfo.getTypeAllocationCode(context, imei);
        String instanceId = MainPrefs.getInstance(context).getInstanceId();
        String appVersion = VersionUtils.getAppVersion(context);
        String imsi = SimUtils.getCarrierCode(context, (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE),
                SimUtils.getDefaultDataSubscriptionInfo(context));

        webServiceClient.getDeviceConfigurations(new ResponseCallback<ConfigResponse>() {
            @Override
            public void onResponse(String correlatedRequestCode, ConfigResponse configResponse, Exception e) {
                setConfigurationParametersFromResponse(context, configResponse);
                if (callback != null) {
                    callback.onResponse(correlatedRequestCode, configResponse, e);
                }
            }
        }, context, osVersion, tac, instanceId, appVersion, imsi);
    }

    /**
     * Both load methods rebuild the excluded triggers because that list is derived from the flags
     * just read from preferences.
     */
    public synchronized void loadFromPrefIfNotLoaded(Context context) {
        getConfiguration().loadFromPrefIfNotLoaded(context);
        initExcludedTriggers();
    }

    /**
     * Unlike loadFromPrefIfNotLoaded this is not synchronized; it likewise rebuilds the trigger
     * list after reading.
     */
    public void loadFromSharedPref(Context context) {
        getConfiguration().loadFromSharedPref(context);
        initExcludedTriggers();
    }

    public void saveTallenexSdkOn(Context context, boolean option) {
        getConfiguration().setTallenexSdkOn(context, option);
    }

    /**
     * One thread runs installation tasks in submission order, and because each task blocks until
     * its response arrives, the next update starts only after the previous one has been answered.
     */
    private static final ExecutorService saveOrUpdateExecutor = Executors.newSingleThreadExecutor();

    public void saveOrUpdateInstallation(Context context, ResponseCallback<ApiResponse> callback) {
        try {
            saveOrUpdateExecutor.submit(new SaveInstallationTask(this, context, callback));
            CCLog.d(context, "Submit save or update installation task.");
        } catch (Throwable e) {
            CCLog.e(context, "Cannot save or update installation details", e);
            if (callback != null) callback.onResponse("", null, null);
        }
    }

    public void setCollectionOn(Context context, boolean option) {
        getConfiguration().setCollectionOn(context, option);
    }

    public void setDisablingMinimumDiskSpace(int megaByte) {
        getConfiguration().setDisablingMinimumDiskSpace(megaByte); // MegaByte
    }

    /**
     * Collection needs both the SDK flag and the collection flag on.
     */
    public boolean shouldCollect() {
        return getConfiguration().isTallenexSdkOn() && getConfiguration().isCollectionOn();
    }

    /**
     * Both checks run before combining, so the MSISDN check's side effect of saving a server
     * number happens even when the app version alone already needs an update.
     */
    boolean shouldUpdateInstallation(Context context, SubscriberInfo responseObject, String phoneNumber, String appVersion) {
        boolean needToUpdateServerMsisdn = shouldUpdateServerMsisdn(context, responseObject, phoneNumber);
        boolean needToUpdateServerAppVersion = shouldUpdateServerAppVersion(responseObject, appVersion);
        return needToUpdateServerAppVersion || needToUpdateServerMsisdn;
    }
}
