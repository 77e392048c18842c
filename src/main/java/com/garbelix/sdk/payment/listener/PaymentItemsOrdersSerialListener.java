/*
 * Has a single callback carrying an error and the order serial as a plain string, not JSON.
 */
package com.garbelix.sdk.payment.listener;

import com.garbelix.sdk.error.GPCException;

/**
 * The serial of an order the payment server created for a store that needs one before paying.
 */
public interface PaymentItemsOrdersSerialListener {
    void onPaymentItemsOrdersSerialFinished(GPCException exception, String serial);
}
