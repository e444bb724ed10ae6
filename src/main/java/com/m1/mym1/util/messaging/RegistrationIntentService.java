/*
 * Registers this device with the backend on the service's worker thread when started with the
 * register action. onHandleIntent starts a token fetch; TokenRefreshCallback later receives the
 * result and calls back through the static registerDevice and getTokenManager accessors, which
 * expose this class's private method and field to it.
 */
package com.m1.mym1.util.messaging;

import android.annotation.TargetApi;
import android.app.IntentService;
import android.content.Intent;

import com.m1.mym1.activity.M1Application;
import com.m1.mym1.bean.DeviceProfile;
import com.m1.mym1.restclient.request.MyM1Request;
import com.m1.mym1.util.CommonUtil;
import com.m1.mym1.util.DeviceUtil;
import com.m1.mym1.util.cache.CacheManager;

@TargetApi(3)
public final class RegistrationIntentService extends IntentService {

    private final PushTokenManager tokenManager = new PushTokenManager(this);

    public RegistrationIntentService() {
        super("RegistrationIntentService");
    }

    public static final PushTokenManager getTokenManager(RegistrationIntentService service) {
        return service.tokenManager;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final CacheManager cacheManager = M1Application.getUserSession();

        final String action = intent != null ? intent.getAction() : null;
        if (action != null) {
            // Only the register action is handled; a null intent, a null action or any other
            // action does nothing.
            switch (action) {
                case "com.m1.mym1.util.messaging.ACTION_REGISTER":
                    tokenManager.fetchToken(new TokenRefreshCallback(this, cacheManager));
                    break;
            }
        }
    }

    public static final void registerDevice(RegistrationIntentService service, String token) {
        service.sendDeviceProfile(token);
    }

    /* Returns the cached device ID, or a new UUID when none is cached. */
    private String getOrCreateDeviceId() {
        final CacheManager cm = M1Application.getUserSession();
        // A fresh UUID made for a blank cached ID is not written back to the cache here.
        String existingDeviceId = cm.getAppDeviceId();
        if (CommonUtil.isBlank(existingDeviceId)) {
            existingDeviceId = DeviceUtil.getUUID();
        }
        return existingDeviceId;
    }

    private void sendDeviceProfile(final String pushToken) {
        // The push token is the empty string when fetching failed; the profile is still
        // registered.
        DeviceProfile myDeviceProfile = new DeviceProfile(getOrCreateDeviceId(), pushToken);
        myDeviceProfile.register(MyM1Request.getInstance(getApplicationContext()));
    }

}
