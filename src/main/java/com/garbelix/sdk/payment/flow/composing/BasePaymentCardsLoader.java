/*
 * Fetches the items on sale and the purchase limit in a single attempt per call. A subclass
 * implements loadItemsWithoutRetry and reports through GPCPaymentCardsLoadedListener, either as a
 * fresh answer or, when the server fails, as what an earlier load kept. The result travels as a
 * Result that holds the subscriptions, the in-app items and the limit together.
 */
package com.garbelix.sdk.payment.flow.composing;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.payment.bean.GPCGameItem;
import com.garbelix.sdk.payment.service.PaymentService;
import com.garbelix.sdk.utils.factory.PaymentFactory;

import java.util.ArrayList;

/**
 * Loads the items on sale (the payment cards) and the user's purchase limit from the payment
 * server, once per call; the loading manager retries.
 */
public abstract class BasePaymentCardsLoader {

    /**
     * Taken from PaymentFactory when the loader is built. Since it is public and not final, other
     * code can swap it before a load.
     */
    public PaymentService paymentService = PaymentFactory.getPaymentService();

    /**
     * A subclass makes one attempt and reports through the listener. A failed attempt is not
     * repeated here, so any retrying must wrap this call.
     */
    public abstract void loadItemsWithoutRetry(GPCPaymentCardsLoadedListener listener);

    public interface GPCPaymentCardsLoadedListener {

        /**
         * From the server; result is null when error occurred.
         */
        void onPaymentCardsLoaded(GPCException error, Result result);

        /**
         * The server failed and result is what an earlier load kept.
         */
        void onPaymentCardsLoadedWithCache(GPCException error, Result result);
    }

    public static class Result {
        private final ArrayList<GPCGameItem> gameSubItems;
        private final ArrayList<GPCGameItem> gameItems;
        private final int purchaseLimit;

        /**
         * The lists are stored as given, not copied, so later changes to them show through the
         * getters. The fields are final, so no Result is rebuilt after construction.
         */
        public Result(ArrayList<GPCGameItem> gameSubItems, ArrayList<GPCGameItem> gameItems, int purchaseLimit) {
            this.gameSubItems = gameSubItems;
            this.gameItems = gameItems;
            this.purchaseLimit = purchaseLimit;
        }

        /**
         * The subscriptions (type 2).
         */
        public ArrayList<GPCGameItem> getGameSubItems() {
            return gameSubItems;
        }

        /**
         * The other (in-app) items.
         */
        public ArrayList<GPCGameItem> getGameItems() {
            return gameItems;
        }

        /**
         * A GPCPaymentPurchaseLimitation value.
         */
        public int getPurchaseLimit() {
            return purchaseLimit;
        }
    }
}
