package com.tallenex.customerconnectsdk.dbtasks;

import android.content.Context;
import android.net.TrafficStats;

import com.tallenex.customerconnectsdk.preferences.MainPrefs;
import com.tallenex.customerconnectsdk.util.CCLog;

/**
 * Data usage preference access object for saving and retrieving data usage info.
 */
public class DataUsageTracker {

    private long startMobileRx;   // most recent reading of mobile device RX
    private long startMobileTx;   // recent reading of mobile device TX
    private long rxTotalDelta;             // total device RX minus mobile RX
    private long txTotalDelta;             // total device TX minus mobile TX
    /**
     * These four hold what saveUsage last wrote. savedMobileRx/Tx hold the previous
     * rxTotalDelta/txTotalDelta, and savedTotalRx/Tx hold the previous startMobileRx/Tx.
     */
    private long savedMobileRx;   // last saved reading of WIFI device RX
    private long savedMobileTx;   // last saved reading of WIFI device TX
    private long savedTotalRx;    // last saved reading of mobile device RX
    private long savedTotalTx;    // last saved reading of mobile device TX

    public DataUsageTracker(Context context) {
        // If anything here throws, for example on a null context, the fields not yet set stay 0.
        try {
            long currTotalRx = TrafficStats.getTotalRxBytes();
            long currTotalTx = TrafficStats.getTotalTxBytes();
            startMobileRx = TrafficStats.getMobileRxBytes();
            startMobileTx = TrafficStats.getMobileTxBytes();
            savedMobileRx = MainPrefs.getInstance(context.getApplicationContext()).getRxDataWifi();
            savedMobileTx = MainPrefs.getInstance(context.getApplicationContext()).getTxDataWifi();
            savedTotalRx = MainPrefs.getInstance(context.getApplicationContext()).getRxDataMobile();
            savedTotalTx = MainPrefs.getInstance(context.getApplicationContext()).getTxDataMobile();
            // Bytes not counted as mobile. For example, a total of 5000 and mobile 3000 give 2000.
            // TrafficStats returns -1 when unsupported, which can make this negative.
            rxTotalDelta = currTotalRx - startMobileRx;
            txTotalDelta = currTotalTx - startMobileTx;
        } catch (Exception e) {
            CCLog.e(context, "ERROR initializing DataUsagePrefDAO", e);
        }
    }

    /**
     * Calculates RX from mobile network.
     *
     * @return the RX value for this flight.
     */
    public long getMobileRxDelta() {
        // A saved 0 means no earlier reading, so 0 is reported rather than the whole counter. For
        // example, saved 3000 and now 3500 give 500.
        return clampUsage((savedTotalRx == 0L) ? 0 : startMobileRx - savedTotalRx);
    }

    /**
     * Gets RX total.
     *
     * @return RX total.
     */
    public long getTotalRxDelta() {
        // A mobile counter below its saved value indicates a counter reset, such as a reboot, so
        // no delta is computed.
        if (savedTotalRx > startMobileRx) {
            return -4001L;
        } else {
            // For example, a saved non-mobile 2000 and now 2600 give 600.
            return clampUsage((savedMobileRx == 0L) ? 0 : rxTotalDelta - savedMobileRx);
        }
    }

    /**
     * Calculates TX from mobile network.
     *
     * @return the TX value for this flight.
     */
    public long getMobileTxDelta() {
        return clampUsage((savedTotalTx == 0L) ? 0 : startMobileTx - savedTotalTx);
    }

    /**
     * Gets TX total.
     *
     * @return TX total.
     */
    public long getTotalTxDelta() {
        if (savedTotalTx > startMobileTx) {
            return -4001L;
        } else {
            return clampUsage((savedMobileTx == 0L) ? 0 : txTotalDelta - savedMobileTx);
        }
    }

    /**
     * Saves preference data usage.
     *
     * @param context a Context instance.
     */
    public void saveUsage(Context context) {
        // Stores this instance's readings as the baseline for the next instance. This instance's
        // deltas are unchanged.
        MainPrefs.getInstance(context.getApplicationContext()).setRxDataWifi(rxTotalDelta);
        MainPrefs.getInstance(context.getApplicationContext()).setTxDataWifi(txTotalDelta);
        MainPrefs.getInstance(context.getApplicationContext()).setRxDataMobile(startMobileRx);
        MainPrefs.getInstance(context.getApplicationContext()).setTxDataMobile(startMobileTx);
    }

    // negative usage is reported as error code -4001
    private long clampUsage(long usage) {
        if (usage < 0) {
            return -4001L;
        } else {
            return usage;
        }
    }
}
