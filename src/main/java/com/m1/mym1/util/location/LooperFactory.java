/*
 * Lazy factory that starts a background-priority HandlerThread and returns its looper, which
 * receives callback location updates off the main thread.
 */
package com.m1.mym1.util.location;

import android.os.HandlerThread;
import android.os.Looper;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class LooperFactory extends Lambda<Looper> implements Function0<Looper> {

    @Override
    public final Looper invoke() {
        // The thread is never quit here, so it lives as long as the process.
        HandlerThread thread = new HandlerThread("com.m1.mym1.util.location.LocationDetection", 10 /*THREAD_PRIORITY_BACKGROUND*/);
        thread.start();
        return thread.getLooper();
    }

    public static final LooperFactory INSTANCE = new LooperFactory();

    LooperFactory() {
        super(0);
    }
}
