/*
 * A single shared instance hands out price tag settings, and each getPriceTagConfig call builds a
 * new PriceTagConfig. That config reads its text from the app's resources only when asked.
 */
package com.garbelix.sdk.payment.utils;

import android.content.Context;

import com.garbelix.sdk.R;
import com.garbelix.sdk.utils.modules.ModulesManager;

/**
 * How prices of game items are shown.
 */
public class PaymentConfiguration {

    /**
     * Created eagerly with the class, so getInstance needs no locking.
     */
    private static final PaymentConfiguration INSTANCE = new PaymentConfiguration();

    public static PaymentConfiguration getInstance() {
        return INSTANCE;
    }

    /**
     * The price tag settings of a type of item (GPCGameItem.Type).
     */
    public PriceTagConfig getPriceTagConfig(int itemType) {
        return new PriceTagConfig();
    }

    public static class PriceTagConfig {

        /**
         * The text a price tag shows when the item has no price: the localized "Buy".
         */
        public String getGameItemDefaultPriceTagText() {
            Context context = ModulesManager.getContext();
            // Returns "" when ModulesManager has no context, instead of failing on the resource
            // lookup.
            return context == null ? "" : context.getString(R.string.gpc_payment_default_price_tag);
        }
    }
}
