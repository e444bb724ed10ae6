/*
 * Sets up a background logging thread for each instance: the constructor starts a low-priority
 * HandlerThread named "CCLogThread" and binds a Handler to its Looper, so work posted to that
 * Handler runs off the caller's thread. Any Exception or Error raised during setup is reported
 * through CCLog.e and not rethrown.
 */
package com.tallenex.customerconnectsdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import com.tallenex.customerconnectsdk.model.TestData;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class CCLogFile {

    private Handler handler;
    private HandlerThread logThread;
    private Looper looper;

    private static final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private static final SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS Z", Locale.getDefault());

    /**
     * Each construction starts its own thread, because all three fields belong to the instance and
     * are null when the constructor begins.
     */
    public CCLogFile(Context context, String fileName) {
        try {

            if (logThread == null) {
                logThread = new HandlerThread("CCLogThread", Process.THREAD_PRIORITY_BACKGROUND);
                logThread.start();
            }

            if (looper == null) {
                // getLooper is valid only after start(); it waits until the new thread has
                // prepared its Looper.
                looper = logThread.getLooper();
            }

            if (handler == null) {
                handler = new Handler(looper);

            }
        } catch (Exception e) {
            CCLog.e(context, "CCLogFile EXCEPTION: " + e.getMessage());
        } catch(Error e) {
            CCLog.e(context, "CCLogFile ERROR: " + e.getMessage());
        }

    }

    public void logEvent(TestData testData) {

    }
}
