/*
 * Failure callback of the getProducts request. It prints the error and passes the error's message
 * to the original QueryProductsListener with QUERY_PRODUCTS_FAIL_FOR_PLATFORM_API and no list; the
 * listener is reached through the auth listener's runnable.
 */
package com.garbelix.sdk.payment.flow.client.rustore;

import ru.rustore.sdk.core.tasks.OnFailureListener;

public class ProductsQueryFailureListener implements OnFailureListener {
    public final ProductsAuthSuccessListener authSuccessListener;

    public ProductsQueryFailureListener(ProductsAuthSuccessListener authSuccessListener) {
        this.authSuccessListener = authSuccessListener;
    }

    @Override
    public void onFailure(Throwable throwable) {
        throwable.printStackTrace();
        authSuccessListener.runnable.listener.onQueryProductsFinished(RuStoreBillingManager.QUERY_PRODUCTS_FAIL_FOR_PLATFORM_API, throwable.getMessage(), null);
    }
}
