/*
 * Builds content URIs for CCContentProvider from the host app's package name. One shared instance
 * keeps the application context and caches the package name on first use. getAuthority appends
 * ".nspirecontentprovider", and getContentUri turns a match code into the matching collection URI.
 */
package com.tallenex.customerconnectsdk.db;

import android.content.Context;
import android.net.Uri;

import com.tallenex.customerconnectsdk.util.CCLog;

public class ContentUriResolver {

    private static ContentUriResolver instance;
    private Context context;
    private String authority = null;

    public static ContentUriResolver getInstance(Context context) {
        // A fresh instance replaces the old one whenever the stored context is missing, so a call
        // with a context that follows one without a context still gets a working resolver.
        if (instance == null || instance.context == null) {
            instance = new ContentUriResolver();
            if (context != null) {
                instance.context = context.getApplicationContext();
            }
        }
        return instance;
    }

    public String getPackageName2() {
        // Once set, the cached value is returned; while no context exists it stays null, and the
        // lookup is tried again on the next call.
        if (authority != null) {
            return authority;
        }
        if (context != null) {
            authority = context.getApplicationContext().getPackageName();
        }
        CCLog.i(context, "CCURIRESOLVER  AUTHORITY: " + authority + ".nspirecontentprovider");
        return authority;
    }

    public String getAuthority() {
        return getPackageName2() + ".nspirecontentprovider";
    }

    public Uri getContentUri(int contractConstantValue){
        Uri retVal = null;
        switch (contractConstantValue) {
            case 9:
                retVal = Uri.parse("content://" + getAuthority() + "/deleteAll");
                break;
            case 1500:
                retVal =  Uri.parse("content://" + getAuthority() + "/rawQuery");
                break;
            case 300:
                retVal =  Uri.parse("content://" + getAuthority() + "/neighbourCell");
                break;
            case 10:
                retVal =  Uri.parse("content://" + getAuthority() + "/test");
                break;
            case 700:
                retVal =  Uri.parse("content://" + getAuthority() + "/report");
                break;
            case 1400:
                retVal =  Uri.parse("content://" + getAuthority() + "/customMessage");
                break;
            case 1700:
                retVal =  Uri.parse("content://" + getAuthority() + "/heartbeat");
                break;
            default:
        }
        return retVal;
    }
}
