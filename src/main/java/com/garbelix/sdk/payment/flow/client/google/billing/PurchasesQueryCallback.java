/*
 * Receives queryPurchasesAsync results for a QueryPurchasesTask, converts them with the task's
 * product type and passes them to the task's listener. It logs the time since startTime and any
 * code other than OK, but still delivers the converted list, which is empty when the library
 * returned none.
 */
package com.garbelix.sdk.payment.flow.client.google.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.garbelix.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class PurchasesQueryCallback implements PurchasesResponseListener {
    public final QueryPurchasesTask outer;
    public final long startTime;

    public PurchasesQueryCallback(QueryPurchasesTask outer, long startTime) {
        this.outer = outer;
        this.startTime = startTime;
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult,
                                         List<Purchase> purchaseList) {
        try {
            LogUtils.d(BillingManager.TAG, "Querying purchases and subscriptions elapsed time: "
                    + (System.currentTimeMillis() - startTime) + "ms");
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                LogUtils.e(BillingManager.TAG, "Querying subscriptions result code: " + billingResult.getResponseCode());
            }
            // Copies into a new list so a null library list becomes an empty one before
            // conversion.
            List<Purchase> purchases = new ArrayList<>();
            if (purchaseList != null) {
                purchases.addAll(purchaseList);
            }
            outer.listener.onQueryPurchasesFinished(BillingManager.convertPurchases(
                    outer.billingManager, outer.productType, purchases));
        } catch (Exception exception) {
            LogUtils.e(BillingManager.TAG, "queryPurchases(SUBS)!", exception);
        }
    }
}
