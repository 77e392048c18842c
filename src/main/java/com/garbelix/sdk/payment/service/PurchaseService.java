/*
 * notifyPurchase sends the payment type, the purchase and the developer payload to the gateway.
 * The gateway's verdict returns through GatewayListener as an error and a result.
 * SubscriptionService reuses this same listener type.
 */
package com.garbelix.sdk.payment.service;

import com.garbelix.sdk.GPCSDKConstant;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.payment.bean.GPCPaymentClientPurchase;
import com.garbelix.sdk.payment.bean.GPCPaymentGatewayResult;

/**
 * Hands a paid in-app purchase to the payment gateway, which checks it and delivers the item.
 */
public interface PurchaseService {

    void notifyPurchase(GPCSDKConstant.PaymentType paymentType, GPCPaymentClientPurchase purchase, String developerPayload,
                        GatewayListener listener);

    interface GatewayListener {
        void onGatewayFinished(GPCException exception, GPCPaymentGatewayResult result);
    }
}
