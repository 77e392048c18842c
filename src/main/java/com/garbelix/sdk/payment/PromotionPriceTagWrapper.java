/*
 * Wraps one RealTimePromotionPrice so it can be passed around as a GPCPromotionPriceTag. The price
 * is fixed at construction and returned unchanged.
 */
package com.garbelix.sdk.payment;

import com.garbelix.sdk.payment.bean.GPCPromotionPriceTag;

/**
 * The tag of a real-time promotion price.
 */
public class PromotionPriceTagWrapper implements GPCPromotionPriceTag {

    private final RealTimePromotionPrice promotionPrice;

    public PromotionPriceTagWrapper(RealTimePromotionPrice promotionPrice) {
        this.promotionPrice = promotionPrice;
    }

    public RealTimePromotionPrice getPromotionPrice() {
        return promotionPrice;
    }
}
