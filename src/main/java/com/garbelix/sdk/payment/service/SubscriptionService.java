/*
 * Mirrors PurchaseService for subscriptions, with the same arguments and the same GatewayListener,
 * so both kinds of payment report the gateway's outcome in one shape.
 */
package com.garbelix.sdk.payment.service;

import com.garbelix.sdk.GPCSDKConstant;
import com.garbelix.sdk.payment.bean.GPCPaymentClientPurchase;

/**
 * Hands a paid subscription to the payment gateway, which checks it and delivers it.
 */
public interface SubscriptionService {

    void notifySubscription(GPCSDKConstant.PaymentType paymentType, GPCPaymentClientPurchase purchase, String developerPayload,
                            PurchaseService.GatewayListener listener);
}
