/*
 * Second step of a product query: once the authorization status arrives, it requests the
 * runnable's product ids from the billing client. It passes itself to the two query listeners,
 * which reach the original QueryProductsListener through its runnable field.
 */
package com.garbelix.sdk.payment.flow.client.rustore;

import ru.rustore.sdk.billingclient.model.user.UserAuthorizationStatus;
import ru.rustore.sdk.core.tasks.OnSuccessListener;

public class ProductsAuthSuccessListener implements OnSuccessListener<UserAuthorizationStatus> {

    public final QuerySkuDetailsRunnable runnable;

    public ProductsAuthSuccessListener(QuerySkuDetailsRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onSuccess(UserAuthorizationStatus userAuthorizationStatus) {
        // A null status counts as not authorized. That case reports
        // QUERY_PRODUCTS_FAIL_FOR_PLATFORM_API with an empty message, the same code as a failed
        // request.
        if (userAuthorizationStatus != null && userAuthorizationStatus.getAuthorized()) {
            RuStoreBillingManager.getBillingClient(runnable.manager).getProducts().getProducts(runnable.skus).addOnSuccessListener(new ProductsQuerySuccessListener(this))
                    .addOnFailureListener(new ProductsQueryFailureListener(this));
        } else {
            runnable.listener.onQueryProductsFinished(RuStoreBillingManager.QUERY_PRODUCTS_FAIL_FOR_PLATFORM_API, "", null);
        }
    }
}
