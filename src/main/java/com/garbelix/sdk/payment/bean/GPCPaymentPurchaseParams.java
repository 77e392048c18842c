/*
 * Adds nothing of its own; the constructor only passes the purchase type on to GPCPaymentParams.
 */
package com.garbelix.sdk.payment.bean;

/**
 * Parameters of one purchase (see PaymentOptions): type 0 buys, type 1 changes a subscription.
 */
public class GPCPaymentPurchaseParams extends GPCPaymentParams {

    public GPCPaymentPurchaseParams(int type) {
        super(type);
    }
}
