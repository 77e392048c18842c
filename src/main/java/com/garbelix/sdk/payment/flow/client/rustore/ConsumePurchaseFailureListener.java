/*
 * Failure callback for the confirmPurchase task started by ConsumePurchaseRunnable. It prints the
 * error and reports CONFIRM_PURCHASE_FAIL_FOR_PLATFORM_API to the runnable's listener, with the
 * purchase id in the second argument.
 */
package com.garbelix.sdk.payment.flow.client.rustore;

import ru.rustore.sdk.core.tasks.OnFailureListener;

public class ConsumePurchaseFailureListener implements OnFailureListener {
    public final ConsumePurchaseRunnable runnable;

    public ConsumePurchaseFailureListener(ConsumePurchaseRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onFailure(Throwable throwable) {
        throwable.printStackTrace();
        runnable.listener.onConsumePurchaseFinished(RuStoreBillingManager.CONFIRM_PURCHASE_FAIL_FOR_PLATFORM_API, runnable.purchaseId);
    }
}
