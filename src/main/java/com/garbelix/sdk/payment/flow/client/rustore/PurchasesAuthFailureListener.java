/*
 * Failure callback for the authorization-status request of QueryPurchasesRunnable. It logs a
 * marker, prints the error, and reports QUERY_PURCHASES_FAIL_FOR_PLATFORM_API with the error's
 * message and no list.
 */
package com.garbelix.sdk.payment.flow.client.rustore;

import com.garbelix.util.LogUtils;

import ru.rustore.sdk.core.tasks.OnFailureListener;

public class PurchasesAuthFailureListener implements OnFailureListener {

    public final QueryPurchasesRunnable runnable;

    public PurchasesAuthFailureListener(QueryPurchasesRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onFailure(Throwable throwable) {
        LogUtils.i(RuStoreBillingManager.TAG, "getPurchases2");
        throwable.printStackTrace();
        runnable.listener.onQueryPurchasesFinished(RuStoreBillingManager.QUERY_PURCHASES_FAIL_FOR_PLATFORM_API, throwable.getMessage(), null);
    }
}
