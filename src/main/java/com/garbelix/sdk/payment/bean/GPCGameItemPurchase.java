package com.garbelix.sdk.payment.bean;

import android.text.TextUtils;

import com.garbelix.sdk.annotation.FiledDocItem;
import com.garbelix.util.LogUtils;

import java.io.Serializable;
import java.text.NumberFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The detail (including price of multiple currencies) of a game item.
 */
@Deprecated
public class GPCGameItemPurchase implements Serializable {
    public static final String TAG = "GPCGameItemPurchase";
    @FiledDocItem(description = "平台配置的 USD 价格")
    @Deprecated
    private double USDPrice;
    @Deprecated
    private String memo;
    @FiledDocItem(description = "平台配置的币种与价格的原始数据")
    @Deprecated
    private String priceRawConfig;
    @FiledDocItem(description = "根据手机本地的语言（地区）获取相应的币种，默认为 USD")
    @Deprecated
    private GPCCurrency.Currency currency;

    @FiledDocItem(description = "Google Play 平台以微单位显示的价格。")
    @Deprecated
    private long googlePlayPriceAmountMicros;

    @Deprecated
    private String thirdPlatformCurrencyPrice;
    @Deprecated
    private String thirdPlatformOriginalCurrencyPrice;
    @Deprecated
    private String thirdPlatformPriceCurrencyCode;

    /**
     * Construct GPCGameItemPurchase from JSONObject. This method is used to construct item price with v1 version config.
     * @param json json data which contains the price info
     * @return GPCGameItemPurchase instance
     * @throws JSONException
     * @deprecated Use {@link #createFromJsonV2(JSONObject)} instead.
     */
    @Deprecated
    public static synchronized GPCGameItemPurchase createFromJSON(JSONObject json) throws JSONException {
        // Missing config or USD price fall back to "" and 0, but a missing pcc_memo throws
        // JSONException.
        GPCGameItemPurchase purchase = new GPCGameItemPurchase();
        if (!json.isNull("pcc_price_cfg")) {
            purchase.priceRawConfig = json.getString("pcc_price_cfg");
        } else {
            purchase.priceRawConfig = "";
        }
        purchase.memo = json.getString("pcc_memo");

        if (!json.isNull("pcc_price_usd")) {
            // The USD price is read as a string and parsed; a non-numeric value throws
            // NumberFormatException, which is not a JSONException.
            purchase.USDPrice = Double.parseDouble(json.getString("pcc_price_usd"));
        } else {
            purchase.USDPrice = 0d;
        }

        GPCCurrency.Currency currency = GPCCurrency.Currency.USD;
        // Currency is chosen from the device region, with USD as the fallback passed in.
        purchase.currency = GPCCurrency.detectByCountry(currency);

        return purchase;
    }

    /**
     * Construct GPCGameItemPurchase from JSONObject. This method is used to construct item price with v2 version config.
     * @param json json data which contains the price info
     * @return GPCGameItemPurchase instance
     * @throws JSONException
     */
    public static synchronized GPCGameItemPurchase createFromJsonV2(JSONObject json) throws JSONException {
        // Same as the v1 reader but with unprefixed keys, and memo is never set, so getMemo
        // returns null.
        GPCGameItemPurchase purchase = new GPCGameItemPurchase();
        if (!json.isNull("price_cfg")) {
            purchase.priceRawConfig = json.getString("price_cfg");
        } else {
            purchase.priceRawConfig = "";
        }

        if (!json.isNull("price_usd")) {
            purchase.USDPrice = Double.parseDouble(json.getString("price_usd"));
        } else {
            purchase.USDPrice = 0d;
        }

        GPCCurrency.Currency currency = GPCCurrency.Currency.USD;
        purchase.currency = GPCCurrency.detectByCountry(currency);

        return purchase;
    }

    @Deprecated
    public final Double lookUpCurrencyPrice(String currency) {
        LogUtils.i(TAG, "lookUpCurrencyPrice for " + currency);
        try {
            if (TextUtils.isEmpty(this.priceRawConfig)) {
                LogUtils.d(TAG, "priceRawConfig is null.");
                return null;
            }

            // The raw config is parsed again on every lookup, as a JSON object keyed by currency
            // name, for example {"USD":0.99}.
            JSONObject priceConfig = new JSONObject(this.priceRawConfig);
            if (!priceConfig.isNull(currency)) {
                return priceConfig.getDouble(currency);
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, "", e);
        }
        return null;
    }

