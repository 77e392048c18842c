/*
 * Confirms one purchase on the RuStore billing client and reports the outcome to a
 * ConsumePurchaseListener. run() only starts the task; ConsumePurchaseSuccessListener and
 * ConsumePurchaseFailureListener keep this object and read its fields to deliver code 0 or
 * CONFIRM_PURCHASE_FAIL_FOR_PLATFORM_API later.
 */
package com.garbelix.sdk.payment.flow.client.rustore;

import com.garbelix.util.LogUtils;

public class ConsumePurchaseRunnable implements Runnable {
    public final RuStoreBillingManager manager;
    public final String purchaseId;
    public final String developerPayload;
    public final RuStoreBillingManager.ConsumePurchaseListener listener;

    public ConsumePurchaseRunnable(RuStoreBillingManager manager, String purchaseId, String developerPayload, RuStoreBillingManager.ConsumePurchaseListener listener) {
        this.manager = manager;
        this.purchaseId = purchaseId;
        this.developerPayload = developerPayload;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            RuStoreBillingManager.getBillingClient(manager).getPurchases().confirmPurchase(purchaseId, developerPayload).addOnSuccessListener(new ConsumePurchaseSuccessListener(this))
                    .addOnFailureListener(new ConsumePurchaseFailureListener(this));
        } catch (Exception e) {
            // Covers throws while starting the task, before any callback exists, such as a null
            // client after destroy. These are reported with
            // CONFIRM_PURCHASE_FAIL_FOR_INVOKE_EXCEPTION.
            LogUtils.e(RuStoreBillingManager.TAG, "consumeAsync other!!", e);
            listener.onConsumePurchaseFinished(RuStoreBillingManager.CONFIRM_PURCHASE_FAIL_FOR_INVOKE_EXCEPTION, purchaseId);
        }
    }
}
