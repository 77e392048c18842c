/*
 * Reports an in-app purchase to the payment gateway. It builds the path from the payment type's
 * channel and hands the purchase, payload and listener to PaymentServiceImpl.notifyGateway.
 */
package com.garbelix.sdk.payment;

import com.garbelix.sdk.GPCSDKConstant;
import com.garbelix.sdk.payment.bean.GPCPaymentClientPurchase;
import com.garbelix.sdk.payment.service.PurchaseService;

/**
 * The payment gateway's notice of an in-app purchase, e.g. /pay/gateway/android/app/notify.
 */
public class PurchaseServiceImpl implements PurchaseService {

    @Override
    public void notifyPurchase(GPCSDKConstant.PaymentType paymentType, GPCPaymentClientPurchase purchase, String developerPayload,
                               GatewayListener listener) {
        // Only the final app/notify segment differs from SubscriptionServiceImpl's path, so both
        // notices share one sending routine.
        PaymentServiceImpl.notifyGateway("/pay/gateway/" + PaymentServiceImpl.channelOf(paymentType) + "/app/notify",
                purchase, developerPayload, listener);
    }
}
