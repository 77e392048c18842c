/*
 * GPCPaymentGoogleCardsLoader forwards both arguments straight to its cards listener, so the
 * result may be null whenever an error is set.
 */
package com.garbelix.sdk.payment.listener;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.payment.flow.composing.BasePaymentCardsLoader;

/**
 * The items on sale and the user's purchase limit, as the payment server gave them.
 */
public interface PaymentItemsAndUserLimitListener {
    void onPaymentItemsLoadFinished(GPCException exception, BasePaymentCardsLoader.Result result);
}
