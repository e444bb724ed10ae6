/*
 * Entry point for broadcast location updates. It builds a detector from the delivered context and
 * hands it the intent, so each broadcast is processed by a new LocationDetector instance.
 */
package com.m1.mym1.util.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.m1.mym1.util.Logger;

/**
 * Broadcast receiver which receives location update intents from the system.
 */
public final class LocationUpdateBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null) {
            Logger.info("LocationUpdateBroadcastReceiver received null context.");
            return;
        }
        // The action is logged before filtering, so ignored broadcasts still show up in debug
        // output.
        Logger.debug("LocationUpdateBroadcastReceiver received location intent " + (intent != null ? intent.getAction() : null));
        String action = intent != null ? intent.getAction() : null;
        if (action != null) {
            switch (action) {
                case "com.m1.mym1.util.location.ACTION_LOCATION_UPDATE":
                    // A new detector rereads the config interval and creates its own provider,
                    // because no state carries over between broadcasts.
                    LocationDetector locationDetector = new LocationDetector(context);
                    locationDetector.handleIntent(intent);
                    return;
            }
        }
    }

}
