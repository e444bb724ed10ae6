/*
 * Gives JS eSIM support and installation calls that answer at once with fixed values. Support is
 * reported as false and installation as "UNKNOWN". None of the activation, address, matching,
 * confirmation, EID or ICCID arguments are read.
 */
package com.m1.mym1.RNBridge.Modules;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class CarrierBridge extends ReactContextBaseJavaModule {

    public CarrierBridge(final ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return CarrierBridge.class.getSimpleName();
    }

    @ReactMethod
    public void deviceSupportsESimInstallation(Promise promise) {
        promise.resolve(false);
    }

    @ReactMethod
    public void installESimProfile(String activationCode, String smdpAddress, String matchingId, String confirmationCode, String eId, String iccId, Promise promise) {
        // name() yields the constant name "UNKNOWN", not the lowercase label stored in the enum.
        promise.resolve(EsimInstallResult.UNKNOWN.name());
    }

    private enum EsimInstallResult {
        SUCCESS("success"),
        FAIL("fail"),
        UNKNOWN("unknown");

        private final String label;

        EsimInstallResult(String label) {
            this.label = label;
        }
    }
}
