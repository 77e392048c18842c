/*
 * First step of a product query: checks the manager's connection flag, logs each requested id, and
 * asks for the authorization status. After that, ProductsAuthSuccessListener requests the products
 * and the product listeners report to the QueryProductsListener.
 */
package com.garbelix.sdk.payment.flow.client.rustore;

import com.garbelix.util.LogUtils;

import java.util.List;

public class QuerySkuDetailsRunnable implements Runnable {
    public final RuStoreBillingManager manager;
    public final RuStoreBillingManager.QueryProductsListener listener;
    /**
     * Raw list of product ids, passed as-is to getProducts later. Each element is cast to String
     * while logging, so the list must hold only Strings.
     */
    public final List skus;

    public QuerySkuDetailsRunnable(RuStoreBillingManager manager, RuStoreBillingManager.QueryProductsListener listener, List skus) {
        this.manager = manager;
        this.listener = listener;
        this.skus = skus;
    }

    @Override
    public void run() {
        // The flag is checked here because executeServiceRequest runs this even when reconnecting
        // fails. In that case the reply is BILLING_MANAGER_NOT_INITIALIZED.
        if (!RuStoreBillingManager.isServiceConnected(manager)) {
            listener.onQueryProductsFinished(RuStoreBillingManager.BILLING_MANAGER_NOT_INITIALIZED, "!mIsServiceConnected", null);
            return;
        }

        // The cast sits outside the try, so a non-String element throws out of run instead of
        // reaching the listener.
        for (Object o : skus) {
            LogUtils.d(RuStoreBillingManager.TAG, "querySkuDetailsAsync sku:" + ((String) o));
        }
        try {
            RuStoreBillingManager.getBillingClient(manager).getUserInfo().getAuthorizationStatus().addOnSuccessListener(new ProductsAuthSuccessListener(this))
                    .addOnFailureListener(new ProductsAuthFailureListener(this));
        } catch (Exception e) {
            LogUtils.e(RuStoreBillingManager.TAG, "querySkuDetailsAsync!", e);
            listener.onQueryProductsFinished(RuStoreBillingManager.QUERY_PRODUCTS_FAIL_FOR_INVOKE_EXCEPTION, e.getMessage(), null);
        }

    }
}
