/*
 * Starts a background HandlerThread named "CCLogThread" when constructed and binds a Handler to
 * that thread's Looper. Work posted to the Handler then runs on that thread instead of the
 * caller's.
 */
package com.tallenex.customerconnectsdk.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class CCLogWriter {

    private Handler handler;
    private HandlerThread thread;
    private Looper looper;
    private long lastRotation = 0;
    private OutputStreamWriter fileWriter = null;

    private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private final SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ", Locale.getDefault());

    public CCLogWriter() {
        startLogThread();
    }
    /**
     * Each step runs only while its field is still null, so a repeat call on the same instance
     * reuses the existing thread, looper and handler. The thread must be started before getLooper
     * is called, and the Handler needs that Looper.
     */
    private void startLogThread() {
        if (thread == null) {
            thread = new HandlerThread("CCLogThread", Process.THREAD_PRIORITY_BACKGROUND);
            thread.start();
        }

        if (looper == null) {
            looper = thread.getLooper();
        }

        if (handler == null) {
            handler = new Handler(looper);
        }
    }


}
