/*
 * Chooses between the store price and a fallback on every call. When a store price exists and has
 * text, every reader uses it. Otherwise readers delegate to the preferred tag, and only when there
 * is none do they use the configured default text. Because the check runs on each read, the tag
 * switches to store text as soon as the proxy has a price.
 */
package com.garbelix.sdk.payment.bean.pricetag;

import com.garbelix.sdk.payment.GPCGameItemPriceSource;
import com.garbelix.sdk.payment.bean.GPCGameItemPriceTag;
import com.garbelix.sdk.payment.bean.price.BaseInStorePrice;
import com.garbelix.sdk.payment.utils.PaymentConfiguration;

/**
 * Shows the store's price text; while the store has given none, the preferred tag (the platform
 * price), else the default text.
 */
public abstract class BaseInStorePriceTag implements GPCGameItemPriceTag {

    protected final int itemId;
    protected final BaseInStorePrice inStorePrice;
    protected final GPCGameItemPriceTag preferPriceTag;
    protected final PaymentConfiguration.PriceTagConfig config;

    public BaseInStorePriceTag(int itemId, BaseInStorePrice inStorePrice, GPCGameItemPriceTag preferPriceTag,
                               PaymentConfiguration.PriceTagConfig config) {
        this.itemId = itemId;
        this.inStorePrice = inStorePrice;
        this.preferPriceTag = preferPriceTag;
        this.config = config;
    }

    /**
     * This single check decides every reader below; a null store price and one without text both
     * count as absent.
     */
    private boolean inStore() {
        return inStorePrice != null && inStorePrice.isAvailable();
    }

    @Override
    public String getOriginalPriceText() {
        if (inStore()) {
            return inStorePrice.getOriginalPrice();
        }
        // With no store price and no preferred tag, both texts are the same default, so the
        // original and current texts match.
        return preferPriceTag != null ? preferPriceTag.getOriginalPriceText() : config.getGameItemDefaultPriceTagText();
    }

    @Override
    public String getText() {
        if (inStore()) {
            return inStorePrice.getPrice();
        }
        return preferPriceTag != null ? preferPriceTag.getText() : config.getGameItemDefaultPriceTagText();
    }

    @Override
    public boolean isDiscounted() {
        if (inStore()) {
            // Compares the two micros values converted to double. Equal micros give equal doubles,
            // so an undiscounted store item is never flagged as discounted.
            return inStorePrice.getAmount() != inStorePrice.getOriginalAmount();
        }
        return preferPriceTag != null && preferPriceTag.isDiscounted();
    }

    @Override
    public GPCGameItemPriceSource source() {
        if (inStore()) {
            return inStorePrice.source();
        }
        // Null when neither price exists, because the default text has no source.
        return preferPriceTag != null ? preferPriceTag.source() : null;
    }
}
