package ru.rustore.sdk.billingclient.utils.pub;

import ru.rustore.sdk.billingclient.RuStoreBillingClient;
import ru.rustore.sdk.billingclient.model.purchase.PurchaseAvailabilityResult;
import ru.rustore.sdk.core.tasks.Task;

/** Stand-in for RuStore's availability check (see RuStoreBillingClient): purchases are available. */
public final class RuStoreBillingClientExtKt {

    private RuStoreBillingClientExtKt() {
    }

    public static Task<PurchaseAvailabilityResult> checkPurchasesAvailability(RuStoreBillingClient.Companion companion) {
        // Always Available, without checking that RuStore is installed.
        return Task.success(new PurchaseAvailabilityResult.Available());
    }
}
