/*
 * Handles failure of the authorization-status request made by QuerySkuDetailsRunnable. It prints
 * the error and reports QUERY_PRODUCTS_FAIL_FOR_PLATFORM_API with an empty message and no product
 * list.
 */
package com.garbelix.sdk.payment.flow.client.rustore;

import ru.rustore.sdk.core.tasks.OnFailureListener;

public class ProductsAuthFailureListener implements OnFailureListener {
    public final QuerySkuDetailsRunnable runnable;

    public ProductsAuthFailureListener(QuerySkuDetailsRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onFailure(Throwable throwable) {
        throwable.printStackTrace();
        runnable.listener.onQueryProductsFinished(RuStoreBillingManager.QUERY_PRODUCTS_FAIL_FOR_PLATFORM_API, "", null);
    }
}
