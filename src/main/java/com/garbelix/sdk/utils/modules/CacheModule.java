/*
 * Every call returns a new cache object over a fixed folder, so caches made at different times
 * share the same files. The paths come through ModulesManager.pathModule(), so the first call can
 * set off the SDK's pre-init. Item prices use the zip cache at Deflater.BEST_COMPRESSION, level 9.
 */
package com.garbelix.sdk.utils.modules;

import com.garbelix.sdk.utils.modules.cache.CacheImpl;
import com.garbelix.sdk.utils.modules.cache.ICache;
import com.garbelix.sdk.utils.modules.cache.ZipCacheImpl;

import java.io.File;
import java.util.zip.Deflater;

/**
 * Makes the SDK's file caches: HTTP answers kept for ETags, agreement signing states, and store
 * prices of items (compressed).
 */
public class CacheModule extends BaseModule {

    public ICache createHttpResponsCache() {
        // Kept under the app's cache folder, which the system may clear. The other two caches sit
        // under files/gpcsdk/data and persist.
        return new CacheImpl(ModulesManager.pathModule().getHttpResponseCachePath());
    }

    public ICache createSigningStatusCache() {
        return new CacheImpl(ModulesManager.pathModule().getDataCachePath() + "signing_status" + File.separator);
    }

    public ICache createItemsInStorePriceCache() {
        return new ZipCacheImpl(ModulesManager.pathModule().getDataCachePath() + "items_price" + File.separator, Deflater.BEST_COMPRESSION);
    }
}
