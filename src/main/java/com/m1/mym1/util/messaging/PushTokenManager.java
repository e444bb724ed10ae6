/*
 * Wraps Firebase for the push token and topic subscriptions; the constructor ignores its context.
 * fetchToken always answers through the callback: later, through TokenCompleteListener, with the
 * token or null, or at once with null if starting the request throws.
 */
package com.m1.mym1.util.messaging;

import android.content.Context;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class PushTokenManager {

    public PushTokenManager(Context context) {
    }

    public final void fetchToken(Function1<? super String, Unit> callback) {
        try {
            Task<InstanceIdResult> t;
            FirebaseInstanceId objInst = FirebaseInstanceId.getInstance();
            t = objInst.getInstanceId();
            t.addOnCompleteListener(
                    (OnCompleteListener) new TokenCompleteListener(callback));
        } catch (Exception ex) {
            callback.invoke(null);
        }
    }

    public final void subscribeToTopic2(final String topic) {
        // The returned task is not observed, so a failed subscription goes unreported.
        FirebaseMessaging.getInstance().subscribeToTopic(topic);
    }
}
