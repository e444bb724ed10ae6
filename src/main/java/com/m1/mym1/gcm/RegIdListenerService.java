/*
 * Starts RegistrationIntentService whenever the instance ID token is refreshed, so a fresh token
 * is fetched and the device registered again.
 */
package com.m1.mym1.gcm;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.iid.InstanceIDListenerService;

public class RegIdListenerService extends InstanceIDListenerService {

    @Override
    public void onTokenRefresh() {
        Log.v("mobile-", "token refreshing.....");
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
    }
}
