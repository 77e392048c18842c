/*
 * Has a single callback carrying an error and unparsed JSON text for the awaited payment.
 */
package com.garbelix.sdk.payment.listener;

import com.garbelix.sdk.error.GPCException;

/**
 * The state of a QR code payment being waited for: the "data" object of the server's answer, as JSON text.
 */
public interface PaymentQRWaitingForPayListener {
    void onWaitingForPay(GPCException exception, String data);
}
