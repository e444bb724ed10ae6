/*
 * Adapts the completion of a Play services last-location task to a Kotlin function, so callers get
 * one result in the form of a location or null.
 */
package com.m1.mym1.util.location;

import android.location.Location;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Task listener which invokes a callback with the last location.
 */
final class LastLocationListener<TResult> implements OnCompleteListener<Location> {

    @Override
    public final void onComplete(Task<Location> it) {
        // A failed task and a successful task with no known location both reach the callback as
        // null.
        this.callback.invoke(it.isSuccessful() ? it.getResult() : null);
    }

    final Function1<? super Location, Unit> callback;

    LastLocationListener(Function1<? super Location, Unit> callback) {
        this.callback = callback;
    }
}
