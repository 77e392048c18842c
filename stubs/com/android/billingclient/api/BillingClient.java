package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Google Play Billing's client (the Play Store app, which bills, is not present here).
 * Every client of the process sees one store: the products a test's or the start file's call
 * added and the purchases owned. It connects and answers queries, and answers a purchase unpaid
 * (the user canceled, nothing owned) unless a test's call made the next purchase of that product
 * paid; a paid one is owned until it is consumed. Answers reach the listeners on the main thread,
 * as Play's do.
 */
public class BillingClient {

    private static final Map<String, ProductDetails> s_products = new LinkedHashMap<>();
    private static final List<Purchase> s_owned = new ArrayList<>();
    private static final List<String> s_paidNext = new ArrayList<>();
    private static int s_orders = 0;

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        ready = true;
        answer(() -> stateListener.onBillingSetupFinished(BillingResult.of(BillingResponseCode.OK, "")));
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    public BillingResult isFeatureSupported(String feature) {
        return BillingResult.of(BillingResponseCode.OK, "");
    }

    public void getBillingConfigAsync(GetBillingConfigParams params, final BillingConfigResponseListener configListener) {
        final BillingConfig config = new BillingConfig(Locale.getDefault().getCountry());
        answer(() -> configListener.onBillingConfigResponse(BillingResult.of(BillingResponseCode.OK, ""), config));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener detailsListener) {
        final List<ProductDetails> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (QueryProductDetailsParams.Product product : params.getProductList()) {
                ProductDetails details = s_products.get(product.productId);
                if (details != null && details.getProductType().equals(product.productType)) {
                    found.add(details);
                }
            }
        }
        answer(() -> detailsListener.onProductDetailsResponse(BillingResult.of(BillingResponseCode.OK, ""), found));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener purchasesListener) {
        final List<Purchase> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (Purchase purchase : s_owned) {
                if (type(purchase).equals(params.getProductType())) {
                    found.add(purchase);
                }
            }
        }
        answer(() -> purchasesListener.onQueryPurchasesResponse(BillingResult.of(BillingResponseCode.OK, ""), found));
    }

    /** The screen's outcome reaches the client's PurchasesUpdatedListener. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        ProductDetails details = params.productDetailsParamsList.get(0).productDetails;
        final BillingResult result;
        final List<Purchase> purchases = new ArrayList<>();
        synchronized (BillingClient.class) {
            if (BillingClient.ProductType.INAPP.equals(details.getProductType()) && owned(details.getProductId()) != null) {
                result = BillingResult.of(BillingResponseCode.ITEM_ALREADY_OWNED, "Item already owned");
            } else if (s_paidNext.remove(details.getProductId())) {
                purchases.add(newPurchase(details, params));
                s_owned.addAll(purchases);
                result = BillingResult.of(BillingResponseCode.OK, "");
            } else {
                result = BillingResult.of(BillingResponseCode.USER_CANCELED, "User canceled");
            }
        }
        answer(() -> listener.onPurchasesUpdated(result, purchases.isEmpty() ? null : purchases));
        return BillingResult.of(BillingResponseCode.OK, "");
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener consumeListener) {
        final int code;
        synchronized (BillingClient.class) {
            Purchase purchase = ownedByToken(params.getPurchaseToken());
            code = purchase == null ? BillingResponseCode.ITEM_NOT_OWNED : BillingResponseCode.OK;
            s_owned.remove(purchase);
        }
        answer(() -> consumeListener.onConsumeResponse(BillingResult.of(code, ""), params.getPurchaseToken()));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener ackListener) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        synchronized (BillingClient.class) {
            Purchase purchase = ownedByToken(params.getPurchaseToken());
            if (purchase != null) {
                try {
                    JSONObject json = new JSONObject(purchase.getOriginalJson()).put("acknowledged", true);
                    s_owned.set(s_owned.indexOf(purchase), new Purchase(json.toString(), purchase.getSignature()));
                    code = BillingResponseCode.OK;
                } catch (JSONException e) {
                    code = BillingResponseCode.ERROR;
                }
            }
        }
        final int answerCode = code;
        answer(() -> ackListener.onAcknowledgePurchaseResponse(BillingResult.of(answerCode, "")));
    }

    /** For tests and the start: a product of the store (type ProductType.INAPP or SUBS, a subscription billed monthly). */
    public static synchronized void addProduct(String productId, String productType, String title, String formattedPrice,
                                               long priceAmountMicros, String priceCurrencyCode) {
        s_products.put(productId, new ProductDetails(productId, productType, title, formattedPrice, priceAmountMicros, priceCurrencyCode));
    }

    /** For tests: the next purchase of the product is paid. */
    public static synchronized void payNextPurchase(String productId) {
        s_paidNext.add(productId);
    }

    /** For tests: the purchases owned (paid and not consumed). */
    public static synchronized List<Purchase> getOwnedPurchases() {
        return new ArrayList<>(s_owned);
    }

    /** For tests: an empty store. */
    public static synchronized void reset() {
        s_products.clear();
        s_owned.clear();
        s_paidNext.clear();
    }

    private Purchase newPurchase(ProductDetails details, BillingFlowParams params) {
        try {
            JSONObject json = new JSONObject()
                    .put("orderId", "GPA.0000-" + (++s_orders))
                    .put("packageName", context.getPackageName())
                    .put("productIds", new JSONArray().put(details.getProductId()))
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseToken", UUID.randomUUID().toString())
                    .put("purchaseState", Purchase.PurchaseState.PURCHASED)
                    .put("acknowledged", false)
                    .put("autoRenewing", BillingClient.ProductType.SUBS.equals(details.getProductType()))
                    .put("obfuscatedAccountId", params.obfuscatedAccountId)
                    .put("obfuscatedProfileId", params.obfuscatedProfileId)
                    .put("productType", details.getProductType());
            return new Purchase(json.toString(), "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String type(Purchase purchase) {
        try {
            return new JSONObject(purchase.getOriginalJson()).optString("productType");
        } catch (JSONException e) {
            return "";
        }
    }

    private static Purchase owned(String productId) {
        for (Purchase purchase : s_owned) {
            if (purchase.getProducts().contains(productId)) {
                return purchase;
            }
        }
        return null;
    }

    private static Purchase ownedByToken(String token) {
        for (Purchase purchase : s_owned) {
            if (purchase.getPurchaseToken().equals(token)) {
                return purchase;
            }
        }
        return null;
    }

    private static void answer(Runnable delivery) {
        new Handler(Looper.getMainLooper()).post(delivery);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_UNAVAILABLE = 4;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }
}
