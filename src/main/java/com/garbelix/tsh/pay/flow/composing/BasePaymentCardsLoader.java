/*
 * Adapts the payment service's item-loading callback into a simpler two-argument listener. A
 * subclass implements loadPaymentCards and passes the handler from createItemsCallback to the
 * service. That handler's onPaymentItemsLoadFinished either hands the result to onItemsLoaded or
 * routes the error by numeric code to one of three error callbacks. Each path calls the listener
 * once: on success with a none-exception and a LoadedPaymentCards, on failure with a wrapped error
 * and null cards.
 */
package com.garbelix.tsh.pay.flow.composing;

import com.garbelix.operations.migrate.error.GPCException;
import com.garbelix.operations.utils.LogUtils;
import com.garbelix.ops.PaymentItemsResult;
import com.garbelix.ops.PaymentServiceProvider;
import com.garbelix.tsh.pay.bean.GPCGameItem;
import com.garbelix.tsh.pay.flow.listener.PaymentItemsAndUserLimitListener;
import com.garbelix.tsh.pay.service.PaymentService;

import java.util.ArrayList;

public abstract class BasePaymentCardsLoader {
    public static final String TAG = "BasePaymentCardsLoader";

    public PaymentService paymentService;
    public String serverId;
    public String characterId;

    /**
     * The service is taken from PaymentServiceProvider once, when the loader is built, and reused
     * for every load.
     */
    public BasePaymentCardsLoader(String serverId, String characterId) {
        this.paymentService = PaymentServiceProvider.getPaymentService();
        this.serverId = serverId;
        this.characterId = characterId;
    }

    public interface GPCPaymentCardsLoadedListener {
        void onPaymentCardsLoaded(GPCException cardsLoadingError, LoadedPaymentCards loadedPaymentCards);
    }

    public abstract void loadPaymentCards(GPCPaymentCardsLoadedListener listener);

    /**
     * The listener is captured, so each returned handler reports to one caller. Errors are
     * rewrapped with code "32" for service errors and "20" for account and unknown errors, keeping
     * the original as the underlying exception.
     */
    public PaymentCardsResultHandler createItemsCallback(GPCPaymentCardsLoadedListener listener) {
        PaymentCardsResultHandler callback = new PaymentCardsResultHandler() {
            @Override
            public void onServiceError(GPCException e) {
                listener.onPaymentCardsLoaded(GPCException.exception(
                        "", "32")
                        .underlyingException(e), null);
            }

            @Override
            public void onAccountError(GPCException e) {
                listener.onPaymentCardsLoaded(GPCException.exception(
                        "",
                        "20")
                        .underlyingException(e), null);
            }

            @Override
            public void onUnknownError(GPCException e) {
                listener.onPaymentCardsLoaded(GPCException.exception(
                        "", "20")
                        .underlyingException(e), null);
            }

            @Override
            public void onItemsLoaded(PaymentItemsResult items) {
                // Card and bonus entries are copied into new ArrayLists, so later changes to the
                // result's own lists do not reach the listener.
                listener.onPaymentCardsLoaded(GPCException.noneException(),
                        new LoadedPaymentCards(new ArrayList<>(items.getCardItems()),
                                new ArrayList<>(items.getBonusItems()), items.getCardCount()));
            }
        };
        return callback;
    }

    public static abstract class PaymentCardsResultHandler implements PaymentItemsAndUserLimitListener {
        @Override
        public void onPaymentItemsLoadFinished(GPCException exception, PaymentItemsResult result) {
            if (exception.isOccurred()) {
                dispatchError(exception);
                return;
            }
            onItemsLoaded(result);
        }

        /**
         * Codes 4000 and 6000 go to onServiceError, 5000 and 5001 go to onAccountError, and
         * anything else goes to onUnknownError. If reading the code throws, code stays 0 and the
         * error counts as unknown.
         */
        public final void dispatchError(GPCException exception) {
            int code = 0;
            try {
                code = exception.getCodeInteger();
            } catch (Exception e) {
                LogUtils.e(TAG, "", e);
            }

            switch (code) {
                case 4000:
                case 6000:
                    onServiceError(exception);
                    break;
                case 5000:
                case 5001:
                    onAccountError(exception);
                    break;
                default:
                    onUnknownError(exception);
                    break;
            }
        }

        public abstract void onAccountError(GPCException exception);

        public abstract void onItemsLoaded(PaymentItemsResult result);

        public abstract void onServiceError(GPCException exception);

        public abstract void onUnknownError(GPCException exception);
    }

    /**
     * Result holder that is built only on success; cardCount is passed through from the service
     * result, not counted from the lists.
     */
    public static class LoadedPaymentCards {
        public ArrayList<GPCGameItem> cardItems;
        public ArrayList<GPCGameItem> bonusItems;
        public int cardCount;

        public LoadedPaymentCards(ArrayList<GPCGameItem> cardItems, ArrayList<GPCGameItem> bonusItems,
                                  int cardCount) {
            this.cardItems = cardItems;
            this.bonusItems = bonusItems;
            this.cardCount = cardCount;
        }

        public ArrayList<GPCGameItem> getBonusItems() {
            return bonusItems;
        }

        public ArrayList<GPCGameItem> getCardItems() {
            return cardItems;
        }

        public int getCardCount() {
            return cardCount;
        }

    }
}
