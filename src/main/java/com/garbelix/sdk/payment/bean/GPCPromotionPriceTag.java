package com.garbelix.sdk.payment.bean;

/**
 * The tag of a subscription's promotion price.
 */
public interface GPCPromotionPriceTag {
}
