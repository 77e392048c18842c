/*
 * Reports a consume result together with the purchase it concerns, so one listener can serve
 * several consumes.
 */
package com.garbelix.sdk.payment.flow.client.listener;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.payment.bean.GPCPaymentClientPurchase;

/**
 * Outcome of consuming a purchase, so that it can be bought again.
 */
public interface PaymentClientConsumePurchaseListener {
    void onConsumeFinished(GPCException exception, GPCPaymentClientPurchase purchase);
}
