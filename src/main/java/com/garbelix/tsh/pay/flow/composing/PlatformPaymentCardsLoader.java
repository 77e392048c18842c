/*
 * Fetches payment cards for the stored server and character ids from the payment service, passing
 * null and true as the middle arguments, with the result adapted by createItemsCallback.
 */
package com.garbelix.tsh.pay.flow.composing;

public class PlatformPaymentCardsLoader extends BasePaymentCardsLoader {
    public PlatformPaymentCardsLoader(String serverId, String characterId) {
        super(serverId, characterId);
    }

    @Override
    public void loadPaymentCards(final GPCPaymentCardsLoadedListener listener) {
        paymentService.loadItems(this.serverId,
                this.characterId,
                null,
                true,
                createItemsCallback(listener));
    }
}
