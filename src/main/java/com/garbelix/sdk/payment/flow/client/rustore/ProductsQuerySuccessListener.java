/*
 * Final step of a product query: converts the returned products to GPCPaymentClientSkuDetails
 * through the manager. It reports code 0 with an empty message to the listener held by the
 * originating QuerySkuDetailsRunnable.
 */
package com.garbelix.sdk.payment.flow.client.rustore;

import com.garbelix.util.LogUtils;

import java.util.List;

import ru.rustore.sdk.billingclient.model.product.Product;
import ru.rustore.sdk.core.tasks.OnSuccessListener;

public class ProductsQuerySuccessListener implements OnSuccessListener<List<Product>> {

    public final ProductsAuthSuccessListener authSuccessListener;

    public ProductsQuerySuccessListener(ProductsAuthSuccessListener authSuccessListener) {
        this.authSuccessListener = authSuccessListener;
    }

    @Override
    public void onSuccess(List<Product> products) {
        LogUtils.d(RuStoreBillingManager.TAG, "querySkuDetailsAsync onSuccess");
        // toSkuDetails drops any product that throws during conversion, so the reported list can
        // be shorter than the one returned.
        authSuccessListener.runnable.listener.onQueryProductsFinished(0, "", RuStoreBillingManager.toSkuDetailsFor(authSuccessListener.runnable.manager, products));
    }
}
