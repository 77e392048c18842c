/*
 * A single callback that reports the client's setup result as an exception argument.
 */
package com.garbelix.sdk.payment.flow.client.listener;

import com.garbelix.sdk.error.GPCException;

/**
 * Outcome of setting up a payment client.
 */
public interface PaymentClientInitializeListener {
    void onInitialized(GPCException exception);
}
