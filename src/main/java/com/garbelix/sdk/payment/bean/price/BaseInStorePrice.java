/*
 * Adapts a store price proxy to GPCGameItemPrice. Amounts are converted from micros to units on
 * every call and texts pass straight through. The item id, contract and price source are fixed at
 * construction. BaseInStorePriceTag uses isAvailable to decide between showing this store price
 * and falling back to another tag.
 */
package com.garbelix.sdk.payment.bean.price;

import android.text.TextUtils;

import com.garbelix.sdk.payment.GPCGameItemPriceSource;
import com.garbelix.sdk.payment.bean.GPCGameItemPrice;
import com.garbelix.sdk.payment.bean.GPCGameItemPricingContract;

/**
 * A game item's price in the store (amounts in micros, e.g. 4990000 is 4.99), with the
 * subscription contract it was read from, if any.
 */
public class BaseInStorePrice implements GPCGameItemPrice {

    protected final int itemId;
    protected final GameItemPriceProxy priceProxy;
    protected final GPCGameItemPricingContract contract;
    protected final GPCGameItemPriceSource priceSource;

    protected BaseInStorePrice(int itemId, GameItemPriceProxy priceProxy, GPCGameItemPricingContract contract,
                               GPCGameItemPriceSource priceSource) {
        this.itemId = itemId;
        this.priceProxy = priceProxy;
        this.contract = contract;
        this.priceSource = priceSource;
    }

    /**
     * A factory that only calls the protected constructor, so subclasses can still reach that
     * constructor directly.
     */
    public static BaseInStorePrice create(int itemId, GameItemPriceProxy priceProxy, GPCGameItemPricingContract contract,
                                          GPCGameItemPriceSource priceSource) {
        return new BaseInStorePrice(itemId, priceProxy, contract, priceSource);
    }

    @Override
    public double getAmount() {
        // Divides as double so the fraction survives: 4990000 / 1000000.0 gives 4.99, where
        // integer division would give 4.
        return priceProxy.getPriceAmountMicros() / (double) 1000000;
    }

    @Override
    public String getCurrency() {
        return priceProxy.getPriceCurrencyCode();
    }

    @Override
    public double getOriginalAmount() {
        // Uses the same micros-to-units division as getAmount. Equal micros give equal results,
        // which the tag's discount check relies on.
        return priceProxy.getOriginalPriceAmountMicros() / (double) 1000000;
    }

    public String getPrice() {
        return priceProxy.getPrice();
    }

    public String getOriginalPrice() {
        return priceProxy.getOriginalPrice();
    }

    public GPCGameItemPricingContract getPricingContract() {
        return contract;
    }

    /**
     * A price with no shown text counts as unavailable, even if its micros are set.
     */
    public boolean isAvailable() {
        // Checks the proxy for null first, so a price built without a proxy reads as unavailable
        // instead of throwing here.
        return priceProxy != null && !TextUtils.isEmpty(priceProxy.getPrice());
    }

    public GPCGameItemPriceSource source() {
        return priceSource;
    }
}
