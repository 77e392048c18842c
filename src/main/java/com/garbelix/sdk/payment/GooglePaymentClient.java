/*
 * Adapts the SDK's payment-client interface to Play Billing by handing every request to one
 * BillingManager, created when first needed, and turning Play's answers into GPCException results.
 * Answers arrive through this class's BillingUpdatesListener callbacks or through listeners made
 * for a single call. The setup result is kept in setupResult, so init gets the outcome whether it
 * is called before or after Play answers. Purchases go to the listener of the latest purchaseFlow
 * call, and each consumption goes to the listener stored under its token. The detail and purchase
 * queries run an in-app request, then a subscription request, and answer once with both lists
 * merged.
 */
package com.garbelix.sdk.payment;

import android.app.Activity;
import android.content.Intent;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.error.utils.GPCExceptionUtils;
import com.garbelix.sdk.payment.bean.GPCPaymentClientPurchase;
import com.garbelix.sdk.payment.bean.GPCPaymentClientSkuDetails;
import com.garbelix.sdk.payment.bean.GPCPaymentInitParams;
import com.garbelix.sdk.payment.bean.GPCPaymentPurchaseParams;
import com.garbelix.sdk.payment.flow.client.IGPCPaymentClient;
import com.garbelix.sdk.payment.flow.client.google.billing.BillingManager;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientAcknowledgePurchaseListener;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientConsumePurchaseListener;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientInitializeListener;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientPurchasedListener;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientQueryPurchasesListener;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientQuerySkuDetailsResponseListener;
import com.garbelix.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The Google Play payment client, over BillingManager. Play's answers become the SDK's codes: a
 * cancel "-3", an item already owned "-5", any other failure Play's response code.
 */
public class GooglePaymentClient implements IGPCPaymentClient, BillingManager.BillingUpdatesListener {

    public static final String TAG = "GooglePaymentClient";

    private final Activity activity;
    private BillingManager billingManager;
    /**
     * Set by init and read by notifySetup under the object's lock; only the latest listener is
     * told when setup finishes.
     */
    private PaymentClientInitializeListener initializeListener;
    /**
     * The outcome of the setup, once Play answered.
     */
    private GPCException setupResult;
    /**
     * Replaced on every purchaseFlow, so an update goes only to the most recent flow's listener;
     * the listener stays set after it has been answered.
     */
    private PaymentClientPurchasedListener purchasedListener;
    /**
     * Consumptions in flight, by purchase token; Play answers them by token.
     */
    private final Map<String, ConsumeRequest> consumeRequests = new ConcurrentHashMap<>();

    public GooglePaymentClient(Activity activity) {
        this.activity = activity;
    }

    /**
     * Synchronized so that concurrent first calls create a single BillingManager, which gets this
     * object as its listener for setup, purchase and consume callbacks.
     */
    private synchronized BillingManager manager() {
        if (billingManager == null) {
            billingManager = new BillingManager(activity, this);
        }
        return billingManager;
    }

