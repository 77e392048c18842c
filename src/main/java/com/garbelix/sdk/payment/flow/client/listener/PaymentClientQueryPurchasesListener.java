/*
 * The callback for a purchases query: an exception for a failure, and the list of purchases the
 * store reports as owned.
 */
package com.garbelix.sdk.payment.flow.client.listener;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.payment.bean.GPCPaymentClientPurchase;

import java.util.List;

/**
 * The purchases the store says the user owns.
 */
public interface PaymentClientQueryPurchasesListener {
    void onQueryPurchasesFinished(GPCException exception, List<GPCPaymentClientPurchase> purchases);
}
