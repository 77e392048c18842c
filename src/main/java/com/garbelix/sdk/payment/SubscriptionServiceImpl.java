/*
 * Reports a subscription purchase to the payment gateway through the same
 * PaymentServiceImpl.notifyGateway routine used for in-app purchases, with the channel taken from
 * the payment type.
 */
package com.garbelix.sdk.payment;

import com.garbelix.sdk.GPCSDKConstant;
import com.garbelix.sdk.payment.bean.GPCPaymentClientPurchase;
import com.garbelix.sdk.payment.service.PurchaseService;
import com.garbelix.sdk.payment.service.SubscriptionService;

/**
 * The payment gateway's notice of a subscription, e.g. /pay/gateway/android/sub/notify.
 */
public class SubscriptionServiceImpl implements SubscriptionService {

    @Override
    public void notifySubscription(GPCSDKConstant.PaymentType paymentType, GPCPaymentClientPurchase purchase, String developerPayload,
                                   PurchaseService.GatewayListener listener) {
        // The path differs from the in-app notice only in its sub/notify ending, so the gateway
        // can tell subscriptions from one-off purchases.
        PaymentServiceImpl.notifyGateway("/pay/gateway/" + PaymentServiceImpl.channelOf(paymentType) + "/sub/notify",
                purchase, developerPayload, listener);
    }
}
