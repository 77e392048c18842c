/*
 * Produces display text for a store-returned SKU price, taking the already formatted current and
 * original price strings straight from the SKU details rather than formatting amounts. When the
 * wrapped price or its SKU is missing, both text getters return the localized default price tag
 * text. The preferred price tag passed in is stored but not read by any method in this class.
 */
package com.garbelix.tsh.pay.bean.pricetag;

import com.garbelix.operations.utils.LogUtils;
import com.garbelix.tsh.pay.bean.GPCGameItemPriceTag;
import com.garbelix.tsh.pay.bean.price.BaseInStorePrice;
import com.garbelix.tsh.pay.utils.PaymentLocalize;

/**
 * 服务端下发SKU InApp标价
 * Store returned sku tag text.
 */
public abstract class BaseInStorePriceTag implements GPCGameItemPriceTag {
    private static final String TAG = "BaseInStorePriceTag";
    protected PaymentLocalize paymentLocalize;
    protected int itemId;
    protected BaseInStorePrice inStorePrice;
    protected GPCGameItemPriceTag preferPriceTag;

    public BaseInStorePriceTag(int itemId, BaseInStorePrice inStorePrice,
                               GPCGameItemPriceTag preferPriceTag, PaymentLocalize paymentLocalize) {
        this.itemId = itemId;
        this.inStorePrice = inStorePrice;
        this.paymentLocalize = paymentLocalize;
        this.preferPriceTag = preferPriceTag;
    }

    @Override
    public String getOriginalPriceText() {
        // Both checks are needed because the price object may exist while its SKU details are
        // null.
        if (null == inStorePrice || null == inStorePrice.getSkuDetails()) {
            LogUtils.i(TAG, itemId + " getOriginalPriceText.Get In Store Price failed.");
            return paymentLocalize.getGameItemDefaultPriceTagText();
        }
        return inStorePrice.getSkuDetails().getOriginalPrice();
    }

    @Override
    public String getText() {
        if (null == inStorePrice || null == inStorePrice.getSkuDetails()) {
            LogUtils.i(TAG, itemId + " getOriginalPriceText.Get In Store Price failed.");
            return paymentLocalize.getGameItemDefaultPriceTagText();
        }
        return inStorePrice.getSkuDetails().getPrice();
    }

    @Override
    public boolean isDiscounted() {
        // The null checks come first because getAmount and getOriginalAmount dereference the SKU;
        // for example 3.99 against an original 4.99 reports a discount.
        return null != inStorePrice && null != inStorePrice.getSkuDetails()
                && inStorePrice.getAmount() != inStorePrice.getOriginalAmount();
    }
}
