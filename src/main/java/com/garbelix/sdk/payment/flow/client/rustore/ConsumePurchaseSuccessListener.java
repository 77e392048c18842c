/*
 * Success callback for confirmPurchase. The Unit result carries nothing, so it reports code 0 and
 * the purchase id to the listener of the ConsumePurchaseRunnable it holds.
 */
package com.garbelix.sdk.payment.flow.client.rustore;

import kotlin.Unit;

import ru.rustore.sdk.core.tasks.OnSuccessListener;

public class ConsumePurchaseSuccessListener implements OnSuccessListener<Unit> {
    public final ConsumePurchaseRunnable runnable;

    public ConsumePurchaseSuccessListener(ConsumePurchaseRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onSuccess(Unit unit) {
        runnable.listener.onConsumePurchaseFinished(0, runnable.purchaseId);
    }
}
