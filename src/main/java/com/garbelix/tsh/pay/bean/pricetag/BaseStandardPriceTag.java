/*
 * Turns a standard price into display text for the current and original price. A factory picks the
 * cache or real-time subclass from the price source. Both text getters return the localized
 * default text when the price is missing or unavailable, append a fixed suffix to the raw amount
 * for CNY or RMB, and otherwise format with a currency NumberFormat using the default locale or
 * the one given to setLocale. Any formatting failure also yields the default text.
 */
package com.garbelix.tsh.pay.bean.pricetag;

import com.garbelix.operations.utils.LogUtils;
import com.garbelix.tsh.pay.GameItemPriceSource;
import com.garbelix.tsh.pay.bean.GPCGameItemPriceTag;
import com.garbelix.tsh.pay.bean.price.BaseStandardPrice;
import com.garbelix.tsh.pay.utils.PaymentLocalize;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

/**
 * 标准物品价格标价工厂
 * Factory for creating standard price tag.
 */
public abstract class BaseStandardPriceTag implements GPCGameItemPriceTag {
    private static final String TAG = "BaseStandardPriceTag";
    protected PaymentLocalize paymentLocalize;
    protected int itemId;
    protected BaseStandardPrice standardPrice;
    /**
     * Null means formatting uses the default locale.
     */
    protected Locale locale = null;

    public BaseStandardPriceTag(int itemId, BaseStandardPrice standardPrice, PaymentLocalize paymentLocalize) {
        this.itemId = itemId;
        this.standardPrice = standardPrice;
        this.paymentLocalize = paymentLocalize;
    }

    /**
     * An unrecognised or null source is logged and handled like the cache source.
     */
    public static BaseStandardPriceTag create(int itemId, BaseStandardPrice standardPrice,
                                              PaymentLocalize paymentLocalize, GameItemPriceSource priceSource) {
        BaseStandardPriceTag price;
        if (GameItemPriceSource.GPCGameItemPriceSourceCache == priceSource) {
            price = new StandardPriceTagCache(itemId, standardPrice, paymentLocalize);
        } else if (GameItemPriceSource.GPCGameItemPriceSourceRealTime == priceSource) {
            price = new StandardPriceTag(itemId, standardPrice, paymentLocalize);
        } else {
            LogUtils.e(TAG, "UNKNOWN:" + priceSource);
            price = new StandardPriceTagCache(itemId, standardPrice, paymentLocalize);
        }
        return price;
    }

    @Override
    public String getOriginalPriceText() {
        if (null == standardPrice) {
            LogUtils.d(TAG, itemId + " standardPrice is null.");
            return paymentLocalize.getGameItemDefaultPriceTagText();
        } else if (!standardPrice.isAvailable()) {
            LogUtils.d(TAG, itemId + " standardPrice isAvailable false.");
            return paymentLocalize.getGameItemDefaultPriceTagText();
        }
        String currency = standardPrice.getCurrency();
        LogUtils.d(TAG, itemId + " standardPrice.getCurrency() = " + currency);
        // These codes skip NumberFormat and print the double's own string, e.g. 6.0 becomes "6.0"
        // plus a space and the suffix; "RMB" is not an ISO 4217 code, so Currency.getInstance
        // would reject it.
        if ("CNY".equals(currency) || "RMB".equals(currency)) {
            return standardPrice.getOriginalAmount() + " \u5143";
        }
        try {
            // Throws IllegalArgumentException for a code that is not ISO 4217, caught below.
            Currency currencyInfo = Currency.getInstance(currency);
            NumberFormat numberFormat = NumberFormat.getCurrencyInstance();
            if (null != locale) {
                numberFormat = NumberFormat.getCurrencyInstance(locale);
            }
            // The currency sets the symbol while the locale sets separators and placement, e.g.
            // EUR 0.89 under a US locale formats as "€0.89".
            numberFormat.setCurrency(currencyInfo);
            return numberFormat.format(standardPrice.getOriginalAmount());
        } catch (Exception e) {
            LogUtils.w(TAG, "itemId:" + itemId, e);
            return paymentLocalize.getGameItemDefaultPriceTagText();
        }
    }

    @Override
    public String getText() {
        if (null == standardPrice) {
            LogUtils.d(TAG, itemId + " standardPrice is null.");
            return paymentLocalize.getGameItemDefaultPriceTagText();
        } else if (!standardPrice.isAvailable()) {
            LogUtils.d(TAG, itemId + " standardPrice isAvailable false.");
            return paymentLocalize.getGameItemDefaultPriceTagText();
        }
        String currency = standardPrice.getCurrency();
        LogUtils.d(TAG, itemId + " standardPrice.getCurrency() = " + currency);
        if ("CNY".equals(currency) || "RMB".equals(currency)) {
            return standardPrice.getAmount() + " \u5143";
        }
        double amount = standardPrice.getAmount();
        // Keeps the -1 sentinel from being formatted as a negative price.
        if (amount == -1) {
            LogUtils.d(TAG, itemId + " standardPrice getAmount() is undefine currency.");
            return paymentLocalize.getGameItemDefaultPriceTagText();
        }
        try {
            Currency currencyInfo = Currency.getInstance(currency);
            NumberFormat numberFormat = NumberFormat.getCurrencyInstance();
            if (null != locale) {
                numberFormat = NumberFormat.getCurrencyInstance(locale);
            }
            numberFormat.setCurrency(currencyInfo);
            return numberFormat.format(amount);
        } catch (Exception e) {
            LogUtils.w(TAG, "itemId:" + itemId, e);
            return paymentLocalize.getGameItemDefaultPriceTagText();
        }
    }

    @Override
    public boolean isDiscounted() {
        // With BaseStandardPrice's own getOriginalAmount, which returns getAmount, this is false.
        return null != standardPrice && standardPrice.getAmount() != standardPrice.getOriginalAmount();
    }

    /**
     * 自定义Locale，以支持动态语言切换
     * Set custom locale, only for dynamic language settings
     *
     * @param locale 将被使用的locale
     */
    public void setLocale(Locale locale) {
        // Applies to later text calls; passing null returns to the default locale.
        this.locale = locale;
    }
}
