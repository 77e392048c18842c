/*
 * Builds a server-configured price from a JSON "price_cfg" object mapping currency codes to
 * amounts, then resolves which currency and amount to show. Currency is resolved in order: the
 * memoised currency, an explicitly set currency, the currency of the app's first configured
 * locale, then USD; a locale-derived currency with no configured price also falls back to USD. The
 * resolved currency and amount are memoised per instance and cleared by cleanCache when the
 * currency or price map changes, while the static sIsCacheValid switch bypasses the memo for every
 * instance. An amount of -1 marks a currency with no price.
 */
package com.garbelix.tsh.pay.bean.price;

import android.content.Context;
import android.text.TextUtils;

import com.garbelix.operations.migrate.utils.modules.ModulesManager;
import com.garbelix.operations.utils.LogUtils;
import com.garbelix.tsh.pay.GameItemPriceSource;
import com.garbelix.tsh.pay.bean.GPCGameItemPrice;

import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 标准物品SKU，缓存有效性Cache working for synchronized price
 */
public abstract class BaseStandardPrice implements GPCGameItemPrice {
    private static final String TAG = "StandardPriceCache";
    protected static final String USD = "USD";
    /**
     * Static and shared by all instances; when false, getAmount and getCurrency recompute on every
     * call but still overwrite the memo fields.
     */
    public static boolean sIsCacheValid = true;
    protected Map<String, Double> currencyToPriceMap = new HashMap<String, Double>();
    protected int itemId;
    /**
     * Set through setCurrency; empty means the currency is derived from the locale.
     */
    protected String currrentCurrency = "";
    protected String cacheCurrency = "";
    /**
     * Separate flag because cacheAmount can legitimately hold the -1 sentinel.
     */
    protected boolean isCacheAmountValid = false;
    protected double cacheAmount = -1;

    /**
     * Returns null on any JSON error; a missing or key-less price_cfg still returns a price with
     * an empty map, so every amount resolves to -1.
     */
    public static synchronized BaseStandardPrice create(int itemId, JSONObject response,
                                                        GameItemPriceSource priceSource) {
        BaseStandardPrice price;
        try {
            if (GameItemPriceSource.GPCGameItemPriceSourceCache == priceSource) {
                price = new StandardPriceCache();
            } else if (GameItemPriceSource.GPCGameItemPriceSourceRealTime == priceSource) {
                price = new StandardPrice();
            } else {
                LogUtils.e(TAG, "UNKNOWN:" + priceSource);
                price = new StandardPriceCache();
            }
            price.itemId = itemId;
            if (!response.isNull("price_cfg")) {
                JSONObject priceCfg = response.getJSONObject("price_cfg");
                Map<String, Double> priceMap = new HashMap<String, Double>();
                // names() returns null when price_cfg has no keys, which lands in the else branch.
                JSONArray priceCur = priceCfg.names();
                if (priceCur != null) {
                    for (int i = 0; i < priceCur.length(); i++) {
                        String cur = (String) priceCur.get(i);
                        // For {"USD":0.99,"EUR":0.89} the map gets two entries; a non-numeric
                        // value makes getDouble throw, and the whole creation returns null.
                        priceMap.put(cur, priceCfg.getDouble(cur));
                    }
                    price.setCurrencyToPriceMap(priceMap);
                } else {
                    LogUtils.e(TAG, itemId + " not found any price in price_cfg.");
                }
            } else {
                LogUtils.e(TAG, itemId + " response data error. not found price_cfg.");
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, "itemId:" + itemId, e);
            return null;
        }
        return price;
    }

    public void cleanCache() {
        cacheCurrency = "";
        isCacheAmountValid = false;
        cacheAmount = -1;
    }

    @Override
    public double getAmount() {
        double amount;
        String currency;
        // The memo is used only when both the instance flag and the global switch allow it;
        // otherwise the amount is recomputed and memoised even if it is -1.
        if (isCacheAmountValid && sIsCacheValid) {
            amount = cacheAmount;
            LogUtils.d("cacheAmount:" + cacheAmount);
        } else {
            currency = getCurrency();
            amount = getAmount(currency);
            cacheAmount = amount;
            isCacheAmountValid = true;
        }
        return amount;
    }

    /**
     * Bypasses the memo; with map {"USD":0.99}, asking for "EUR" returns -1, as does a key mapped
     * to null.
     */
    public double getAmount(String currency) {
        double amount;
        if (!currencyToPriceMap.containsKey(currency)) {
            LogUtils.e(TAG, itemId + " Not found " + currency + " price in Standard price.Please config it in platform.");
            amount = -1;
        } else {
            Double price = currencyToPriceMap.get(currency);
            if (null == price) {
                return -1;
            }
            amount = price;
        }
        return amount;
    }

    @Override
    public String getCurrency() {
        String currency;
        if (!TextUtils.isEmpty(cacheCurrency) && sIsCacheValid) {
            currency = cacheCurrency;
            LogUtils.d("cacheCurrency:" + cacheCurrency);
        } else {
            LogUtils.d("currrentCurrency:" + currrentCurrency);
            if (!TextUtils.isEmpty(currrentCurrency)) {
                currency = currrentCurrency;
            } else {
                Context context = null;
                if (ModulesManager.getContext() != null) {
                    context = ModulesManager.getContext();
                }
                if (context != null) {
                    Currency cur = null;
                    try {
                        // Currency.getInstance throws IllegalArgumentException for a locale
                        // without a country, and may return null; both cases end in USD.
                        cur = Currency.getInstance(context.getResources().getConfiguration().getLocales().get(0));
                    } catch (IllegalArgumentException e) {
                        LogUtils.e(TAG, "itemId:" + itemId, e);
                    }
                    currency = cur != null ? cur.getCurrencyCode() : USD;
                } else {
                    currency = USD;
                    LogUtils.e(TAG, "context is null.");
                }
                // Only the derived currency falls back here; an explicitly set currency is kept
                // even if absent, giving -1 amounts. Example: locale gives JPY, map has USD and
                // EUR, result is USD.
                if (!currencyToPriceMap.containsKey(currency)) {
                    LogUtils.i(TAG, itemId + " Not found " + currency + " price in Standard price.");
                    currency = USD;
                }
            }
            LogUtils.d("currency:" + currency);
            // Memoised even when the global switch is off, so turning it back on reuses the latest
            // value.
            cacheCurrency = currency;
        }
        return currency;
    }

    public Map<String, Double> getCurrencyToPriceMap() {
        return currencyToPriceMap;
    }

    /**
     * 获取物品ID
     *
     * @return 物品ID
     */
    public int getItemId() {
        return itemId;
    }

    @Override
    public double getOriginalAmount() {
        // Standard prices carry no separate original amount, so original equals current.
        return getAmount();
    }

    public boolean isAvailable() {
        // Resolves through the memoised currency, so it reflects the currency getCurrency would
        // return.
        return getAmount() != -1;
    }

    public boolean isAvailable(String currency) {
        return getAmount(currency) != -1;
    }

    public void setCurrency(String currency) {
        // A null argument never equals the stored string, so it also clears the memo; an unchanged
        // currency keeps it.
        if (!currrentCurrency.equals(currency)) {
            cleanCache();
        }
        // Null and empty both become "", which sends getCurrency back to locale resolution.
        if (TextUtils.isEmpty(currency)) {
            currrentCurrency = "";
        } else {
            currrentCurrency = currency;
        }
    }

    public void setCurrencyToPriceMap(Map<String, Double> currencyToPrice) {
        // Cleared first so a memoised amount from the old map is not returned.
        cleanCache();
        currencyToPriceMap = currencyToPrice;
    }
}
