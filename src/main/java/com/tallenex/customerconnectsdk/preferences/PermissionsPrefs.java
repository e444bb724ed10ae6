/*
 * Records, in its own private SharedPreferences file behind a lazily created singleton, whether
 * the app is being entered for the first time.
 */
package com.tallenex.customerconnectsdk.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class PermissionsPrefs {
    private static PermissionsPrefs instance;

    private final Context context;

    private PermissionsPrefs(Context context) {
        super();
        this.context = context.getApplicationContext();
    }

    public static PermissionsPrefs getInstance(Context context) {
        if ( (null == instance) || ( null == instance.context ) ) {
            Log.i("PrefPermissions", "CONTEXT:" + context);
            instance = new PermissionsPrefs(context);
        }
        return instance;
    }

    public SharedPreferences getPrefs() {
        // The concatenated literal gives the file name nspireCCprefPermissions.
        return context.getSharedPreferences("n" + "spireCCprefPermissions", Context.MODE_PRIVATE);
    }


    public void setFirstTimeEnterTheApp(Boolean firstTime) {
        getPrefs().edit().putBoolean("n_first_time_enter_the_app", firstTime).apply();
    }

    /**
     * Defaults to true, so it reports a first entry until setFirstTimeEnterTheApp(false) has been
     * stored.
     */
    public boolean isFirstTimeEnterTheApp () {
        return  getPrefs().getBoolean("n_first_time_enter_the_app",true);
    }

}
