// Stand-in for Google Play services' GooglePlayServicesRepairableException: Play services need an
// action by the user (install, update, enable). Nothing here throws it.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
