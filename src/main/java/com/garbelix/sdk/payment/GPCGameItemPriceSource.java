/*
 * Two-valued tag telling callers where an item's price came from.
 */
package com.garbelix.sdk.payment;

/**
 * Whether a price was just read (from the platform or the store) or taken from the cache.
 */
public enum GPCGameItemPriceSource {
    GPCGameItemPriceSourceRealTime, GPCGameItemPriceSourceCache
}
