/*
 * Second step of a purchase query: once the user is authorized, it requests all purchases from the
 * billing client. It passes itself to the success and failure listeners, which reach the original
 * QueryPurchasesListener and manager through its runnable field.
 */
package com.garbelix.sdk.payment.flow.client.rustore;

import com.garbelix.util.LogUtils;

import ru.rustore.sdk.billingclient.model.user.UserAuthorizationStatus;
import ru.rustore.sdk.core.tasks.OnSuccessListener;

public class PurchasesAuthSuccessListener implements OnSuccessListener<UserAuthorizationStatus> {

    public final QueryPurchasesRunnable runnable;

    public PurchasesAuthSuccessListener(QueryPurchasesRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onSuccess(UserAuthorizationStatus userAuthorizationStatus) {
        // A null status is treated the same as an unauthorized user.
        if (userAuthorizationStatus != null && userAuthorizationStatus.getAuthorized()) {
            LogUtils.i(RuStoreBillingManager.TAG, "getPurchases");
            RuStoreBillingManager.getBillingClient(runnable.manager).getPurchases().getPurchases().addOnSuccessListener(new PurchasesQuerySuccessListener(this))
                    .addOnFailureListener(new PurchasesQueryFailureListener(this));
        } else {
            LogUtils.i(RuStoreBillingManager.TAG, "getPurchases1");
            // Uses the same code as a failed request, so callers can tell this case apart only by
            // the "unAuthorized" message.
            runnable.listener.onQueryPurchasesFinished(RuStoreBillingManager.QUERY_PURCHASES_FAIL_FOR_PLATFORM_API, "unAuthorized", null);
        }
    }
}