    /**
     * @return The currency of which the price is automatically selected according to the region info of device.
     * @deprecated
     */
    @Deprecated
    public GPCCurrency.Currency getCurrency() {
        return this.currency;
    }

    /** Get the display name of the currency.
     * @deprecated
     */
    @Deprecated
    public String getCurrencyDisplay() {
        return GPCCurrency.getDisplayName(currency);
    }

    /**
     * @return The price in the current currency, formatted as a number.
     * Otherwise use {@link #getPrice()} get the decimal number of price.
     * @throws Exception
     * @deprecated
     */
    @Deprecated
    public String getFormattedPrice() throws Exception {
        // Formats with the default locale, so the same price may read "1,234.5" or "1.234,5"
        // depending on device settings.
        return  NumberFormat.getNumberInstance().format(
            this.getPriceByCurrency(this.currency));
    }

    /**
     * @deprecated
     */
    @Deprecated
    public long getGooglePlayPriceAmountMicros() {
        return this.googlePlayPriceAmountMicros;
    }

    /**
     * @deprecated
     */
    @Deprecated
    public synchronized String getMemo() {
        return this.memo;
    }

    /**
     * @deprecated
     */
    @Deprecated
    public double getPrice() throws Exception {
        return this.getPriceByCurrency(this.currency);
    }

    /**
     * @deprecated
     */
    @Deprecated
    public double getPriceByCurrency(GPCCurrency.Currency currency) throws Exception {
        // Uses the enum constant name as the JSON key, so config keys must match it exactly, case
        // included.
        Double price = lookUpCurrencyPrice(currency.name());
        if (price == null) {
            // A missing price is raised as a checked Exception, never returned as 0.
            throw new Exception(String.format("The price of %s is not found", currency.name()));
        } else {
            return price.doubleValue();
        }
    }

    /**
     * @deprecated
     */
    @Deprecated
    public String getPriceRawConfig() {
        return this.priceRawConfig;
    }

    /**
     * @deprecated
     */
    @Deprecated
    public synchronized String getThirdPlatformCurrencyPrice() {
        return this.thirdPlatformCurrencyPrice;
    }

    /**
     * @deprecated
     */
    @Deprecated
    public String getThirdPlatformOriginalCurrencyPrice() {
        return this.thirdPlatformOriginalCurrencyPrice;
    }

    /**
     * @deprecated
     */
    @Deprecated
    public String getThirdPlatformPriceCurrencyCode() { return this.thirdPlatformPriceCurrencyCode; }

    /**
     * @return The configured USD price. Use {@link #getPriceByCurrency} instead.
     * @deprecated
     */
    @Deprecated
    public double getUSDPrice(){
        return this.USDPrice;
    }

    /**
     * @deprecated
     */
    @Deprecated
    public void setCurrency(GPCCurrency.Currency currency){this.currency = currency;}

    /**
     * @param googlePlayPriceAmountMicros
     * @deprecated
     */
    @Deprecated
    public void setGooglePlayPriceAmountMicros(long googlePlayPriceAmountMicros) {
        this.googlePlayPriceAmountMicros = googlePlayPriceAmountMicros;
    }

    /**
     * @param thirdPlatformCurrencyPrice
     * @deprecated
     */
    @Deprecated
    public synchronized void setThirdPlatformCurrencyPrice(String thirdPlatformCurrencyPrice) {
        this.thirdPlatformCurrencyPrice = thirdPlatformCurrencyPrice;
    }

    /**
     * @param thirdPlatformOriginalCurrencyPrice
     * @deprecated
     */
    @Deprecated
    public void setThirdPlatformOriginalCurrencyPrice(String thirdPlatformOriginalCurrencyPrice) {
        this.thirdPlatformOriginalCurrencyPrice = thirdPlatformOriginalCurrencyPrice;
    }

    /**
     * @param thirdPlatformPriceCurrencyCode
     * @deprecated
     */
    @Deprecated
    public void setThirdPlatformPriceCurrencyCode(String thirdPlatformPriceCurrencyCode) { this.thirdPlatformPriceCurrencyCode = thirdPlatformPriceCurrencyCode; }
}
