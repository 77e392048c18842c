/*
 * Has a single callback carrying an error and unparsed JSON text holding the order number.
 */
package com.garbelix.sdk.payment.listener;

import com.garbelix.sdk.error.GPCException;

/**
 * The order number the payment server created: the "data" object of its answer, as JSON text.
 */
public interface PaymentOrdersNoListener {
    void onOrdersNo(GPCException exception, String data);
}
