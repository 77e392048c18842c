/*
 * Bundles a pricing contract with its price source and, only when the source is real-time and a
 * contract is present, derives an in-store promotion price and a price tag from that contract. The
 * tag wraps the same RealTimePromotionPrice object that serves as the price, so both reflect one
 * computation from the contract.
 */
package com.garbelix.sdk.payment.bean;

import com.garbelix.sdk.payment.GPCGameItemPriceSource;
import com.garbelix.sdk.payment.PromotionPriceTagWrapper;
import com.garbelix.sdk.payment.RealTimePromotionPrice;

public class GPCGameItemPromotionPricing {
    public GPCGameItemPricingContract contract;
    public GPCGameItemPromotionPrice promotionPrice;
    public GPCPromotionPriceTag promotionPriceTag;
    public GPCGameItemPriceSource priceSource;

    public GPCGameItemPromotionPricing(GPCGameItemPricingContract contract, GPCGameItemPriceSource priceSource) {
        this.contract = contract;
        this.priceSource = priceSource;
        // With any other source, or a null contract, promotionPrice and promotionPriceTag stay
        // null.
        if (this.priceSource == GPCGameItemPriceSource.GPCGameItemPriceSourceRealTime && contract != null) {
            RealTimePromotionPrice rtPromotionPrice = new RealTimePromotionPrice(contract);
            promotionPrice = rtPromotionPrice;
            promotionPriceTag = new PromotionPriceTagWrapper(rtPromotionPrice);
        }
    }

    public GPCGameItemPricingContract getContract() {
        return contract;
    }

    /**
     * Requires the real-time case that isInStorePromotionPriceAvalidable() checks, because
     * promotionPrice is assigned only then.
     */
    public int getContractMode() {
        return promotionPrice.getPricingContract().getContractMode();
    }

    public GPCGameItemPromotionPrice getInStorePromotionPrice() {
        return promotionPrice;
    }

    public GPCPromotionPriceTag getInStorePromotionPriceTag() {
        return promotionPriceTag;
    }

    public boolean isInStorePromotionPriceAvalidable() {
        return priceSource == GPCGameItemPriceSource.GPCGameItemPriceSourceRealTime && contract != null;
    }
}
