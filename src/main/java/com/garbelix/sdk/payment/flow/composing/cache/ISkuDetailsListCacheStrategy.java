/*
 * Has a single method: callers hand over the sku details list, and the strategy alone decides
 * whether to store it.
 */
package com.garbelix.sdk.payment.flow.composing.cache;

import com.garbelix.sdk.payment.bean.GPCPaymentClientSkuDetails;

import java.util.List;

/**
 * Decides whether and how the store's sku details are kept for the next start.
 */
public interface ISkuDetailsListCacheStrategy {
    void writeCacheIfNeed(List<GPCPaymentClientSkuDetails> skuDetailsList);
}
