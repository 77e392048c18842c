package com.garbelix.sdk.payment.flow.client;

import android.content.Intent;

import com.garbelix.sdk.payment.bean.GPCPaymentClientPurchase;
import com.garbelix.sdk.payment.bean.GPCPaymentInitParams;
import com.garbelix.sdk.payment.bean.GPCPaymentPurchaseParams;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientAcknowledgePurchaseListener;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientConsumePurchaseListener;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientInitializeListener;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientPurchasedListener;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientQueryPurchasesListener;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientQuerySkuDetailsResponseListener;

import java.util.List;

public interface IGPCPaymentClient {

    void init(GPCPaymentInitParams initParams, PaymentClientInitializeListener statusListener);

    /**
     * Checks support for the requested billing feature/capability.
     *
     * @param feature    The feature to check.
     * @param iapSandbox Whether this transaction is made through a GPC IAP with SandboxMode.
     * @return true if feature is supported.
     */
    boolean isAvailable(String feature, boolean iapSandbox);

    void onNewIntent(Intent intent);

    /**
     * Forwards an activity result to the payment client.
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Launches the billing flow process to buy an item.  The result is
     * delivered to the given purchased listener.
     *
     * @param cpOrderId      cp order id.
     * @param oldSku         the item to replace, if we are upgrading, otherwise null.
     * @param skuType        The type of the item to purchase. e.g. "inapp" or "subs"
     * @param skuId          The SKU id for the item being purchased.
     * @param objInAppParams Custom purchase parameters.
     */
    void purchaseFlow(String cpOrderId, String oldSku, String skuType, String skuId,
                      GPCPaymentPurchaseParams objInAppParams,
                      PaymentClientPurchasedListener purchasedListener);

    /**
     * Consumes a given in-app item.
     */
    void consume(GPCPaymentClientPurchase purchase,
                 String developerPayload,
                 PaymentClientConsumePurchaseListener consumePurchaseListener);

    /**
     * Acknowledges an in-app purchase.
     */
    void acknowledgePurchase(GPCPaymentClientPurchase purchase,
                             String developerPayload,
                             PaymentClientAcknowledgePurchaseListener acknowledgePurchaseListener);

    void querySkuDetails(List<String> skus, List<String> tags, PaymentClientQuerySkuDetailsResponseListener skuDetailsResponseListener);

    /**
     * Queries the owned purchases and reports the result to the listener.
     */
    void queryPurchases(PaymentClientQueryPurchasesListener queryPurchasesListener);

    void destroy();

}
