/*
 * Final step of a purchase query: keeps purchases in PAID or CONFIRMED state, converts them as
 * "inapp", and reports code 0 with an empty message to the original listener.
 */
package com.garbelix.sdk.payment.flow.client.rustore;

import java.util.List;

import ru.rustore.sdk.billingclient.model.purchase.Purchase;
import ru.rustore.sdk.core.tasks.OnSuccessListener;

public class PurchasesQuerySuccessListener implements OnSuccessListener<List<Purchase>> {
    public final PurchasesAuthSuccessListener authSuccessListener;

    public PurchasesQuerySuccessListener(PurchasesAuthSuccessListener authSuccessListener) {
        this.authSuccessListener = authSuccessListener;
    }

    @Override
    public void onSuccess(List<Purchase> purchases) {
        RuStoreBillingManager manager = authSuccessListener.runnable.manager;
        // Every kept purchase is tagged "inapp" whatever its product type, and toPurchases drops
        // any item whose conversion throws.
        authSuccessListener.runnable.listener.onQueryPurchasesFinished(0, "", RuStoreBillingManager.toPurchaseList(manager, "inapp", RuStoreBillingManager.filterPaidPurchasesFor(manager, purchases)));
    }
}
