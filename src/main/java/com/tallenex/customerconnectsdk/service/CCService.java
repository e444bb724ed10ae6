package com.tallenex.customerconnectsdk.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.SubscriptionInfo;
import android.telephony.TelephonyManager;

import com.tallenex.customerconnectsdk.preferences.MainPrefs;
import com.tallenex.customerconnectsdk.receivers.AppActiveReceiver;
import com.tallenex.customerconnectsdk.receivers.ScreenOnOffReceiver;
import com.tallenex.customerconnectsdk.util.CCLog;
import com.tallenex.customerconnectsdk.util.SimUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Passive collection while the SDK collects: a CellStateListener per active SIM, the fused
 * location updates, and the screen and app-active receivers, which only a running component can
 * register.
 */
public class CCService extends Service {
    private static volatile boolean running = false;

    private final List<TelephonyManager> listenedManagers = new ArrayList<>();
    private final List<CellStateListener> listeners = new ArrayList<>();
    private ScreenOnOffReceiver screenReceiver;
    private AppActiveReceiver appActiveReceiver;

    public static boolean isRunning() {
        return running;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
        MainPrefs.getInstance(this).setServiceStartTime(System.currentTimeMillis());
        CCLog.i(this, "CCService started");

        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        int events = PhoneStateListener.LISTEN_CELL_INFO | PhoneStateListener.LISTEN_CELL_LOCATION
                | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS | PhoneStateListener.LISTEN_SERVICE_STATE
                | PhoneStateListener.LISTEN_CALL_STATE | PhoneStateListener.LISTEN_DATA_CONNECTION_STATE;
        if (telephonyManager != null) {
            for (SubscriptionInfo subscription : SimUtils.getActiveSubscriptionInfoList(this)) {
                TelephonyManager subManager = SimUtils.createTelephonyManagerForSub(this, subscription, telephonyManager);
                listen(subManager != null ? subManager : telephonyManager, new CellStateListener(this, subscription.getSubscriptionId()), events);
            }
            if (listeners.isEmpty()) {
                listen(telephonyManager, new CellStateListener(this, -1), events);
            }
        }

        FusedLocationService.getInstance(getApplicationContext());

        screenReceiver = new ScreenOnOffReceiver();
        IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        screenFilter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(screenReceiver, screenFilter);
        appActiveReceiver = new AppActiveReceiver();
        IntentFilter appActiveFilter = new IntentFilter(AppActiveReceiver.getScreenOnAction(this));
        // The alarm broadcast comes from this app only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(appActiveReceiver, appActiveFilter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(appActiveReceiver, appActiveFilter);
        }
    }

    private void listen(TelephonyManager manager, CellStateListener listener, int events) {
        try {
            manager.listen(listener, events);
            listenedManagers.add(manager);
            listeners.add(listener);
        } catch (SecurityException e) {
            CCLog.w(this, "CCService cannot listen to the phone state: " + e.getMessage());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        for (int i = 0; i < listeners.size(); i++) {
            listenedManagers.get(i).listen(listeners.get(i), PhoneStateListener.LISTEN_NONE);
        }
        listeners.clear();
        listenedManagers.clear();
        FusedLocationService.getInstance(getApplicationContext()).stopAllUpdates();
        unregisterReceiver(screenReceiver);
        unregisterReceiver(appActiveReceiver);
        running = false;
        CCLog.i(this, "CCService stopped");
        super.onDestroy();
    }
}
