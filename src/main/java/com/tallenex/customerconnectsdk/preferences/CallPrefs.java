/*
 * Keeps two call-state values, an in-progress flag and a subscription id, in a private
 * SharedPreferences file reached through a lazily created singleton. Each getter reads the file
 * afresh and each setter writes one key with apply(), so a value is visible to later reads at once
 * and survives a process restart.
 */
package com.tallenex.customerconnectsdk.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Call-state values kept in their own preference file, "tallenexCCprefCall".
 */
public class CallPrefs {
    private static CallPrefs instance;

    private final Context context;

    private CallPrefs(Context context) {
        super();
        this.context = context.getApplicationContext();
    }

    /**
     * Later calls reuse the first instance and ignore their Context argument; a new instance is
     * built only when none exists or its stored context is null.
     */
    public static CallPrefs getInstance(Context context) {
        if ( (null == instance) || ( null == instance.context ) ) {
            Log.i("PrefCallModel", "CONTEXT:" + context);
            instance = new CallPrefs(context);
        }
        return instance;
    }

    public int getSubscriptionId() {
        return getPrefs().getInt("n_callSubscriptionId", -1);
    }

    public SharedPreferences getPrefs() {
        return context.getSharedPreferences("tallenexCCprefCall", Context.MODE_PRIVATE);
    }

    public boolean isCallInProgress() {
        return getPrefs().getBoolean("n_callInProgress", false);
    }

    public void setCallInProgress(Boolean callInProgress) {
        getPrefs().edit().putBoolean("n_callInProgress", callInProgress).apply();
    }

    /**
     * A null id leaves the stored value untouched, so getSubscriptionId keeps returning the last
     * saved id, or -1 if none was ever saved.
     */
    public void setSubscriptionId(Integer subscriptionId) {
        if (subscriptionId != null) {
            getPrefs().edit().putInt("n_callSubscriptionId", subscriptionId).apply();
        }
    }
}
