/*
 * Holds a subscription's pricing contract and exposes it as a GPCGameItemPromotionPrice, which
 * PromotionPriceTagWrapper wraps into a tag. The contract is set once at construction and never
 * replaced.
 */
package com.garbelix.sdk.payment;

import com.garbelix.sdk.payment.bean.GPCGameItemPricingContract;
import com.garbelix.sdk.payment.bean.GPCGameItemPromotionPrice;

/**
 * A subscription's promotion price as the store just gave it.
 */
public class RealTimePromotionPrice implements GPCGameItemPromotionPrice {

    private final GPCGameItemPricingContract contract;

    public RealTimePromotionPrice(GPCGameItemPricingContract contract) {
        this.contract = contract;
    }

    @Override
    public GPCGameItemPricingContract getPricingContract() {
        return contract;
    }
}
