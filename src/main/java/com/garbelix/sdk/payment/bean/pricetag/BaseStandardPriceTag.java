/*
 * Turns a BaseStandardPrice into display text, formatting each amount in whatever currency the
 * price reports at that moment. A missing price, the -1 sentinel and formatting failures all end
 * in the configured default text, so readers always get a string. Because a platform price's
 * original amount equals its amount, both texts match and isDiscounted is false.
 */
package com.garbelix.sdk.payment.bean.pricetag;

import com.garbelix.sdk.payment.GPCGameItemPriceSource;
import com.garbelix.sdk.payment.bean.GPCGameItemPriceTag;
import com.garbelix.sdk.payment.bean.price.BaseStandardPrice;
import com.garbelix.sdk.payment.utils.PaymentConfiguration;
import com.garbelix.util.LogUtils;

import java.text.NumberFormat;
import java.util.Currency;

/**
 * Shows a platform price in its currency (e.g. "$0.99"); CNY and RMB as the amount and 元. Without a
 * price the tag shows the default text.
 */
public class BaseStandardPriceTag implements GPCGameItemPriceTag {
    private static final String TAG = "BaseStandardPriceTag";

    protected final int itemId;
    protected final BaseStandardPrice standardPrice;
    protected final PaymentConfiguration.PriceTagConfig config;
    protected final GPCGameItemPriceSource priceSource;

    protected BaseStandardPriceTag(int itemId, BaseStandardPrice standardPrice, PaymentConfiguration.PriceTagConfig config,
                                   GPCGameItemPriceSource priceSource) {
        this.itemId = itemId;
        this.standardPrice = standardPrice;
        this.config = config;
        this.priceSource = priceSource;
    }

    public static BaseStandardPriceTag create(int itemId, BaseStandardPrice standardPrice, PaymentConfiguration.PriceTagConfig config,
                                              GPCGameItemPriceSource priceSource) {
        return new BaseStandardPriceTag(itemId, standardPrice, config, priceSource);
    }

    @Override
    public String getOriginalPriceText() {
        // The null check comes before format, because format itself reads standardPrice.
        return standardPrice == null ? config.getGameItemDefaultPriceTagText() : format(standardPrice.getOriginalAmount());
    }

    @Override
    public String getText() {
        return standardPrice == null ? config.getGameItemDefaultPriceTagText() : format(standardPrice.getAmount());
    }

    @Override
    public boolean isDiscounted() {
        // Always false for a standard price, since getOriginalAmount returns getAmount.
        return standardPrice != null && standardPrice.getAmount() != standardPrice.getOriginalAmount();
    }

    @Override
    public GPCGameItemPriceSource source() {
        return priceSource;
    }

    private String format(double amount) {
        // This is the -1 sentinel from BaseStandardPrice.getAmount: no amount exists for the
        // currency it chose.
        if (amount == -1) {
            LogUtils.d(TAG, itemId + " has no standard price.");
            return config.getGameItemDefaultPriceTagText();
        }
        String currency = standardPrice.getCurrency();
        if ("CNY".equals(currency) || "RMB".equals(currency)) {
            // Concatenates the raw double, so 6.0 shows as "6.0 元", with no rounding, fixed
            // decimals or grouping.
            return amount + " \u5143";
        }
        try {
            // Uses the default locale for symbol placement and separators and swaps in only the
            // currency. For example, 0.99 in USD under a US locale gives "$0.99".
            NumberFormat numberFormat = NumberFormat.getCurrencyInstance();
            numberFormat.setCurrency(Currency.getInstance(currency));
            return numberFormat.format(amount);
        } catch (Exception e) {
            LogUtils.w(TAG, "itemId:" + itemId, e);
            return config.getGameItemDefaultPriceTagText();
        }
    }
}
