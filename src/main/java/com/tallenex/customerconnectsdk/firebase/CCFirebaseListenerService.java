/*
 * Receives Firebase Cloud Messaging callbacks. Each incoming data payload is copied into a Bundle
 * and passed to NotificationCommandHandler only when the sender equals the configured sender
 * string. On a token refresh, FirebaseTokenWorker is scheduled only if the stored user-logged flag
 * is set.
 */
package com.tallenex.customerconnectsdk.firebase;

import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.tallenex.customerconnectsdk.preferences.MainPrefs;
import com.tallenex.customerconnectsdk.service.worker.FirebaseTokenWorker;
import com.tallenex.customerconnectsdk.util.CCLog;

import java.util.Map;

public class CCFirebaseListenerService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        CCLog.d(this, "onMessageReceived remoteMessage.getFrom: " + remoteMessage.getFrom());
        CCLog.d(this, "onMessageReceived remoteMessage.getData: " + remoteMessage.getData());
        // Each data entry is stored as a String, so the handler can read keys such as
        // notificationType and commandType with Bundle.getString.
        Bundle dataBundle = new Bundle();
        for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
            CCLog.d(this, "onMessageReceived entry.getKey: " +
                    entry.getKey() + " --- entry.getValue:" + entry.getValue());
            dataBundle.putString(entry.getKey(), entry.getValue());
        }
        // Messages from any other sender are only logged and never handled.
        if ("YOUR_SENDER_ID".equals(remoteMessage.getFrom())) {
            CCLog.d(this, "RECEIVER DATA:" + remoteMessage);
            // handle message
            NotificationCommandHandler.handleNotification(this, dataBundle);
        } else {
            CCLog.d(this, "RECEIVER: FROM:" + remoteMessage.getFrom() + " DATA:" + remoteMessage.getData());
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        CCLog.d(getApplicationContext(), "New Token: " + token);
        try {
            // The flag is set by FirebaseTokenRegistrar.startSdk, so until that runs a refreshed
            // token is only logged.
            boolean sdkStarted = MainPrefs.getInstance(getApplicationContext()).isUserLogged();

            if (sdkStarted) {
                FirebaseTokenWorker.schedule(getApplicationContext(), 0);
            } else {
                CCLog.d(getApplicationContext(), "talleNex not started yet.");
            }
        } catch (Throwable t) {
            // Catching Throwable keeps a failure in preferences or work scheduling from escaping
            // the messaging service callback.
            CCLog.e(getApplicationContext(), "Error in onNewToken", t);
        }
    }

}
