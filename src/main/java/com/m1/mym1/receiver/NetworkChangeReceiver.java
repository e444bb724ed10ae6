/*
 * Reacts to connectivity broadcasts by checking the active network and posting a
 * NetworkChangeEvent with the result on the default EventBus. The public filter matches the
 * connectivity-change action, for use when registering this receiver.
 */
package com.m1.mym1.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.m1.mym1.bean.event.NetworkChangeEvent;

import de.greenrobot.event.EventBus;

public class NetworkChangeReceiver extends BroadcastReceiver {

    public static final IntentFilter connectivityFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);

    /**
     * Starts true and is overwritten on each broadcast where the connectivity service is
     * available.
     */
    private boolean isConnected = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without the service, no event is posted and the previous value is kept.
        if (null != connectivityManager) {
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            // No active network, or one neither connected nor connecting, gives false.
            isConnected = (activeNetwork != null && activeNetwork.isConnectedOrConnecting());
            NetworkChangeEvent networkChangeEvent = new NetworkChangeEvent();
            networkChangeEvent.isConnected = this.isConnected;
            EventBus.getDefault().post(networkChangeEvent);
        }
    }
}
