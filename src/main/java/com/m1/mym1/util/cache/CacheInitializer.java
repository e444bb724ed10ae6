package com.m1.mym1.util.cache;

/**
 * A class to handle data migration/clean up work between different versions of the app cache.
 * In the {@link CacheManager} initializer, the {@link #migrateCache(CacheManager)} should be called.
 */
public final class CacheInitializer {

    /**
     * Run the migration work required to upgrade to the latest cache version.
     */
    public static final void migrateCache(CacheManager cacheManager) {
        // The old version is checked before the new one is stamped. In the other order the reset
        // would never run.
        resetDeviceIdIfOutdated(cacheManager);
        cacheManager.setCacheVersion(CacheVersion.ASYNC_DEVICE_ID.getValue());
    }

    /**
     * Caches older than ASYNC_DEVICE_ID, including unversioned ones at -1, lose the device id and
     * the token-sent flag.
     */
    private static final void resetDeviceIdIfOutdated(CacheManager cacheManager) {
        if (cacheManager.getCacheVersion() < CacheVersion.ASYNC_DEVICE_ID.getValue()) {
            cacheManager.setSentTokenToServer(false);
            cacheManager.setAppDeviceId("");
        }
    }
}
