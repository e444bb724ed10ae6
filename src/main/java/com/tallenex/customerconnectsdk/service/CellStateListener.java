/*
 * Listens to telephony callbacks for one subscription and turns cell-related changes into recorded
 * events. Cell info, cell location and signal strength changes each start a CellInfoTask on this
 * listener's own thread pool, which asks EventService to record an event. Those three return early
 * when the SDK is disabled. The call state, data and service state callbacks only log, and merely
 * warn when the SDK is disabled.
 */
package com.tallenex.customerconnectsdk.service;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyDisplayInfo;

import com.tallenex.customerconnectsdk.util.CCLog;
import com.tallenex.customerconnectsdk.util.CrashlyticsLogger;
import com.tallenex.customerconnectsdk.util.SdkState;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class CellStateListener  extends PhoneStateListener {
    /**
     * Unlike the static pool in BaseLocationService, each listener instance builds its own pool
     * sized to the processor count.
     */
    private final Executor executor =
            Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
    private final Context context;
    /**
     * Appears only in log lines, where it tells listeners for different subscriptions apart.
     */
    private final int subscriptionId;

    CellStateListener(Context context, final int subscriptionId) {
        super();
        this.context = context;
        this.subscriptionId = subscriptionId;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        CCLog.d(context, "onCallStateChanged " + state + " number: " + incomingNumber + " subscriptionId: " + subscriptionId);
        // Only a warning is logged; this callback does nothing else whether or not the SDK is
        // disabled.
        if (SdkState.isSdkDisabled(context)) {
            CCLog.w(context, "onCallStateChanged SDKTurnedOff or no InstanceId");
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onCellInfoChanged(List<CellInfo> cellInfo) {
        super.onCellInfoChanged(cellInfo);
        CCLog.d(context, "onCellInfoChanged for subId: " + subscriptionId);
        if (SdkState.isSdkDisabled(context)) {
            CCLog.w(context, "CCPhoneStateListener onCellInfoChanged SDKTurnedOff or no InstanceId");
            return;
        }
        // A new task is built for every callback because an AsyncTask instance can be executed
        // only once.
        new CellInfoTask(context).executeOnExecutor(executor);
    }

    @Override
    public void onCellLocationChanged(CellLocation location) {
        super.onCellLocationChanged(location);
        CCLog.d(context, "onCellLocationChanged" + location + " for subId " + subscriptionId);
        if (SdkState.isSdkDisabled(context)) {
            CCLog.w(context, "onCellLocationChanged SDKTurnedOff or no InstanceId");
            return;
        }
        // A failure while starting the task is logged and sent to Crashlytics instead of
        // propagating out of the telephony callback.
        try {
            new CellInfoTask(context).executeOnExecutor(executor);
        } catch (Throwable t) {
            CCLog.e(context, "onCellLocationChanged ERROR ", t);
            CrashlyticsLogger.recordException(t);
        }
    }

    @Override
    public void onDataActivity(int direction) {
        super.onDataActivity(direction);
        if (SdkState.isSdkDisabled(context)) {
            CCLog.w(context, "CCPhoneStateListener onDataActivity SDKTurnedOff or no InstanceId");
        }
    }

    @Override
    public void onDataConnectionStateChanged(int state, int networkType) {
        super.onDataConnectionStateChanged(state, networkType);
        CCLog.d(context, "onDataConnectionStateChanged for subId: " + subscriptionId + ". State: " + state);
        if (SdkState.isSdkDisabled(context)) {
            CCLog.w(context, "onDataConnectionStateChanged SDKTurnedOff or no InstanceId");
        }
    }

    @Override
    public void onDisplayInfoChanged(TelephonyDisplayInfo telephonyDisplayInfo) {
        // This handler has no SDK-state check. Without READ_PHONE_STATE it neither calls super nor
        // logs.
        if (androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            super.onDisplayInfoChanged(telephonyDisplayInfo);
            CCLog.d(context, "onDisplayInfoChanged " +  telephonyDisplayInfo.toString() + " for subId: " + subscriptionId);
        }
    }

    @Override
    public void onServiceStateChanged(ServiceState serviceState) {
        super.onServiceStateChanged(serviceState);
        CCLog.d(context, "onServiceStateChanged for subId: " + subscriptionId + " serviceState: " + serviceState);
        if (SdkState.isSdkDisabled(context)) {
            CCLog.w(context, "CCPhoneStateListener onServiceStateChanged SDKTurnedOff or no InstanceId");
        }
    }

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        super.onSignalStrengthsChanged(signalStrength);
        CCLog.v(context, "onSignalStrengthsChanged for subId: " + subscriptionId);
        if (SdkState.isSdkDisabled(context)) {
            CCLog.v(context, "onSignalStrengthsChanged SDKTurnedOff or no InstanceId");
            return;
        }
        new CellInfoTask(context).executeOnExecutor(executor);

    }

    /**
     * The context is held weakly; if it has been collected before the task runs, no event is
     * recorded.
     */
    private static class CellInfoTask extends AsyncTask<Object, Void, Void> {
        private final WeakReference<Context> contextRef;

        CellInfoTask(Context context){
            contextRef = new WeakReference<>(context);
        }

        @Override
        protected Void doInBackground(Object[] objects){
            if (contextRef != null && contextRef.get()!=null) {
               // The task carries nothing about which callback started it. Every trigger makes the
               // same call with null for both remaining arguments.
               EventService.getInstance().recordEventAt(contextRef.get(), null, null);
            }
            return null;
        }
    }
}
