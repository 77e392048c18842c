/*
 * Runnable queued by BillingManager.queryPurchases that asks the billing client for the current
 * purchases of one product type. The response goes to a PurchasesQueryCallback, which uses this
 * task's manager, listener and productType.
 */
package com.garbelix.sdk.payment.flow.client.google.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryPurchasesParams;

public class QueryPurchasesTask implements Runnable {

    public final BillingManager billingManager;
    public final BillingManager.QueryPurchasesListener listener;
    public final @BillingClient.ProductType
    String productType;

    public QueryPurchasesTask(final BillingManager billingManager, final @BillingClient.ProductType String productType,
                              final BillingManager.QueryPurchasesListener listener) {
        this.billingManager = billingManager;
        this.productType = productType;
        this.listener = listener;
    }

    @Override
    public void run() {
        QueryPurchasesParams queryInAppPurchasesParams;
        // productType must be non-null because equals is called on it. Any value other than SUBS
        // is queried as INAPP, but the callback still tags the purchases with the original string.
        if (productType.equals(BillingClient.ProductType.SUBS)) {
            queryInAppPurchasesParams = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build();
        } else {
            queryInAppPurchasesParams = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build();
        }

        // Taken just before the async call, so the callback's log shows how long the query took.
        final long startTime = System.currentTimeMillis();
        PurchasesResponseListener purchasesResponseListener = new PurchasesQueryCallback(this, startTime);

        BillingManager.getBillingClient(billingManager)
                .queryPurchasesAsync(queryInAppPurchasesParams, purchasesResponseListener);
    }

}
