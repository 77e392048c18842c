/*
 * Has a single callback carrying an error and unparsed JSON text for the QR payment.
 */
package com.garbelix.sdk.payment.listener;

import com.garbelix.sdk.error.GPCException;

/**
 * A QR code payment: the "data" object of the payment server's answer, as JSON text.
 */
public interface PaymentQRPayListener {
    void onQRPay(GPCException exception, String data);
}
