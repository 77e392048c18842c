/*
 * First step of a purchase query: asks the billing client for the user's authorization status. It
 * then hands off to PurchasesAuthSuccessListener or PurchasesAuthFailureListener, which keep this
 * object to reach the manager and the listener.
 */
package com.garbelix.sdk.payment.flow.client.rustore;

import com.garbelix.util.LogUtils;

public class QueryPurchasesRunnable implements Runnable {
    public final RuStoreBillingManager manager;
    public final RuStoreBillingManager.QueryPurchasesListener listener;

    public QueryPurchasesRunnable(RuStoreBillingManager manager, RuStoreBillingManager.QueryPurchasesListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            LogUtils.i(RuStoreBillingManager.TAG, "getUserInfo");
            RuStoreBillingManager.getBillingClient(manager).getUserInfo().getAuthorizationStatus()
                    .addOnSuccessListener(new PurchasesAuthSuccessListener(this)).addOnFailureListener(new PurchasesAuthFailureListener(this));
        } catch (Exception e) {
            // Covers throws while starting the request, such as a null client, and reports
            // QUERY_PURCHASES_FAIL_FOR_INVOKE_EXCEPTION with the exception's message.
            LogUtils.e(RuStoreBillingManager.TAG, "queryPurchases(INAPP)!", e);
            listener.onQueryPurchasesFinished(RuStoreBillingManager.QUERY_PURCHASES_FAIL_FOR_INVOKE_EXCEPTION, e.getMessage(), null);
        }
    }
}
