/*
 * Looks up one purchase by id on the billing client and reports it as a list through a
 * QueryPurchasesListener. run() starts the request and attaches PurchaseInfoSuccessListener and
 * PurchaseInfoFailureListener, which read this object's manager, id and listener.
 */
package com.garbelix.sdk.payment.flow.client.rustore;

import com.garbelix.util.LogUtils;

public class PurchaseInfoRunnable implements Runnable {
    public final RuStoreBillingManager manager;
    public final String purchaseId;
    public final RuStoreBillingManager.QueryPurchasesListener listener;

    public PurchaseInfoRunnable(RuStoreBillingManager manager, String purchaseId, RuStoreBillingManager.QueryPurchasesListener listener) {
        this.manager = manager;
        this.purchaseId = purchaseId;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            RuStoreBillingManager.getBillingClient(manager).getPurchases().getPurchaseInfo(purchaseId).addOnSuccessListener(new PurchaseInfoSuccessListener(this))
                    .addOnFailureListener(new PurchaseInfoFailureListener(this));
        } catch (Exception e) {
            // Exceptions thrown while starting the request, before any callback, are reported here
            // with QUERY_PURCHASES_FAIL_FOR_INVOKE_EXCEPTION and the exception's message.
            LogUtils.e(RuStoreBillingManager.TAG, "queryPurchases(INAPP)!", e);
            listener.onQueryPurchasesFinished(RuStoreBillingManager.QUERY_PURCHASES_FAIL_FOR_INVOKE_EXCEPTION, e.getMessage(), null);
        }
    }
}
