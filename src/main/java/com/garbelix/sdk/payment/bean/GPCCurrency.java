/*
 * Lists the currencies an item may be priced in and bridges them to java.util.Currency. It can
 * pick one from the default locale's region, or give the display name of one.
 */
package com.garbelix.sdk.payment.bean;

import java.io.Serializable;
import java.util.Locale;

/**
 * The currencies items may be priced in (the names are the keys of an item's price_cfg).
 */
public class GPCCurrency implements Serializable {

    public enum Currency {
        USD, EUR, GBP, JPY, KRW, CNY, TWD, HKD, RUB, BRL, THB, IDR, VND, TRY, AUD, CAD
    }

    /**
     * The currency of the device's region, or fallback when it is none of these.
     */
    public static Currency detectByCountry(Currency fallback) {
        try {
            return Currency.valueOf(java.util.Currency.getInstance(Locale.getDefault()).getCurrencyCode());
        } catch (Exception e) {
            // Any failure falls back here, e.g. a locale with no country, or a region currency
            // missing from the enum, where valueOf throws IllegalArgumentException.
            return fallback;
        }
    }

    public static String getDisplayName(Currency currency) {
        return java.util.Currency.getInstance(currency.name()).getDisplayName();
    }
}
