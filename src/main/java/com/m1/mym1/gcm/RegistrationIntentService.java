/*
 * Fetches a GCM token on the IntentService worker thread, registers the device with the backend
 * using it, then subscribes the token to topics, recording success in the shared registration
 * callback. If any step throws, GCM is marked unregistered, and the device is registered with an
 * empty token unless backend registration had already succeeded.
 */
package com.m1.mym1.gcm;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.iid.InstanceID;
import com.m1.mym1.activity.M1Application;
import com.m1.mym1.bean.DeviceProfile;
import com.m1.mym1.restclient.request.MyM1Request;
import com.m1.mym1.util.DeviceId;
import com.m1.mym1.util.Logger;
import com.m1.mym1.util.storage.RegistrationCallback;

import java.io.IOException;

public class RegistrationIntentService extends IntentService {

    /**
     * Each name is subscribed under "/topics/", e.g. "/topics/global".
     */
    private static final String[] TOPICS = {"global", "android"};

    public RegistrationIntentService() {
        super("RegistrationIntentService");
    }

    private void registerDevice(String token) {
        String deviceId = DeviceId.get();
        DeviceProfile dprofile = new DeviceProfile(deviceId, token);
        dprofile.register(MyM1Request.getInstance(getApplicationContext()));
    }

    private void subscribeTopics(String token) throws IOException {
        GcmPubSub pubSub = GcmPubSub.getInstance(this);
        for (String topic : TOPICS) {
            pubSub.subscribe(token, "/topics/" + topic, null);
            Logger.verbose("subscribed topic: " + topic);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        RegistrationCallback registrationCallback = M1Application.getRegistrationCallback();
        boolean deviceRegistered = false;
        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            // getToken blocks on the network, which is why it runs inside onHandleIntent rather
            // than on the main thread.
            String token = instanceID.getToken("YOUR_GCM_SENDER_ID",
                    "GCM", null);
            Logger.info("GCM Registration Token received");
            registerDevice(token);
            deviceRegistered = true;
            // Subscribe to topic channels
            subscribeTopics(token);
            registrationCallback.setGcmRegistered(true);
        } catch (Exception e) {
            Logger.error("Failed to complete token refresh", e);
            registrationCallback.setGcmRegistered(false);
            // The flag stops a second backend registration when only the topic subscription
            // failed.
            if (!deviceRegistered) {
                registerDevice("");
            }
        }
    }
}
