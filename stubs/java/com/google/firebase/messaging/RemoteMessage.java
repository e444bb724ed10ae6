// Stand-in for Firebase Cloud Messaging's RemoteMessage: one push, kept as the Bundle it arrives in.
// The sender is the "from" entry; the data payload is every other string entry except Firebase's own
// ("google.*", "gcm.*", "message_type", "collapse_key"). A run or test builds one from a Bundle and
// hands it to the app's FirebaseMessagingService.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class RemoteMessage {

    private final Bundle bundle;
    private Map<String, String> data;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public String getFrom() {
        return bundle.getString("from");
    }

    public synchronized Map<String, String> getData() {
        if (data == null) {
            Map<String, String> payload = new LinkedHashMap<>();
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value instanceof String && !isReserved(key)) {
                    payload.put(key, (String) value);
                }
            }
            data = Collections.unmodifiableMap(payload);
        }
        return data;
    }

    private static boolean isReserved(String key) {
        return key.equals("from") || key.equals("message_type") || key.equals("collapse_key")
                || key.startsWith("google.") || key.startsWith("gcm.");
    }
}
