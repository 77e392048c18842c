/*
 * Runnable that starts a purchase for one SKU. When run, it queries that SKU's details through
 * BillingManager.querySkuDetails, and SkuQueryCallback then launches the billing flow. The fields
 * hold the purchase request until the query answers.
 */
package com.garbelix.sdk.payment.flow.client.google.billing;

import com.garbelix.sdk.payment.PaymentOptions;
import com.garbelix.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class PurchaseFlowTask implements Runnable {

    public final BillingManager billingManager;
    public final ArrayList oldSkus;
    public final String sku;
    public final String productType;
    public final PaymentOptions paymentOptions;
    public final String payload;

    public PurchaseFlowTask(BillingManager billingManager, ArrayList oldSkus, String sku,
                            String productType, PaymentOptions paymentOptions, String payload) {
        this.billingManager = billingManager;
        this.oldSkus = oldSkus;
        this.sku = sku;
        this.productType = productType;
        this.paymentOptions = paymentOptions;
        this.payload = payload;
    }

    @Override
    public void run() {
        // oldSkus is used only in this log line.
        LogUtils.d(BillingManager.TAG, "Launching in-app purchase flow. Replace old SKU? " + (oldSkus != null));

        List<String> skuList = new ArrayList<>();
        skuList.add(sku);

        SkuQueryCallback skuQueryCallback = new SkuQueryCallback(this, skuList);
        this.billingManager.querySkuDetails(productType, skuList, skuQueryCallback);
    }

}
