/*
 * Failure callback of getPurchaseInfo. It reports QUERY_PURCHASES_FAIL_FOR_PLATFORM_API with the
 * error's message and no list to the PurchaseInfoRunnable's listener, and prints no stack trace.
 */
package com.garbelix.sdk.payment.flow.client.rustore;

import ru.rustore.sdk.core.tasks.OnFailureListener;

public class PurchaseInfoFailureListener implements OnFailureListener {
    public final PurchaseInfoRunnable runnable;

    public PurchaseInfoFailureListener(PurchaseInfoRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onFailure(Throwable throwable) {
        runnable.listener.onQueryPurchasesFinished(RuStoreBillingManager.QUERY_PURCHASES_FAIL_FOR_PLATFORM_API, throwable.getMessage(), null);
    }
}
