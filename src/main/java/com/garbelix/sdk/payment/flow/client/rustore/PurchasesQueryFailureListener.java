/*
 * Failure callback of the getPurchases request. It reports QUERY_PURCHASES_FAIL_FOR_PLATFORM_API
 * with the error's message and no list to the QueryPurchasesListener held by the auth listener's
 * runnable.
 */
package com.garbelix.sdk.payment.flow.client.rustore;

import ru.rustore.sdk.core.tasks.OnFailureListener;

public class PurchasesQueryFailureListener implements OnFailureListener {
    public final PurchasesAuthSuccessListener authSuccessListener;

    public PurchasesQueryFailureListener(PurchasesAuthSuccessListener authSuccessListener) {
        this.authSuccessListener = authSuccessListener;
    }

    @Override
    public void onFailure(Throwable throwable) {
        authSuccessListener.runnable.listener.onQueryPurchasesFinished(RuStoreBillingManager.QUERY_PURCHASES_FAIL_FOR_PLATFORM_API, throwable.getMessage(), null);
    }
}