    /**
     * OK maps to the no-error exception; any other response code becomes the exception code as
     * decimal text, with Play's debug message as the suggestion, e.g. response code 3 gives code
     * "3".
     */
    private static GPCException toException(BillingResult result) {
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            return GPCException.noneException();
        }
        return GPCException.exception("" + result.getResponseCode()).suggestion(result.getDebugMessage());
    }

    @Override
    public void init(GPCPaymentInitParams initParams, PaymentClientInitializeListener listener) {
        GPCException result;
        // Storing the listener and reading the earlier result in one locked step pairs with
        // notifySetup: if setup finished first, the result is delivered below, and otherwise
        // notifySetup finds this listener, so the listener hears each setup answer exactly once.
        synchronized (this) {
            initializeListener = listener;
            result = setupResult;
        }
        // Runs on every init, but only the first one creates a BillingManager; later inits reuse
        // it and depend on the stored setupResult.
        manager();
        if (result != null && listener != null) {
            listener.onInitialized(result);
        }
    }

    @Override
    public void onBillingClientSetupFinished() {
        notifySetup(GPCException.noneException());
    }

    @Override
    public void onBillingClientSetupFail() {
        // A failed setup is reported as an instantiated exception that carries the ordinal of the
        // IAB_SETUP failure type.
        notifySetup(GPCExceptionUtils.instantiatedException("120303", "10", GPCPayment.GPCPurchaseFailureType.IAB_SETUP.ordinal()));
    }

    /**
     * Stores the result before reading the listener, both under the lock, and calls the listener
     * outside the lock so listener code never runs while this object's monitor is held.
     */
    private void notifySetup(GPCException result) {
        PaymentClientInitializeListener listener;
        synchronized (this) {
            setupResult = result;
            listener = initializeListener;
        }
        if (listener != null) {
            listener.onInitialized(result);
        }
    }

    /**
     * Whether Play sells subscriptions here.
     */
    @Override
    public boolean isAvailable(String feature, boolean iapSandbox) {
        // The answer comes only from BillingManager's subscription check; neither argument changes
        // it.
        return manager().areSubscriptionsSupported2();
    }

    /**
     * Play Billing returns its results through callbacks, so intents are not handled here.
     */
    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // No activity result is claimed by this client.
        return false;
    }

    /**
     * The offer token of a subscription comes in the purchase params ("offerToken").
     */
    @Override
    public void purchaseFlow(String sku, String skuType, String extra, String developerPayload,
                             GPCPaymentPurchaseParams purchaseParams, PaymentClientPurchasedListener listener) {
        purchasedListener = listener;
        // With no params the offer token is the empty string; otherwise it is whatever
        // getParamString returns for "offerToken".
        String offerToken = purchaseParams != null ? purchaseParams.getParamString("offerToken") : "";
        manager().initiatePurchaseFlow(sku, skuType, offerToken, purchaseParams, developerPayload);
    }

    @Override
    public void onPurchasesUpdated(int responseCode, String debugMessage, List<GPCPaymentClientPurchase> purchases) {
        // Read once, so the null check and the calls below use the same listener even if
        // purchaseFlow replaces it in the meantime.
        PaymentClientPurchasedListener listener = purchasedListener;
        if (listener == null) {
            // An update that arrives before any purchaseFlow has set a listener is only logged and
            // then dropped.
            LogUtils.w(TAG, "purchases updated with no purchase flow: " + responseCode);
            return;
        }
        if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null && !purchases.isEmpty()) {
            listener.onPurchased(GPCException.noneException(), purchases);
        } else if (responseCode == BillingClient.BillingResponseCode.OK) {
            // nothing bought although Play said OK: the product was not found in the store
            listener.onPurchased(GPCException.exception("" + BillingClient.BillingResponseCode.ITEM_UNAVAILABLE)
                    .suggestion(debugMessage), null);
        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            listener.onPurchased(GPCException.exception("-3", "USER_CANCELED"), null);
        } else if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // Already owned still passes on whatever purchases Play sent, so the caller can handle
            // the owned purchase; the other failures pass null.
            listener.onPurchased(GPCException.exception("-5", "PRODUCT_OWNED"), purchases);
        } else {
            // Any other code becomes the exception code as text with the debug message, e.g. a
            // response of 6 gives code "6".
            listener.onPurchased(GPCException.exception("" + responseCode).suggestion(debugMessage), null);
        }
    }

    @Override
    public void consume(GPCPaymentClientPurchase purchase, String developerPayload, PaymentClientConsumePurchaseListener listener) {
        // Registered under its token before the request goes out, so an early onConsumeFinished
        // can find it; a second consume of the same token replaces the first request, and the
        // first request's listener is then not called.
        consumeRequests.put(purchase.getToken(), new ConsumeRequest(purchase, listener));
        manager().consumePurchase(purchase.getToken(), developerPayload);
    }

    @Override
    public void onConsumeFinished(String token, int result) {
        // Removing the entry means each request is answered once; an answer for an unknown or
        // already answered token is ignored.
        ConsumeRequest request = consumeRequests.remove(token);
        if (request == null) {
            return;
        }
        // Only OK counts as success; any other code becomes an exception with the code as text and
        // no suggestion.
        GPCException exception = result == BillingClient.BillingResponseCode.OK
                ? GPCException.noneException() : GPCException.exception("" + result);
        request.listener.onConsumeFinished(exception, request.purchase);
    }

    @Override
    public void acknowledgePurchase(GPCPaymentClientPurchase purchase, String developerPayload,
                                    final PaymentClientAcknowledgePurchaseListener listener) {
        // A purchase that is already acknowledged succeeds at once, without asking Play.
        if (purchase.isAcknowledged()) {
            listener.onAcknowledgeFinished(GPCException.noneException());
            return;
        }
        manager().acknowledgePurchase2(purchase.getToken(), developerPayload, new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                listener.onAcknowledgeFinished(toException(billingResult));
            }
        });
    }

    /**
     * In-app products are asked for first, subscriptions second; the first failure is reported
     * with every detail found.
     */
    @Override
    public void querySkuDetails(List<String> inAppSkus, final List<String> subsSkus,
                                final PaymentClientQuerySkuDetailsResponseListener listener) {
        manager().queryProductDetails(BillingClient.ProductType.INAPP, inAppSkus, new BillingManager.ProductsDetailsResponseListener() {
            @Override
            public void onProductsResponse(final BillingResult inAppResult, final List<GPCPaymentClientSkuDetails> inAppDetails) {
                // The subscription query starts inside the in-app callback, so the two requests
                // run one after the other and the listener is called once, after both have
                // answered.
                manager().queryProductDetails(BillingClient.ProductType.SUBS, subsSkus, new BillingManager.ProductsDetailsResponseListener() {
                    @Override
                    public void onProductsResponse(BillingResult subsResult, List<GPCPaymentClientSkuDetails> subsDetails) {
                        // Null lists count as empty, and the in-app details stay ahead of the
                        // subscription details in the merged list.
                        List<GPCPaymentClientSkuDetails> details = new ArrayList<>();
                        if (inAppDetails != null) {
                            details.addAll(inAppDetails);
                        }
                        if (subsDetails != null) {
                            details.addAll(subsDetails);
                        }
                        GPCException exception = toException(inAppResult);
                        // E.g. if the in-app query answers OK and the subscription query answers
                        // 3, the listener gets code "3" along with the in-app details; if both
                        // fail, only the in-app code is reported.
                        listener.onSkuDetailsResponse(exception.isOccurred() ? exception : toException(subsResult), details);
                    }
                });
            }
        });
    }

    @Override
    public void queryPurchases(final PaymentClientQueryPurchasesListener listener) {
        manager().queryPurchases(BillingClient.ProductType.INAPP, new BillingManager.QueryPurchasesListener() {
            @Override
            public void onQueryPurchasesFinished(final List<GPCPaymentClientPurchase> inAppPurchases) {
                // Chained the same way as querySkuDetails: in-app purchases first, then
                // subscriptions, then one callback with both.
                manager().queryPurchases(BillingClient.ProductType.SUBS, new BillingManager.QueryPurchasesListener() {
                    @Override
                    public void onQueryPurchasesFinished(List<GPCPaymentClientPurchase> subsPurchases) {
                        List<GPCPaymentClientPurchase> purchases = new ArrayList<>(inAppPurchases);
                        purchases.addAll(subsPurchases);
                        // This path never reports a failure: the listener always receives the
                        // no-error exception with the lists the manager returned.
                        listener.onQueryPurchasesFinished(GPCException.noneException(), purchases);
                    }
                });
            }
        });
    }

    @Override
    public void destroy() {
        // Only a manager that already exists is destroyed; destroy never creates one.
        BillingManager manager;
        synchronized (this) {
            manager = billingManager;
        }
        if (manager != null) {
            manager.destroy();
        }
    }

    /**
     * Keeps the purchase so that onConsumeFinished can return it with the result, because Play's
     * answer carries only the token.
     */
    private static class ConsumeRequest {
        final GPCPaymentClientPurchase purchase;
        final PaymentClientConsumePurchaseListener listener;

        ConsumeRequest(GPCPaymentClientPurchase purchase, PaymentClientConsumePurchaseListener listener) {
            this.purchase = purchase;
            this.listener = listener;
        }
    }
}
