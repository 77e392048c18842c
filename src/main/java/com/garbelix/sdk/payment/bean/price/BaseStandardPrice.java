/*
 * Builds a platform price by reading an item's price_cfg JSON into a map from currency to amount,
 * then picks which currency to report on each read. A value of -1 marks a missing amount
 * throughout, and isAvailable and BaseStandardPriceTag both test for it. getCurrency is worked out
 * again on every call, so a later setPriceCurrencyCode or locale change takes effect immediately.
 */
package com.garbelix.sdk.payment.bean.price;

import android.content.Context;
import android.text.TextUtils;

import com.garbelix.sdk.payment.GPCGameItemPriceSource;
import com.garbelix.sdk.payment.bean.GPCGameItemPrice;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.util.LogUtils;

import java.util.Currency;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A game item's price set on the platform: one amount per currency (the item's price_cfg, e.g.
 * {"USD":0.99,"EUR":0.99}). The currency is the one set, else the device region's, else USD.
 */
public class BaseStandardPrice implements GPCGameItemPrice {
    private static final String TAG = "BaseStandardPrice";
    protected static final String USD = "USD";

    /**
     * Keys are the price_cfg names exactly as given, e.g. "USD". getCurrency returns either a key
     * from this map, a set code, or USD.
     */
    protected final Map<String, Double> currencyToPriceMap = new HashMap<>();
    protected int itemId;
    /**
     * Empty means no code is set. setPriceCurrencyCode turns null into empty, so getCurrency only
     * needs the emptiness test.
     */
    protected String priceCurrencyCode = "";
    protected GPCGameItemPriceSource priceSource;

    /**
     * Null only when price_cfg cannot be read; without price_cfg every amount is -1.
     */
    public static synchronized BaseStandardPrice create(int itemId, JSONObject itemJson, GPCGameItemPriceSource priceSource) {
        BaseStandardPrice price = new BaseStandardPrice();
        price.itemId = itemId;
        price.priceSource = priceSource;
        try {
            // In org.json, isNull is also true when the key is absent, so a missing price_cfg
            // leaves the map empty instead of throwing.
            if (!itemJson.isNull("price_cfg")) {
                JSONObject priceCfg = itemJson.getJSONObject("price_cfg");
                for (Iterator<String> it = priceCfg.keys(); it.hasNext(); ) {
                    String currency = it.next();
                    // getDouble throws on a value it cannot read as a number, e.g. {"USD":"x"}.
                    // The catch below then drops the whole item, not just that currency.
                    price.currencyToPriceMap.put(currency, priceCfg.getDouble(currency));
                }
            } else {
                LogUtils.e(TAG, itemId + " has no price_cfg.");
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, "itemId:" + itemId, e);
            // Returns null rather than a partly filled price, so callers of create must check for
            // null.
            return null;
        }
        return price;
    }

    @Override
    public double getAmount() {
        return getAmount(getCurrency());
    }

    /**
     * -1 when no price is set for the currency.
     */
    public double getAmount(String currency) {
        Double price = currencyToPriceMap.get(currency);
        return price == null ? -1 : price;
    }

    @Override
    public String getCurrency() {
        // A set code wins even when the map has no amount for it; getAmount then returns -1 and
        // the price reads as unavailable.
        if (!TextUtils.isEmpty(priceCurrencyCode)) {
            return priceCurrencyCode;
        }
        String currency = USD;
        Context context = ModulesManager.getContext();
        try {
            if (context != null) {
                // Any failure here, e.g. a locale with no country, is logged and leaves USD as the
                // candidate.
                currency = Currency.getInstance(context.getResources().getConfiguration().getLocales().get(0)).getCurrencyCode();
            }
        } catch (Exception e) {
            LogUtils.w(TAG, "no currency for the device's locale", e);
        }
        // A region currency with no configured amount falls back to USD. For example, a
        // euro-region device with only {"USD":0.99} reports USD. If USD is absent as well,
        // getAmount gives -1.
        return currencyToPriceMap.containsKey(currency) ? currency : USD;
    }

    @Override
    public double getOriginalAmount() {
        // Platform prices carry no separate original amount. The two values are always equal, so
        // BaseStandardPriceTag.isDiscounted is false whenever a price exists.
        return getAmount();
    }

    public int getItemId() {
        return itemId;
    }

    public boolean isAvailable() {
        // An exact comparison is enough because -1 is returned as a literal, not computed. Note
        // that a configured amount of -1 would also read as unavailable.
        return getAmount() != -1;
    }

    public boolean isAvailable(String currency) {
        return getAmount(currency) != -1;
    }

    /**
     * The currency to show; empty or null goes back to the device region's.
     */
    public void setPriceCurrencyCode(String priceCurrencyCode) {
        // An empty code makes getCurrency fall back to the device region each time it is called.
        this.priceCurrencyCode = priceCurrencyCode == null ? "" : priceCurrencyCode;
    }

    public GPCGameItemPriceSource source() {
        return priceSource;
    }
}
