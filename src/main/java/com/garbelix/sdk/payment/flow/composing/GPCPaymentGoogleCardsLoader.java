/*
 * Asks the payment service once for the items and the user's purchase limit, for the current
 * server and device language. It passes the answer to the cards listener unchanged, always through
 * onPaymentCardsLoaded, so this loader never uses the cache callback. The two cache type strings
 * are stored at construction as public final fields.
 */
package com.garbelix.sdk.payment.flow.composing;

import com.garbelix.sdk.GPCConfigurationManager;
import com.garbelix.sdk.GPCGameDelegate;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.payment.listener.PaymentItemsAndUserLimitListener;

import java.util.Locale;

/**
 * Loads the items sold through the store and the user's limit, for the game's server (from the
 * game delegate, if the game set one) and the device's language.
 */
public class GPCPaymentGoogleCardsLoader extends BasePaymentCardsLoader {

    public final String itemPriceCacheType;
    public final String loadCacheType;

    public GPCPaymentGoogleCardsLoader(String itemPriceCacheType, String loadCacheType) {
        this.itemPriceCacheType = itemPriceCacheType;
        this.loadCacheType = loadCacheType;
    }

    @Override
    public void loadItemsWithoutRetry(final GPCPaymentCardsLoadedListener listener) {
        // Stays empty when no game delegate or no server info is set, and the request then carries
        // an empty server id.
        String serverId = "";
        GPCGameDelegate gameDelegate = GPCConfigurationManager.sharedInstance().configuration().getGameDelegate();
        if (gameDelegate != null && gameDelegate.getServerInfo() != null) {
            serverId = String.valueOf(gameDelegate.getServerInfo().getServerId());
        }
        // Uses the language code of the default locale, so a device set to en_US sends "en".
        paymentService.loadItemsAndUserLimit(serverId, Locale.getDefault().getLanguage(), null, true,
                new PaymentItemsAndUserLimitListener() {
                    @Override
                    public void onPaymentItemsLoadFinished(GPCException exception, Result result) {
                        // Exception and result are forwarded as they arrive, and the result may be
                        // null on failure. Nothing here switches threads before calling the
                        // listener.
                        listener.onPaymentCardsLoaded(exception, result);
                    }
                });
    }
}
