/*
 * Picks one store client from the payment type once, at construction, and forwards every
 * IGPCPaymentClient call to it with the same arguments. Callers therefore work with one type
 * whatever the store. The chosen client is final and never swapped. getPaymentClient exposes it
 * for code that needs the concrete client. The proxy keeps no state of its own, so call order and
 * threading are whatever the chosen client requires.
 */
package com.garbelix.sdk.payment.flow.client;

import android.app.Activity;
import android.content.Intent;

import com.garbelix.sdk.GPCSDKConstant;
import com.garbelix.sdk.payment.GooglePaymentClient;
import com.garbelix.sdk.payment.bean.GPCPaymentClientPurchase;
import com.garbelix.sdk.payment.bean.GPCPaymentInitParams;
import com.garbelix.sdk.payment.bean.GPCPaymentPurchaseParams;
import com.garbelix.sdk.payment.flow.client.huawei.HuaweiPaymentClient;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientAcknowledgePurchaseListener;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientConsumePurchaseListener;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientInitializeListener;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientPurchasedListener;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientQueryPurchasesListener;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientQuerySkuDetailsResponseListener;
import com.garbelix.sdk.payment.flow.client.rustore.RustoreBillingPaymentClient;

import java.util.List;

/**
 * The payment client of a store, chosen by payment type: Google Play, Huawei or RuStore (the
 * stores this SDK has a client for). Every call is handed to it.
 */
public class PaymentClientProxy implements IGPCPaymentClient {

    /**
     * Assigned in every switch branch that does not throw, so a constructed proxy always holds a
     * client.
     */
    private final IGPCPaymentClient paymentClient;

    public PaymentClientProxy(Activity activity, GPCSDKConstant.PaymentType paymentType) {
        switch (paymentType) {
            case GOOGLE_PLAY:
                // Google gets a new client for each proxy. Huawei and RuStore clients come from
                // their own static factories instead.
                paymentClient = new GooglePaymentClient(activity);
                break;
            case HUAWEI:
                paymentClient = HuaweiPaymentClient.getInstance(activity);
                break;
            case RUSTORE:
                paymentClient = RustoreBillingPaymentClient.createClient(activity);
                break;
            default:
                // Any other payment type fails here, so a proxy never exists without a client. A
                // null paymentType throws NullPointerException at the switch instead.
                throw new IllegalArgumentException("no payment client for " + paymentType);
        }
    }

    public IGPCPaymentClient getPaymentClient() {
        return paymentClient;
    }

    @Override
    public void init(GPCPaymentInitParams initParams, PaymentClientInitializeListener statusListener) {
        // The listener receives the client's own outcome; the proxy adds no error handling or
        // retries.
        paymentClient.init(initParams, statusListener);
    }

    @Override
    public boolean isAvailable(String feature, boolean iapSandbox) {
        // The feature name and sandbox flag are passed unchanged, so their meaning is whatever the
        // chosen client gives them.
        return paymentClient.isAvailable(feature, iapSandbox);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // The proxy registers for nothing itself. The host activity must pass its intents and
        // results in through this method and onActivityResult for the client to see them.
        paymentClient.onNewIntent(intent);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns the client's answer unchanged.
        return paymentClient.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The arguments go in the order the clients read them: sku, sku type ("inapp" or "subs"),
     * extra, developer payload.
     */
    @Override
    public void purchaseFlow(String sku, String skuType, String extra, String developerPayload,
                             GPCPaymentPurchaseParams purchaseParams, PaymentClientPurchasedListener purchasedListener) {
        // The arguments keep the same order. skuType, extra and developerPayload are all Strings,
        // so swapping two of them still compiles but sends the client the wrong values.
        paymentClient.purchaseFlow(sku, skuType, extra, developerPayload, purchaseParams, purchasedListener);
    }

    @Override
    public void consume(GPCPaymentClientPurchase purchase, String developerPayload, PaymentClientConsumePurchaseListener listener) {
        // The proxy does not decide whether a purchase is consumed or acknowledged; the caller
        // picks the matching method.
        paymentClient.consume(purchase, developerPayload, listener);
    }

    @Override
    public void acknowledgePurchase(GPCPaymentClientPurchase purchase, String developerPayload,
                                    PaymentClientAcknowledgePurchaseListener listener) {
        // Forwarded as given; the outcome arrives only through the listener, not as a return
        // value.
        paymentClient.acknowledgePurchase(purchase, developerPayload, listener);
    }

    /**
     * In-app SKUs first, subscription SKUs second.
     */
    @Override
    public void querySkuDetails(List<String> inAppSkus, List<String> subsSkus, PaymentClientQuerySkuDetailsResponseListener listener) {
        // Both parameters are String lists, so swapping them compiles but asks the store for the
        // wrong product types.
        paymentClient.querySkuDetails(inAppSkus, subsSkus, listener);
    }

    @Override
    public void queryPurchases(PaymentClientQueryPurchasesListener listener) {
        // The store's list of owned purchases arrives through the listener.
        paymentClient.queryPurchases(listener);
    }

    @Override
    public void destroy() {
        // The field is final, so the proxy cannot be pointed at a new client after destroy; build
        // a new proxy to use a store again.
        paymentClient.destroy();
    }
}
