/*
 * Named constants, each with a fixed int code. A static SparseArray built from values() maps ints
 * back to constants, and fromCode returns UNKNOWN for any unlisted int; for example, 1004 gives
 * PERMISSION_SPLASH_LOCATION while 1005 gives UNKNOWN.
 */
package com.m1.mym1.util;

import android.util.SparseArray;

public enum RequestCode {
    UNKNOWN(Integer.MIN_VALUE),

    PERMISSION_CAMERA(1000), PERMISSION_RW_STORAGE(1001), PERMISSION_SPLASH(1002),

    PERMISSION_SPLASH_LOCATION(1004), PERMISSION_SPLASH_DEBUG(1003),

    CHROME_CUSTOM_TAB(2000),

    SERVICE_NAME_CUSTOMIZATION(3000),

    NOTIFICATION(3001),

    FINGERPRINT_STEP_UP(4001);

    private final static SparseArray<RequestCode> codeMap = new SparseArray<>();

    static {
        RequestCode[] requestCodes = RequestCode.values();
        for (RequestCode requestCode : requestCodes) {
            codeMap.put(requestCode.code, requestCode);
        }
    }

    private int code;

    RequestCode(int code) {
        this.code = code;
    }

    public static RequestCode fromCode(int code) {
        return codeMap.get(code, UNKNOWN);
    }

    public int getCode() {
        return this.code;
    }
}
