/*
 * First callback of a purchase started by PurchaseFlowTask. It looks for the task's SKU in the
 * returned details and launches the billing flow when the SKU is found. Otherwise it queries the
 * same SKU list once more, handing ReplaceSkuQueryCallback the first list and result.
 */
package com.garbelix.sdk.payment.flow.client.google.billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.garbelix.util.LogUtils;

import java.util.List;

public class SkuQueryCallback implements BillingManager.SkusDetailsResponseListener {
    public final PurchaseFlowTask outer;
    public final List skus;

    public SkuQueryCallback(PurchaseFlowTask outer, List skus) {
        this.outer = outer;
        this.skus = skus;
    }

    @Override
    public void onSkusResponse(BillingResult responseCode, List<ProductDetails> productDetails) {
        LogUtils.d(BillingManager.TAG, "initiatePurchaseFlow-querySkuDetailsAsync:" + responseCode.getDebugMessage());
        @SuppressWarnings("UnnecessaryLocalVariable") final PurchaseFlowTask p = outer;
        // A null or empty response also gives null here and triggers the retry query.
        final ProductDetails productDetails2 = BillingManager.findProductDetails(p.billingManager, productDetails, outer.sku);

        // The retry happens only once, because ReplaceSkuQueryCallback always launches or reports
        // and never queries again.
        if (productDetails2 == null) {
            p.billingManager.querySkuDetails(p.productType, skus, new ReplaceSkuQueryCallback(
                    this,
                    productDetails,
                    responseCode
            ));
        } else {
            BillingManager.launchPurchaseFlow(p.billingManager, productDetails2, p.sku, p.paymentOptions,
                    p.payload, responseCode);
        }
    }
}
