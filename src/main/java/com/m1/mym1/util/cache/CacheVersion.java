package com.m1.mym1.util.cache;

/**
 * An enum to represent versions of migrations which may be necessary for the field {@link CacheManager#setCacheVersion(int)}.
 */
enum CacheVersion {
    /**
     * Values must rise with each migration, because the checks compare with less-than.
     */
    ASYNC_DEVICE_ID(1);

    private final int value;

    CacheVersion(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}
