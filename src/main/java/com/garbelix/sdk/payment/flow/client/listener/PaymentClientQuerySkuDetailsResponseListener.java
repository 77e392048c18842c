/*
 * The callback for a details query: an exception, plus the store's details for the in-app and
 * subscription products requested.
 */
package com.garbelix.sdk.payment.flow.client.listener;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.payment.bean.GPCPaymentClientSkuDetails;

import java.util.List;

/**
 * The store's details (prices) of the products asked for.
 */
public interface PaymentClientQuerySkuDetailsResponseListener {
    void onSkuDetailsResponse(GPCException exception, List<GPCPaymentClientSkuDetails> skuDetailsList);
}
