/*
 * Receives the purchase screen's result: an exception describing a failure or cancellation, and
 * the list of purchases the store returned.
 */
package com.garbelix.sdk.payment.flow.client.listener;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.payment.bean.GPCPaymentClientPurchase;

import java.util.List;

/**
 * Outcome of a purchase screen: the purchases made, or why none was ("-3" when the user cancelled).
 */
public interface PaymentClientPurchasedListener {
    void onPurchased(GPCException exception, List<GPCPaymentClientPurchase> purchases);
}
