/*
 * Has a single callback carrying an error and unparsed JSON text, like
 * GPCPaymentLimitStateListener.
 */
package com.garbelix.sdk.payment.listener;

import com.garbelix.sdk.error.GPCException;

/**
 * The user's purchase limit state under a restriction: the "data" object of the payment server's answer, as JSON text.
 */
public interface PaymentLimitStateWithPriorityListener {
    void onLimitStateResult(GPCException exception, String data);
}
