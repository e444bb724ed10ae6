// Stand-in for Firebase Cloud Messaging's FirebaseMessaging: the push token and topic subscriptions.
// No Google server is involved: the token is made locally (the installation id, a colon and random
// URL-safe characters) and kept in the app's shared preferences with the subscribed topics, so both
// stay until the app's data is cleared. Delivering pushes is the host's part (see
// FirebaseMessagingService).
package com.google.firebase.messaging;

import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;
import com.google.firebase.installations.FirebaseInstallations;

import java.security.SecureRandom;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.regex.Pattern;

public class FirebaseMessaging {

    private static final String PREFS = "com.google.firebase.messaging.stand_in";
    private static final String TOPIC_PREFIX = "/topics/";
    private static final Pattern TOPIC_NAME = Pattern.compile("[a-zA-Z0-9-_.~%]{1,900}");
    private static final Executor DIRECT = new Executor() {
        @Override
        public void execute(Runnable command) {
            command.run();
        }
    };

    private final FirebaseApp app;

    private FirebaseMessaging(FirebaseApp app) {
        this.app = app;
    }

    public static FirebaseMessaging getInstance() {
        return FirebaseApp.getInstance().get(FirebaseMessaging.class);
    }

    public Task<String> getToken() {
        final TaskCompletionSource<String> source = new TaskCompletionSource<>();
        app.get(FirebaseInstallations.class).getId().addOnCompleteListener(DIRECT, new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> idTask) {
                if (idTask.getException() != null) {
                    source.setException(idTask.getException());
                } else {
                    source.setResult(readOrCreateToken(idTask.getResult()));
                }
            }
        });
        return source.getTask();
    }

    public Task<Void> subscribeToTopic(String topic) {
        String name = topic != null && topic.startsWith(TOPIC_PREFIX) ? topic.substring(TOPIC_PREFIX.length()) : topic;
        if (name == null || !TOPIC_NAME.matcher(name).matches()) {
            throw new IllegalArgumentException("Invalid topic name: " + topic);
        }
        synchronized (this) {
            SharedPreferences prefs = prefs();
            Set<String> topics = new HashSet<>(prefs.getStringSet(key("topics"), new HashSet<String>()));
            topics.add(name);
            prefs.edit().putStringSet(key("topics"), topics).apply();
        }
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }

    private synchronized String readOrCreateToken(String installationId) {
        SharedPreferences prefs = prefs();
        String token = prefs.getString(key("token"), null);
        if (token == null) {
            byte[] bytes = new byte[96];
            new SecureRandom().nextBytes(bytes);
            token = installationId + ":" + Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            prefs.edit().putString(key("token"), token).apply();
        }
        return token;
    }

    private SharedPreferences prefs() {
        return app.getApplicationContext().getSharedPreferences(PREFS, 0);
    }

    private String key(String what) {
        return what + "|" + app.getName();
    }
}
