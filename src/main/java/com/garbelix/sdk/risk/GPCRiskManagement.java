/*
 * Gets the device's current region from a RiskService and either tests it against a requested
 * region or serves it through a local cache. checkIfInRegion asks the service on every call and
 * reports whether the region's data string matches. getCachedRegion sets the module context, opens
 * the "region_cache" storage and, when a value is cached, returns it at once and then asks the
 * service for a fresh value to store. With nothing cached, it waits for a request and stores
 * either the answer or the default "OTHER". The localStorage field is replaced on each
 * getCachedRegion call, and the callbacks of that call write through it.
 */
package com.garbelix.sdk.risk;

import android.content.Context;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.risk.bean.GPCCountryRegion;
import com.garbelix.sdk.risk.listener.GPCGetCachedRegionListener;
import com.garbelix.sdk.risk.listener.GPCRegionCheckingListener;
import com.garbelix.sdk.risk.service.OnCurrentRegionListener;
import com.garbelix.sdk.risk.service.RiskService;
import com.garbelix.sdk.utils.factory.MiscFactory;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.util.LocalStorage;
import com.garbelix.util.LogUtils;

public class GPCRiskManagement {
    /**
     * Public and not final, so other code can reassign it. Its value "OTHER" equals
     * GPCCountryRegion.UNKNOWN's data, so a defaulted region matches UNKNOWN in checkIfInRegion.
     */
    public static String DEFAULT_REGION_FOR_CHECK_ERROR = "OTHER";
    public static final String TAG = "GPCRiskManagement";
    public static final String REGION_CACHE_NAME = "region_cache";
    public static final String REGION_CURRENT_KEY = "region_current";

    public LocalStorage localStorage;
    /**
     * The service is taken from MiscFactory when the instance is built and is shared by both
     * methods.
     */
    public RiskService riskService = MiscFactory.getRiskService();

    public void checkIfInRegion(final GPCCountryRegion region, final GPCRegionCheckingListener listener) {
        riskService.getCurrentRegion(new OnCurrentRegionListener() {
            @Override
            public void onComplete(GPCException error, String regionData) {
                // On error, the listener gets false with a null region, and no comparison is made.
                if (error.isOccurred()) {
                    listener.onComplete(error, false, null);
                    return;
                }

                // Case-sensitive string match. For example, CN against "CN" gives true, but
                // against "cn" gives false.
                boolean result = region.getData().equals(regionData);
                listener.onComplete(GPCException.noneException(), result, regionData);
            }
        });
    }

    public void getCachedRegion(Context context, final GPCGetCachedRegionListener listener) {
        ModulesManager.setContext(context);
        localStorage = new LocalStorage(context, REGION_CACHE_NAME);
        if (localStorage.keyExists(REGION_CURRENT_KEY)) {
            String regionFromCache = localStorage.readString(REGION_CURRENT_KEY);
            LogUtils.i(TAG, "[getCachedRegion] use cached region:" + regionFromCache);
            // The caller gets the cached, possibly stale, value. The refresh below only updates
            // storage and never calls the listener again, so a new region shows up on the next
            // call.
            listener.onComplete(GPCException.noneException(), regionFromCache);

            riskService.getCurrentRegion(new OnCurrentRegionListener() {
                @Override
                public void onComplete(GPCException error, String regionData) {
                    // A failed refresh leaves the cached value as it was.
                    if (error.isNone()) {
                        LogUtils.i(TAG, "[getCachedRegion] request to update cached region:" + regionData);
                        localStorage.writeString(REGION_CURRENT_KEY, regionData);
                    }
                }
            });
        } else {
            // Unlike the refresh call, this request passes two extra numeric arguments, and the
            // listener is answered only from its callback.
            riskService.getCurrentRegion(3000, 2000, new OnCurrentRegionListener() {
                @Override
                public void onComplete(GPCException error, String regionData) {
                    if (error.isOccurred()) {
                        LogUtils.i(TAG, "[getCachedRegion] request failed, use default region:" + DEFAULT_REGION_FOR_CHECK_ERROR);
                        // Caching the default means later calls take the cached branch and return
                        // "OTHER" first, until a refresh succeeds and overwrites it.
                        localStorage.writeString(REGION_CURRENT_KEY, DEFAULT_REGION_FOR_CHECK_ERROR);
                        listener.onComplete(error, DEFAULT_REGION_FOR_CHECK_ERROR);
                    } else {
                        LogUtils.i(TAG, "[getCachedRegion] request to use latest region and update cache:" + regionData);
                        localStorage.writeString(REGION_CURRENT_KEY, regionData);
                        listener.onComplete(GPCException.noneException(), regionData);
                    }
                }
            });
        }
    }
}
