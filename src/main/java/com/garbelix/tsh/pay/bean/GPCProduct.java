/*
 * A plain holder with public fields and no checks; the price is text and priceAmountMicros is a
 * long.
 */
package com.garbelix.tsh.pay.bean;

/**
 * A product the player can repay for, with its store price.
 */
public class GPCProduct {
    public String id;
    public String price;
    public String currencySymbol;
    public String currencyCode;
    public long priceAmountMicros;
}
