/*
 * Has a single callback carrying an error and raw JSON text, which the listener must parse itself.
 */
package com.garbelix.sdk.payment.listener;

import com.garbelix.sdk.error.GPCException;

/**
 * The anti-addiction check of a purchase: the "data" object of the payment server's answer, as JSON text.
 */
public interface GPCPaymentAntiAddictionResultListener {
    void onAntiAddictionResult(GPCException exception, String data);
}
