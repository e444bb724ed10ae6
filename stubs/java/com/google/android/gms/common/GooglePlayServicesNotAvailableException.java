// Stand-in for Google Play services' GooglePlayServicesNotAvailableException: Play services are
// missing and cannot be repaired. Nothing here throws it.
package com.google.android.gms.common;

public final class GooglePlayServicesNotAvailableException extends Exception {
}
