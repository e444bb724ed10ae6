package com.tallenex.customerconnectsdk.model;

import android.telephony.ServiceState;

/**
 * Service state of a SIM. The first four follow the ServiceState codes in order, so a code is the
 * ordinal; STATE_UNKNOWN stands for anything else, including the SDK's error codes.
 */
public enum ConnectionState {
    STATE_IN_SERVICE,
    STATE_OUT_OF_SERVICE,
    STATE_EMERGENCY_ONLY,
    STATE_POWER_OFF,
    STATE_UNKNOWN;

    public static ConnectionState fromServiceStateCode(Integer code) {
        if (code == null) {
            return STATE_UNKNOWN;
        }
        switch (code) {
            case ServiceState.STATE_IN_SERVICE: return STATE_IN_SERVICE;
            case ServiceState.STATE_OUT_OF_SERVICE: return STATE_OUT_OF_SERVICE;
            case ServiceState.STATE_EMERGENCY_ONLY: return STATE_EMERGENCY_ONLY;
            case ServiceState.STATE_POWER_OFF: return STATE_POWER_OFF;
            default: return STATE_UNKNOWN;
        }
    }
}
