/*
 * Keeps an item's standard price, its optional in-store price and their display tags, and exposes
 * a single PriceTag whose proxy decides on each call which tag to show. The JSON factory builds
 * the standard price and tag, plus an in-store tag that has no price yet; createInStorePrice later
 * replaces the in-store price and tag. The proxy prefers an available in-store price, then an
 * available standard price. All tag configs come from PaymentConfiguration, keyed by item type.
 */
package com.garbelix.sdk.payment.bean;

import com.garbelix.sdk.payment.GPCGameItemPriceSource;
import com.garbelix.sdk.payment.bean.price.BaseInStorePrice;
import com.garbelix.sdk.payment.bean.price.BaseStandardPrice;
import com.garbelix.sdk.payment.bean.price.GameItemPriceProxy;
import com.garbelix.sdk.payment.bean.pricetag.BaseInStorePriceTag;
import com.garbelix.sdk.payment.bean.pricetag.BaseStandardPriceTag;
import com.garbelix.sdk.payment.bean.pricetag.InStorePriceTag;
import com.garbelix.sdk.payment.bean.pricetag.PriceTag;
import com.garbelix.sdk.payment.utils.PaymentConfiguration;
import com.garbelix.util.LogUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class GPCGameItemPricing implements Serializable {
    protected BaseStandardPriceTag standardPriceTag;
    protected BaseInStorePriceTag inStorePriceTag;

    protected BaseStandardPrice standardPrice;
    protected BaseInStorePrice inStorePrice;

    protected int itemId;
    protected int itemType;
    protected PriceTag priceTag;

    public static final String TAG = "GPCGameItemPricing";

    /**
     * The standard price and tag are built first, because the in-store tag and the fallback tag
     * both wrap standardPriceTag.
     */
    public static GPCGameItemPricing create(int itemId, int itemType, JSONObject itemDetailJSONObject, GPCGameItemPriceSource itemPriceSource) {
        GPCGameItemPricing retVal = new GPCGameItemPricing();
        retVal.itemId = itemId;
        retVal.itemType = itemType;
        retVal.standardPrice = BaseStandardPrice.create(itemId, itemDetailJSONObject, itemPriceSource);
        retVal.standardPriceTag = BaseStandardPriceTag.create(itemId, retVal.standardPrice, PaymentConfiguration.getInstance().getPriceTagConfig(itemType), itemPriceSource);
        // Placeholder in-store tag with a null price that wraps the standard tag; it is replaced
        // once createInStorePrice runs.
        retVal.inStorePriceTag = new InStorePriceTag(itemId, null, retVal.standardPriceTag, PaymentConfiguration.getInstance().getPriceTagConfig(itemType));
        // The proxy captures retVal and reads its fields on every call, so a later
        // createInStorePrice changes what priceTag reports without rebuilding it.
        retVal.priceTag = new PriceTag(new PriceTag.PriceTagProxy() {
            @Override
            public GPCGameItemPriceTag getAvailableTagPriceTag() {
                if (retVal.inStorePrice != null &&
                        retVal.inStorePrice.isAvailable()) {
                    LogUtils.d(TAG, "inStorePrice source:" + retVal.inStorePriceTag.source());
                    return retVal.inStorePriceTag;
                } else if (retVal.standardPrice != null &&
                        retVal.standardPrice.isAvailable()) {
                    LogUtils.d(TAG, "standardPrice source:" + retVal.standardPrice.source());
                    return retVal.standardPriceTag;
                } else {
                    // Used when neither price is available. Every method forwards to
                    // standardPriceTag, so a tag object is still returned and reports whatever the
                    // standard tag reports.
                    GPCGameItemPriceTag emptyTagPriceTag = new GPCGameItemPriceTag() {
                        @Override
                        public String getOriginalPriceText() {
                            return retVal.standardPriceTag.getOriginalPriceText();
                        }

                        @Override
                        public String getText() {
                            return retVal.standardPriceTag.getText();
                        }

                        @Override
                        public boolean isDiscounted() {
                            return retVal.standardPriceTag.isDiscounted();
                        }

                        @Override
                        public GPCGameItemPriceSource source() {
                            return retVal.standardPriceTag.source();
                        }
                    };
                    LogUtils.e(TAG, "AvailableTagPriceTag is null");
                    return emptyTagPriceTag;
                }

            }
        }, PaymentConfiguration.getInstance().getPriceTagConfig(itemType));
        return retVal;
    }

    /**
     * Builds pricing from only an id and a type: standardPrice and both tags stay null until
     * createInStorePrice runs. Until an in-store price is available, the proxy returns null, and
     * createInStorePrice passes a null standard tag to the in-store tag.
     */
    public static GPCGameItemPricing create(int itemId, int itemType) {
        GPCGameItemPricing retVal = new GPCGameItemPricing();
        retVal.itemId = itemId;
        retVal.itemType = itemType;
        retVal.priceTag = new PriceTag(new PriceTag.PriceTagProxy() {
            @Override
            public GPCGameItemPriceTag getAvailableTagPriceTag() {
                if (retVal.inStorePrice != null &&
                        retVal.inStorePrice.isAvailable()) {
                    LogUtils.d(TAG, "inStorePrice source:" + retVal.inStorePriceTag.source());
                    return retVal.inStorePriceTag;
                } else {
                    LogUtils.e(TAG, "AvailableTagPriceTag is null");
                    return null;
                }

            }
        }, PaymentConfiguration.getInstance().getPriceTagConfig(itemType));
        return retVal;
    }

    /**
     * 创建商城询价
     */
    public void createInStorePrice(GameItemPriceProxy gameItemPriceProxy, GPCGameItemPricingContract info, GPCGameItemPriceSource source) {
        // Both fields are replaced together so that the in-store tag always wraps the current
        // in-store price; the proxy picks it up only when isAvailable() is true.
        inStorePrice = BaseInStorePrice.create(itemId, gameItemPriceProxy, info, source);
        inStorePriceTag = new InStorePriceTag(itemId, inStorePrice, standardPriceTag, PaymentConfiguration.getInstance().getPriceTagConfig(itemType));
    }

    /**
     * 商城询价
     *
     * @return 商城询价
     */
    public GPCGameItemPrice getInStorePrice() {
        return inStorePrice;
    }

    public GPCGameItemPriceTag getInStorePriceTag() {
        return inStorePriceTag;
    }

    public GPCGameItemPriceTag getPriceTag() {
        return priceTag;
    }

    /**
     * 获取标准价
     *
     * @param priceCurrencyCode 货币标志
     * @return 标准价
     */
    public GPCGameItemPrice getStandardPrice(String priceCurrencyCode) {
        // Passes the given currency code to the shared standardPrice before returning it. Returns
        // null when no standard price was built, as with the id-only factory.
        if (standardPrice != null) {
            standardPrice.setPriceCurrencyCode(priceCurrencyCode);
        }
        return standardPrice;
    }

    public GPCGameItemPriceTag getStandardPriceTag(String priceCurrencyCode) {
        // Applies the currency code to standardPrice rather than to the tag, because the tag was
        // built around that same price object.
        if (standardPrice != null) {
            standardPrice.setPriceCurrencyCode(priceCurrencyCode);
        }
        return standardPriceTag;
    }

    /**
     * 是否可用商城询价价格
     *
     * @return 商城询价是否可用
     */
    public boolean isInStorePriceAvailable() {
        return inStorePrice != null && inStorePrice.isAvailable();
    }

    public boolean isStandardPriceAvailable(String priceCurrencyCode) {
        if (standardPrice != null) {
            // false when no standard price exists; otherwise the check is done by standardPrice
            // with the given currency code.
            return standardPrice.isAvailable(priceCurrencyCode);
        }
        return false;
    }

    /**
     * 是否可用標準價
     *
     * @return 標準價是否可用
     */
    public boolean isStandardPriceAvailable() {
        if (standardPrice != null) {
            return standardPrice.isAvailable();
        }
        return false;
    }
}
