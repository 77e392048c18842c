/*
 * Serializes a list of SKU details into one JSON object and writes its text to the injected cache
 * under the configured key. Each item's toJson string is added to the "array" field as a string
 * element, not as a nested object. An item that throws is logged and skipped, so the cache can
 * hold fewer entries than were passed in. canWrite reports true unconditionally.
 */
package com.garbelix.sdk.payment.flow.composing.cache;

import android.text.TextUtils;

import com.garbelix.sdk.payment.bean.GPCPaymentClientSkuDetails;
import com.garbelix.sdk.utils.common.eventcollection.SDKEventHelper;
import com.garbelix.sdk.utils.modules.cache.ICache;
import com.garbelix.util.LogUtils;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SkuDetailsListCacheStrategyByNormal extends AbstractSkuDetailsListCacheStrategy {

    public static final String TAG = "SkuDetailsListCacheStrategyByNormal";

    public String cacheKey;
    public ICache cache;

    public SkuDetailsListCacheStrategyByNormal(ICache cache, String cacheKey){
        this.cache = cache;
        this.cacheKey = cacheKey;
    }

    @Override
    public void writeCache(List<GPCPaymentClientSkuDetails> paymentClientSkuDetailsList) {
        LogUtils.i(TAG, "writeCache");
        // A null or empty list returns before anything is built, so whatever the cache already
        // holds under this key is left untouched.
        if (null == paymentClientSkuDetailsList || paymentClientSkuDetailsList.size() == 0){
            LogUtils.d(TAG, "skuDetailsList is null.");
            return;
        }else{
            LogUtils.d(TAG, "skuDetailsList:" + paymentClientSkuDetailsList.size());
        }
        Iterator<GPCPaymentClientSkuDetails> it = paymentClientSkuDetailsList.iterator();

        JSONObject jsonObj = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        while(it.hasNext()){
            GPCPaymentClientSkuDetails details = it.next();

            try {
                String jsonString = details.toJson();
                // TextUtils.isEmpty also covers null, so items whose toJson yields null or "" are
                // silently left out of the array.
                if(!TextUtils.isEmpty(jsonString)){
                    jsonArray.put(jsonString);
                }
            } catch (Throwable e) {
                SDKEventHelper.Companion.sdkLog("payment.itemcache", "writeCacheInternal throwable:" + e.getMessage());
                LogUtils.e(TAG, "", e);
            }
        }
        try {
            jsonObj.put("array", jsonArray);
        } catch (Throwable e) {
            SDKEventHelper.Companion.sdkLog("payment.itemcache", "writeCacheInternal array throwable:" + e.getMessage());
        }

        // With no cache the JSON is still built, then dropped.
        if(cache != null){
            cache.write(cacheKey, jsonObj.toString());
        }
    }

    @Override
    public boolean canWrite() {
        return true;
    }
}
