/*
 * Has a single callback carrying an error and unparsed JSON text for the advance order.
 */
package com.garbelix.sdk.payment.listener;

import com.garbelix.sdk.error.GPCException;

/**
 * The order the payment server created in advance: the "data" object of its answer, as JSON text.
 */
public interface PaymentAdvanceOrderDataListener {
    void onAdvanceOrderData(GPCException exception, String data);
}
