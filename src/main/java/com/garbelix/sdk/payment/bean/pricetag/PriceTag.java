/*
 * Hands every read to whichever tag the proxy returns at that moment, so one PriceTag can move
 * from platform to store pricing without being replaced. Each method asks the proxy separately, so
 * two reads may come from different tags if availability changes in between.
 */
package com.garbelix.sdk.payment.bean.pricetag;

import com.garbelix.sdk.payment.GPCGameItemPriceSource;
import com.garbelix.sdk.payment.bean.GPCGameItemPriceTag;
import com.garbelix.sdk.payment.utils.PaymentConfiguration;

/**
 * An item's price tag: each read asks the proxy which tag is available now; with none it shows the
 * default text.
 */
public class PriceTag implements GPCGameItemPriceTag {

    private final PriceTagProxy proxy;
    private final PaymentConfiguration.PriceTagConfig config;

    public PriceTag(PriceTagProxy proxy, PaymentConfiguration.PriceTagConfig config) {
        this.proxy = proxy;
        this.config = config;
    }

    @Override
    public String getOriginalPriceText() {
        // A null from the proxy means no tag is available yet, and both texts then use the config
        // default.
        GPCGameItemPriceTag tag = proxy.getAvailableTagPriceTag();
        return tag != null ? tag.getOriginalPriceText() : config.getGameItemDefaultPriceTagText();
    }

    @Override
    public String getText() {
        GPCGameItemPriceTag tag = proxy.getAvailableTagPriceTag();
        return tag != null ? tag.getText() : config.getGameItemDefaultPriceTagText();
    }

    @Override
    public boolean isDiscounted() {
        GPCGameItemPriceTag tag = proxy.getAvailableTagPriceTag();
        // False with no tag, which matches the default text having no discount.
        return tag != null && tag.isDiscounted();
    }

    @Override
    public GPCGameItemPriceSource source() {
        GPCGameItemPriceTag tag = proxy.getAvailableTagPriceTag();
        return tag != null ? tag.source() : null;
    }

    /**
     * Implemented by whatever owns the item's prices; it returns the tag to show now, or null.
     */
    public interface PriceTagProxy {
        GPCGameItemPriceTag getAvailableTagPriceTag();
    }
}
