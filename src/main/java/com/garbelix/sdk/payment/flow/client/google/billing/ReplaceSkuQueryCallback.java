/*
 * Second callback in the purchase flow, used when the first details query did not contain the SKU.
 * It launches the flow, or reports the failure, using the first query's result.
 */
package com.garbelix.sdk.payment.flow.client.google.billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;

import java.util.List;

public class ReplaceSkuQueryCallback implements BillingManager.SkusDetailsResponseListener {
    public final SkuQueryCallback outer;
    public final List productDetails;
    public final BillingResult originalResult;

    public ReplaceSkuQueryCallback(SkuQueryCallback outer, List productDetails, BillingResult originalResult) {
        this.outer = outer;
        this.productDetails = productDetails;
        this.originalResult = originalResult;
    }

    @Override
    public void onSkusResponse(BillingResult responseCode, List<ProductDetails> productDetails) {
        @SuppressWarnings("UnnecessaryLocalVariable") final PurchaseFlowTask p = outer.outer;
        final ProductDetails productDetails2 = BillingManager.findProductDetails(p.billingManager, this.productDetails, p.sku);

        BillingManager.launchPurchaseFlow(p.billingManager, productDetails2, p.sku, p.paymentOptions,
                p.payload, originalResult);
    }
}
