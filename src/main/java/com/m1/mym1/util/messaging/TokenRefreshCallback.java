/*
 * Receives the fetched token for RegistrationIntentService and records whether it was sent. On
 * null it clears the sent flag and still registers the device with an empty token; otherwise it
 * registers with the token, subscribes to every TopicRegistry topic, then sets the flag. The flag
 * is set without checking the outcome of those calls.
 */
package com.m1.mym1.util.messaging;

import com.m1.mym1.util.Logger;
import com.m1.mym1.util.cache.CacheManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class TokenRefreshCallback extends Lambda implements kotlin.jvm.functions.Function1 {

    final RegistrationIntentService service;
    final CacheManager cacheManager;

    TokenRefreshCallback(RegistrationIntentService registrationIntentService, CacheManager cacheManager) {
        // Arity 1 matches the single token argument that invoke accepts.
        super(1);
        this.service = registrationIntentService;
        this.cacheManager = cacheManager;
    }

    @Override
    public Object invoke(Object token) {
        onTokenReceived((String) token);
        return Unit.INSTANCE;
    }

    public final void onTokenReceived(String token) {
        if (token == null) {
            Logger.info("RegistrationIntentService failed to complete token refresh.");
            cacheManager.setSentTokenToServer(false);
            RegistrationIntentService.registerDevice(service, "");
        } else {
            Logger.warn("RegistrationIntentService received token");

            RegistrationIntentService.registerDevice(service, token);

            for (String topic : TopicRegistry.getTopics()) {
                RegistrationIntentService.getTokenManager(service).subscribeToTopic2(topic);
                Logger.debug("RegistrationIntentService subscribing to topic " + topic);
            }

            cacheManager.setSentTokenToServer(true);
        }
    }
}
