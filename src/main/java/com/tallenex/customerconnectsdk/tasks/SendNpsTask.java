/*
 * Handles the NPS broadcast by reading a score and comment from the intent extras and posting them
 * through WebServiceClient, after stamping the send time in MainPrefs.
 */
package com.tallenex.customerconnectsdk.tasks;

import android.content.Context;
import android.content.Intent;

import com.tallenex.customerconnectsdk.preferences.MainPrefs;
import com.tallenex.customerconnectsdk.receivers.SendNpsReceiver;
import com.tallenex.customerconnectsdk.util.CCLog;
import com.tallenex.customerconnectsdk.webservice.WebServiceClient;

public class SendNpsTask extends ReceiverTask {

    public SendNpsTask(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    public void perform() {
        try {
            String action = intent.getAction();
            if (SendNpsReceiver.getSendNpsAction(context).equals(action)) {
                // A missing score extra reads as 0, and a missing comment is passed on as null.
                short npsValue = intent.getShortExtra("extra_nps_value", (short) 0);
                String comment = intent.getStringExtra("extra_nps_comment");
                sendNps(context, npsValue, comment);
            }
        }  catch (Throwable e) {
            CCLog.e(context, "SendNPSRunnable ERROR", e);
        }
    }

    private synchronized void sendNps(final Context context, final short npsValue, final String comment) {
        // The timestamp is written before the post is started, so it is set even if the post later
        // fails.
        MainPrefs.getInstance(context).setLastNpsSent(System.currentTimeMillis());
        new WebServiceClient().postNps(null, npsValue, comment, context, null, null, null, null);
    }
}
