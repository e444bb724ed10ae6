/*
 * Logs Wi-Fi and airplane-mode state changes from a broadcast intent and stores nothing. For a
 * supplicant connection change it looks up the current connection and logs the network SSID only
 * when the intent says connected and the supplicant reports COMPLETED.
 */
package com.tallenex.customerconnectsdk.tasks;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.tallenex.customerconnectsdk.util.AirplaneModeChecker;
import com.tallenex.customerconnectsdk.util.CCLog;

public class WifiStateChangeTask extends ReceiverTask {

    public WifiStateChangeTask(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    public void perform() {
        try {
            // AIRPLANE MODE
            String airPlaneMode = AirplaneModeChecker.getAirplaneModeStatus(context);

            // WIFI
            int prevWifiState = intent.getIntExtra(WifiManager.EXTRA_PREVIOUS_WIFI_STATE, -1);
            // These extras belong to the Wi-Fi state change broadcast, so for other actions,
            // including the supplicant change handled below, both values log as -1.
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1);
            CCLog.d(context, "WIFI CHANGES: " + airPlaneMode + " PREV: " + prevWifiState + " CURRENT: " + wifiState);

            if (WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION.equals(intent.getAction())) {
                boolean isConnected = intent.getBooleanExtra(WifiManager.EXTRA_SUPPLICANT_CONNECTED, false);

                // The Wi-Fi service is fetched from the application context so the manager is not
                // tied to a short-lived component.
                WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (wifiManager != null) {
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    SupplicantState state = wifiInfo.getSupplicantState();

                    CCLog.d(context, "WIFI CONNECTED:" + isConnected + " STATE:" + state);

                    // The intent's flag alone is not enough; the live supplicant state must also
                    // be COMPLETED, so a connection still associating or authenticating logs no
                    // SSID.
                    if (isConnected && SupplicantState.COMPLETED == state) {
                        String ss = AirplaneModeChecker.getSsid(wifiManager);
                        CCLog.d(context, "WIFI SSID: " + ss);
                    }
                }
            }
        } catch (Throwable e) {
            CCLog.e(context, "WiFiStateChangeRunnable ERROR", e);
        }
    }
}
