/*
 * Adapts a Firebase instance-ID task to a one-argument callback: the callback receives the token
 * on success and null on failure or a missing result, so it never sees the task's exception.
 */
package com.m1.mym1.util.messaging;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.InstanceIdResult;

import kotlin.jvm.functions.Function1;

final class TokenCompleteListener<TResult> implements OnCompleteListener<InstanceIdResult> {
    final Function1 callback;

    TokenCompleteListener(Function1 function1) {
        this.callback = function1;
    }

    @Override
    public final void onComplete(Task<InstanceIdResult> it) {
        Function1 function1 = this.callback;
        InstanceIdResult result = it.isSuccessful() ? it.getResult() : null;
        function1.invoke(result != null ? result.getToken() : null);
    }
}
