/*
 * A concrete tag for the store price that takes all its behaviour from BaseInStorePriceTag. It
 * only passes its four arguments up, which lets the abstract base be instantiated.
 */
package com.garbelix.sdk.payment.bean.pricetag;

import com.garbelix.sdk.payment.bean.GPCGameItemPriceTag;
import com.garbelix.sdk.payment.bean.price.BaseInStorePrice;
import com.garbelix.sdk.payment.utils.PaymentConfiguration;

/**
 * The store price tag of an item (inStorePrice may be null until the store answers).
 */
public class InStorePriceTag extends BaseInStorePriceTag {

    public InStorePriceTag(int itemId, BaseInStorePrice inStorePrice, GPCGameItemPriceTag preferPriceTag,
                           PaymentConfiguration.PriceTagConfig config) {
        super(itemId, inStorePrice, preferPriceTag, config);
    }
}
