package ru.rustore.sdk.billingclient;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import ru.rustore.sdk.billingclient.model.product.Product;
import ru.rustore.sdk.billingclient.model.purchase.PaymentResult;
import ru.rustore.sdk.billingclient.model.purchase.Purchase;
import ru.rustore.sdk.billingclient.model.user.UserAuthorizationStatus;
import ru.rustore.sdk.core.tasks.Task;

/**
 * Stand-in for RuStore's billing client (the RuStore app, which bills, is not present here).
 * Purchases are available and the user is signed in; the store has no products and the user owns
 * nothing, a purchase ends unpaid (the user cancelled) and confirming finds no such purchase.
 */
public class RuStoreBillingClient {

    public static final Companion Companion = new Companion();

    private final Purchases purchases = new Purchases();
    private final Products products = new Products();
    private final UserInfo userInfo = new UserInfo();

    RuStoreBillingClient() {
    }

    public Purchases getPurchases() {
        return purchases;
    }

    public Products getProducts() {
        return products;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void onNewIntent(Intent intent) {
    }

    public static final class Companion {
        private Companion() {
        }
    }

    public static final class Purchases {
        public Task<PaymentResult> purchaseProduct(String productId, String orderId, Integer quantity, String developerPayload) {
            // Always Cancelled, whatever the arguments, and no payment screen is shown, unlike
            // RuStore.
            return Task.success(new PaymentResult.Cancelled());
        }

        public Task<Unit> confirmPurchase(String purchaseId, String developerPayload) {
            return Task.failure(new IllegalStateException("no purchase " + purchaseId));
        }

        public Task<Purchase> getPurchaseInfo(String purchaseId) {
            return Task.failure(new IllegalStateException("no purchase " + purchaseId));
        }

        public Task<List<Purchase>> getPurchases() {
            return Task.success(new ArrayList<Purchase>());
        }
    }

    public static final class Products {
        public Task<List<Product>> getProducts(List<String> productIds) {
            // The ids are ignored; RuStore returns the console's products that match them.
            return Task.success(new ArrayList<Product>());
        }
    }

    public static final class UserInfo {
        public Task<UserAuthorizationStatus> getAuthorizationStatus() {
            return Task.success(new UserAuthorizationStatus(true));
        }
    }
}
