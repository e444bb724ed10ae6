/*
 * Restarts the SDK after the device finishes booting, and only when a user is logged in; a null
 * intent or any other action is ignored without effect.
 */
package com.tallenex.customerconnectsdk.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tallenex.customerconnectsdk.preferences.MainPrefs;
import com.tallenex.customerconnectsdk.util.CCLog;
import com.tallenex.customerconnectsdk.util.TallenexSdkController;

public class BootUpReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        CCLog.d(context, "BootUpReceiver");
        if (intent == null || !Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()))
            return;
        if (MainPrefs.getInstance(context).isUserLogged()) {
            TallenexSdkController.startSdk(context, 0);
        }
    }
}
