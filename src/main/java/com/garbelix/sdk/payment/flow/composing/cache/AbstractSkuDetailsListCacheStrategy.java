/*
 * Splits caching into a test and a write: writeCacheIfNeed calls writeCache only when canWrite
 * returns true.
 */
package com.garbelix.sdk.payment.flow.composing.cache;

import com.garbelix.sdk.payment.bean.GPCPaymentClientSkuDetails;

import java.util.List;

/**
 * Writes the details only when the strategy allows it.
 */
public abstract class AbstractSkuDetailsListCacheStrategy implements ISkuDetailsListCacheStrategy {

    @Override
    public void writeCacheIfNeed(List<GPCPaymentClientSkuDetails> skuDetailsList) {
        // canWrite is asked on every call, so its answer may change between writes. When it
        // returns false, the list is dropped without being stored.
        if (canWrite()) {
            writeCache(skuDetailsList);
        }
    }

    public abstract void writeCache(List<GPCPaymentClientSkuDetails> skuDetailsList);

    public abstract boolean canWrite();
}
