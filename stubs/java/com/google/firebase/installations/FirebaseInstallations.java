// Stand-in for Firebase Installations: the app instance's installation id (FID), made here locally
// from random bytes (22 URL-safe base64 characters) and kept in the app's shared preferences, so it
// stays the same until the app's data is cleared. No Google server is involved.
package com.google.firebase.installations;

import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;

import java.security.SecureRandom;

public class FirebaseInstallations {

    private static final String PREFS = "com.google.firebase.installations.stand_in";

    private final FirebaseApp app;

    private FirebaseInstallations(FirebaseApp app) {
        this.app = app;
    }

    public static FirebaseInstallations getInstance(FirebaseApp app) {
        return app.get(FirebaseInstallations.class);
    }

    public Task<String> getId() {
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        source.setResult(readOrCreateId());
        return source.getTask();
    }

    private synchronized String readOrCreateId() {
        SharedPreferences prefs = app.getApplicationContext().getSharedPreferences(PREFS, 0);
        String key = "fid|" + app.getName();
        String id = prefs.getString(key, null);
        if (id == null) {
            byte[] bytes = new byte[16];
            new SecureRandom().nextBytes(bytes);
            id = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            prefs.edit().putString(key, id).apply();
        }
        return id;
    }
}
