/*
 * Runs on the installation executor and pushes the device's identity details to the backend only
 * when they differ from what was last sent successfully. It gathers phone number, app and OS
 * version, instance id, Android id, TAC and, per active SIM, ICCID and carrier code, compares them
 * with InstallationPrefs, and either sends them through InstallationSendCallback or answers the
 * callback at once. Either way the thread then waits on a latch, so queued tasks run strictly one
 * after another.
 */
package com.tallenex.customerconnectsdk.configuration;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.SubscriptionInfo;
import android.telephony.TelephonyManager;

import com.tallenex.customerconnectsdk.preferences.InstallationPrefs;
import com.tallenex.customerconnectsdk.preferences.MainPrefs;
import com.tallenex.customerconnectsdk.util.AirplaneModeChecker;
import com.tallenex.customerconnectsdk.util.CCLog;
import com.tallenex.customerconnectsdk.util.DeviceInfo;
import com.tallenex.customerconnectsdk.util.SimUtils;
import com.tallenex.customerconnectsdk.util.ValueSanitizer;
import com.tallenex.customerconnectsdk.util.VersionUtils;
import com.tallenex.customerconnectsdk.webservice.ResponseCallback;
import com.tallenex.customerconnectsdk.webservice.WebServiceClient;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

class SaveInstallationTask implements Runnable {
    final Context context;
    /**
     * Raw-typed caller callback, also read by InstallationSendCallback; may be null.
     */
    final ResponseCallback callback;

    SaveInstallationTask(ConfigurationManager configurationManager, Context context, ResponseCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        // A count of one, released by InstallationSendCallback after the response, or directly
        // when nothing changed.
        final CountDownLatch cdl = new CountDownLatch(1);

        CCLog.d(context, "Start save or update installation task.");

        WebServiceClient webServiceClient = new WebServiceClient();

        String msisdn = ValueSanitizer.truncateTo20(AirplaneModeChecker.getPhoneNumber(context));
        String appVersion = VersionUtils.getAppVersion(context);
        String instanceId = MainPrefs.getInstance(context).getInstanceId();
        String androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String osVersion = DeviceInfo.getOsVersion();
        String imei = ValueSanitizer.validateNumeric(DeviceInfo.getImei(context));
        String tac = DeviceInfo.getTypeAllocationCode(context, imei);
        // An unknown number or TAC is stored as empty, so it must compare as empty, not as a change.
        if (msisdn == null) msisdn = "";
        if (tac == null) tac = "";
        StringBuilder iccids = new StringBuilder();
        StringBuilder carrierCodes = new StringBuilder();
        List<String> iccidList = new ArrayList<>();
        List<String> carrierCodeList = new ArrayList<>();
        List<SubscriptionInfo> subscriptionInfoList = SimUtils.getActiveSubscriptionInfoList(context);
        // SubscriptionInfo needs API 22; on older devices the lists and joined strings stay empty,
        // and empty is what gets compared and sent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            TelephonyManager simTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // create a sim related TelephonyManager for each subscription on multisim devices
            for (SubscriptionInfo sub : subscriptionInfoList) {
                // A per-subscription manager reads that SIM's carrier code; when none can be
                // created, the default manager is used instead.
                TelephonyManager tmFinal = SimUtils.createTelephonyManagerForSub(context, sub, simTelephonyManager);
                if (tmFinal == null) {
                    tmFinal = simTelephonyManager;
                }
                String iccid = sub.getIccId();
                // A comma goes in only once the string is non-empty, and empty values add nothing,
                // so ICCIDs A, empty, B join as "A,,B" while empty then B give just "B".
                if (!iccids.toString().equals("")) {
                    iccids.append(",");
                }
                if (!"".equals(iccid)) {
                    iccids.append(iccid);
                }
                // The lists keep one entry per subscription, empty values included, and are what
                // the request carries; the joined strings are only for comparison and storage.
                iccidList.add(iccid);
                String carrierCode = SimUtils.getCarrierCode(context, tmFinal, sub);
                if (!carrierCodes.toString().equals("")) {
                    carrierCodes.append(",");
                }
                if (!"".equals(carrierCode)) {
                    carrierCodes.append(carrierCode);
                }
                carrierCodeList.add(carrierCode);
            }
        }
        final InstallationPrefs installationPrefs = InstallationPrefs.getInstance(context);
        // Any single difference from the last successful send causes a full resend of all details.
        if (!installationPrefs.getMsisdn().equals(msisdn) || !installationPrefs.getInstanceId().equals(instanceId) ||
                !installationPrefs.getAndroidId().equals(androidID) || !installationPrefs.getAppVersion().equals(appVersion) ||
                !installationPrefs.getOsVersion().equals(osVersion) || !installationPrefs.getImsi().equals(carrierCodes.toString()) ||
                !installationPrefs.getIccid().equals(iccids.toString()) || !installationPrefs.getTac().equals(tac)) {

            String iccid = iccids.toString();
            String carrierCode = carrierCodes.toString();
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            int numberOfActiveSim;
            // getPhoneCount exists from API 23; older devices report one SIM.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                numberOfActiveSim = telephonyManager.getPhoneCount();
            } else {
                numberOfActiveSim = 1;
            }

            CCLog.d(context, "Sending installation details.");
            // The callback gets the joined strings so that, on success, prefs store exactly what
            // the next run will compare against.
            webServiceClient.updateInstallationDetails(new InstallationSendCallback(this, installationPrefs, msisdn, instanceId, androidID, appVersion, osVersion, carrierCode, iccid, tac, cdl),
                    instanceId, appVersion, androidID, msisdn, iccidList, carrierCodeList, tac, osVersion, numberOfActiveSim, context);

        } else {
            // still respond, even if nothing changed
            CCLog.d(context, "Installation details not changed since last sending.");
            // Unchanged details still answer the callback, with an empty code and null response,
            // and release the latch so the wait below returns at once.
            if (callback != null) callback.onResponse("", null, null);
            cdl.countDown();
        }

        //Wait until the response come
        try {
            // Blocks this executor thread until the response arrives, which keeps installation
            // updates from overlapping.
            cdl.await();
        } catch (InterruptedException e) {
            // An interrupted wait still reports to the callback so a caller waiting on it, such as
            // the latch in applyConfigurations, is not left hanging.
            CCLog.e(context, "Exception in waiting on countDownLatch", e);
            if (callback != null) callback.onResponse("", null, null);
        }
    }
}
