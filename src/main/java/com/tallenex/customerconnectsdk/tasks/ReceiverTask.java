/*
 * Base for broadcast-handling tasks that carry the receiving Context and Intent and run their work
 * through perform() when executed as a Runnable.
 */
package com.tallenex.customerconnectsdk.tasks;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

public abstract class ReceiverTask implements Runnable {

    public final Context context;
    public final Intent intent;

    public interface Callback2 {

        void onComplete();
    }

    public ReceiverTask(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    protected void runCallback(final Callback2 callback) {
        if (callback != null) {
            callback.onComplete();
        }
    }

    @Override
    public void run() {
        // Looper.prepare throws if the thread already has a Looper, hence the check; preparing one
        // lets code reached from perform create Handlers on a worker thread, though the loop is
        // never started here.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        perform();
    }

    public abstract void perform();
}
