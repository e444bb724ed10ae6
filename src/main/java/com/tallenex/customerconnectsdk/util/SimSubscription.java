package com.tallenex.customerconnectsdk.util;

import com.tallenex.customerconnectsdk.model.ConnectionState;

import android.telephony.SubscriptionInfo;

/**
 * An active SIM slot with its current service state.
 */
public class SimSubscription {
    private final SubscriptionInfo subscriptionInfo;
    private final ConnectionState connectionState;

    public SimSubscription(SubscriptionInfo subscriptionInfo, ConnectionState connectionState) {
        this.subscriptionInfo = subscriptionInfo;
        this.connectionState = connectionState;
    }
}
