/*
 * Handles the backend reply to an installation update sent by SaveInstallationTask. Only a
 * successful reply stores the sent values in InstallationPrefs, which the next task compares
 * against, so after a failure the old values stay and the details are sent again next time. It
 * then forwards the reply to the task's callback and releases the latch the task's thread waits
 * on.
 */
package com.tallenex.customerconnectsdk.configuration;

import com.tallenex.customerconnectsdk.preferences.InstallationPrefs;
import com.tallenex.customerconnectsdk.util.CCLog;
import com.tallenex.customerconnectsdk.webservice.ResponseCallback;
import com.tallenex.customerconnectsdk.webservice.response.ApiResponse;

import java.util.concurrent.CountDownLatch;

class InstallationSendCallback implements ResponseCallback<ApiResponse> {

    final InstallationPrefs prefs;
    final String msisdn;
    final String instanceId;
    final String androidId;
    final String appVersion;
    final String osVersion;
    /**
     * Holds the comma-joined carrier codes of the active subscriptions, the same string the task
     * compares with the stored value.
     */
    final String imsi;
    final String iccId;
    final String tac;
    final CountDownLatch latch;
    final SaveInstallationTask saveTask;

    InstallationSendCallback(SaveInstallationTask saveTask, InstallationPrefs prefs, String msisdn,
                             String instanceId, String androidId, String appVersion, String osVersion, String imsi, String iccid,
                             String tac, CountDownLatch l) {
        this.saveTask = saveTask;
        this.prefs = prefs;
        this.msisdn = msisdn;
        this.instanceId = instanceId;
        this.androidId = androidId;
        this.appVersion = appVersion;
        this.osVersion = osVersion;
        this.imsi = imsi;
        this.iccId = iccid;
        this.tac = tac;
        this.latch = l;
    }

    @Override
    public void onResponse(String correlatedRequestCode, ApiResponse objectResult, Exception e) {

        if (objectResult != null && objectResult.isSuccess()) { //SUCCESS
            // store the details that were sent to the server
            prefs.setMsisdn(msisdn);
            prefs.setInstanceId(instanceId);
            prefs.setAndroidId(androidId);
            prefs.setAppVersion(appVersion);
            prefs.setOsVersion(osVersion);
            prefs.setImsi(imsi);
            prefs.setIccid(iccId);
            prefs.setTac(tac);
            CCLog.d(saveTask.context, "Installation details sent to BE and saved in shared pref..");
        }

        if (saveTask.callback != null) saveTask.callback.onResponse(correlatedRequestCode, objectResult, e);
        // Counted down last, after the callback, so the executor thread stays blocked until the
        // caller has been told.
        latch.countDown();
    }
}
