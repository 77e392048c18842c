/*
 * Success callback of getPurchaseInfo: wraps the single Purchase in a list, converts it with
 * toPurchaseList as type "inapp", and reports code 0 to the runnable's listener.
 */
package com.garbelix.sdk.payment.flow.client.rustore;

import java.util.ArrayList;
import java.util.List;

import ru.rustore.sdk.billingclient.model.purchase.Purchase;
import ru.rustore.sdk.core.tasks.OnSuccessListener;

public class PurchaseInfoSuccessListener implements OnSuccessListener<Purchase> {
    public final PurchaseInfoRunnable runnable;

    public PurchaseInfoSuccessListener(PurchaseInfoRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onSuccess(Purchase purchase) {
        // The list form fits QueryPurchasesListener. The purchase state is not filtered here,
        // unlike the full purchase query.
        List<Purchase> purchases = new ArrayList<>();
        purchases.add(purchase);
        runnable.listener.onQueryPurchasesFinished(0, "", RuStoreBillingManager.toPurchaseList(runnable.manager, "inapp", purchases));
    }
}
