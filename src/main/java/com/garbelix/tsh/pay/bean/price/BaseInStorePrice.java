/*
 * Wraps a store-returned SKU detail object as a game item price, turning its micro-unit amounts
 * into decimal values and exposing its currency and the raw SKU. A static factory picks the cache
 * or real-time subclass from the price source. Availability depends on the SKU being present with
 * a non-empty price string.
 */
package com.garbelix.tsh.pay.bean.price;

import android.text.TextUtils;

import com.garbelix.operations.utils.LogUtils;
import com.garbelix.tsh.pay.GameItemPriceSource;
import com.garbelix.tsh.pay.bean.GPCGameItemPrice;
import com.garbelix.tsh.pay.bean.GPCPaymentClientSkuDetails;

/**
 * 物品SKU基类
 * Store returned sku object
 */
public abstract class BaseInStorePrice implements GPCGameItemPrice {
    private static final String TAG = "BaseInStorePrice";
    protected GPCPaymentClientSkuDetails skuDetails;
    protected int itemId;

    public BaseInStorePrice(int itemId, GPCPaymentClientSkuDetails skuDetails) {
        this.itemId = itemId;
        this.skuDetails = skuDetails;
    }

    /**
     * Synchronized on the class; an unrecognised or null source is logged and handled like the
     * cache source.
     */
    public static synchronized BaseInStorePrice create(int itemId, GPCPaymentClientSkuDetails skuDetails,
                                                       GameItemPriceSource priceSource) {
        BaseInStorePrice price;
        if (GameItemPriceSource.GPCGameItemPriceSourceCache == priceSource) {
            price = new InStorePriceCache(itemId, skuDetails);
        } else if (GameItemPriceSource.GPCGameItemPriceSourceRealTime == priceSource) {
            price = new InStorePrice(itemId, skuDetails);
        } else {
            LogUtils.e(TAG, "UNKNOWN:" + priceSource);
            price = new InStorePriceCache(itemId, skuDetails);
        }
        return price;
    }

    @Override
    public double getAmount() {
        // Micros are millionths of the currency unit, so 4990000 gives 4.99; the double cast makes
        // the division floating-point instead of truncating.
        return skuDetails.getPriceAmountMicros() / (double) 1000000;
    }

    @Override
    public String getCurrency() {
        return skuDetails.getPriceCurrencyCode();
    }

    @Override
    public double getOriginalAmount() {
        // Uses the same micro scaling, so price tags can compare it directly with getAmount to
        // detect a discount.
        return skuDetails.getOriginalPriceAmountMicros() / (double) 1000000;
    }

    /**
     * 获取原始SKU
     *
     * @return sku
     */
    public GPCPaymentClientSkuDetails getSkuDetails() {
        return skuDetails;
    }

    public boolean isAvailable() {
        // The amount getters dereference skuDetails without checks; this is the null-safe test
        // callers can use first.
        return skuDetails != null && !TextUtils.isEmpty(skuDetails.getPrice());
    }
}
