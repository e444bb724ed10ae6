// Stand-in for Google Play services' GooglePlayServicesRepairableException: Play services need an
// action by the user (install, update, enable), described by the intent.
package com.google.android.gms.common;

import android.content.Intent;

public class GooglePlayServicesRepairableException extends Exception {

    public GooglePlayServicesRepairableException(int connectionStatusCode, String message, Intent intent) {
        super(message);
    }
}
