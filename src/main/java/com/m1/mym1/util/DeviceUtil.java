package com.m1.mym1.util;

import java.util.UUID;

/**
 * Device identity helpers.
 */
public class DeviceUtil {

    private DeviceUtil() {
    }

    /**
     * A new random UUID on every call; the caller caches the one it keeps.
     */
    public static String getUUID() {
        return UUID.randomUUID().toString();
    }
}
