/*
 * Receives the store's answer to an acknowledge request, as its single exception argument.
 */
package com.garbelix.sdk.payment.flow.client.listener;

import com.garbelix.sdk.error.GPCException;

/**
 * Outcome of acknowledging a purchase (a subscription) to the store.
 */
public interface PaymentClientAcknowledgePurchaseListener {
    void onAcknowledgeFinished(GPCException exception);
}
