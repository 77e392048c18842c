/*
 * Lets BaseInStorePrice read any store's product details in the same way; the amounts are in
 * millionths of the currency unit.
 */
package com.garbelix.sdk.payment.bean.price;

/**
 * A store price as read from the store's details: the shown text and the amount in micros, now and
 * before any discount.
 */
public interface GameItemPriceProxy {

    String getOriginalPrice();

    long getOriginalPriceAmountMicros();

    String getPrice();

    long getPriceAmountMicros();

    String getPriceCurrencyCode();
}
