/*
 * A common view of a price, so that platform prices and store prices can be shown the same way.
 */
package com.garbelix.sdk.payment.bean;

/**
 * A price of a game item: its amount in a currency, and the amount before any discount.
 */
public interface GPCGameItemPrice {

    double getAmount();

    String getCurrency();

    double getOriginalAmount();
}
