/*
 * Gives access to the contract terms behind a promotion price.
 */
package com.garbelix.sdk.payment.bean;

/**
 * A promotion price of a subscription, under the terms of its contract.
 */
public interface GPCGameItemPromotionPrice {

    GPCGameItemPricingContract getPricingContract();
}
