/*
 * Measures latency to a host off the main thread and hands the result to a PingListener on the
 * main thread. The constructor cuts the host at its first colon, so a host:port string resolves as
 * just the host. ping times one reachability check with a 2000 ms limit. It returns the elapsed
 * milliseconds, or -1 when the host is unreachable or resolution fails.
 */
package com.tallenex.customerconnectsdk.speedtest;

import android.content.Context;
import android.os.AsyncTask;

import com.tallenex.customerconnectsdk.util.CCLog;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.InetAddress;

/**
 * Task that calculates the latency to a specific host.
 */
class PingTask extends AsyncTask<Void, Void, Float> {

    private final String host;
    private PingListener listener;
    private WeakReference<Context> contextRef;


    /**
     * @param host host name representing the host you want to ping.
     */
    PingTask(String host,Context context) {
        // Example: "host:8080" becomes "host".
        if (host != null && host.contains(":")) {
            this.host = host.substring(0, host.indexOf(":"));
        } else {
            this.host = host;
        }
        if(context!=null) {
            this.contextRef = new WeakReference<>(context.getApplicationContext());
        }
    }

    private Context getContext(){
        return (contextRef != null ? contextRef.get() : null);
    }

    private float ping() {

        // Timing starts before name resolution, so lookup time is part of the result.
        final long start = System.currentTimeMillis();
        long diff = -1;
        try {
            InetAddress inetAddress = InetAddress.getByName(host);
            if (inetAddress.isReachable(2000)) {
                diff = System.currentTimeMillis() - start;
            }
        } catch (IOException e) {
            CCLog.e(getContext(),"ERROR in Ping: " + e.getMessage());
        }

        CCLog.d(getContext(),"PING time:" + diff);
        return diff;

    }

    void setListener(PingListener listener) {
        this.listener = listener;
    }

    @Override
    protected Float doInBackground(Void... params) {
        return ping();
    }

    @Override
    protected void onPostExecute(Float result) {
        super.onPostExecute(result);
        // Without a listener the result is discarded.
        if (listener != null) {
            listener.onPing(result);
        }
    }


    public interface PingListener {

        void onPing(float diff);
    }
}
