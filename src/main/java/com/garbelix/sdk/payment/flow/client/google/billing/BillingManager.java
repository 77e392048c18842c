/*
 * Wraps the Play Billing client: connects to it, caches product details and the user's billing
 * country, and turns library results into this SDK's purchase and SKU beans for a
 * BillingUpdatesListener. Every billing call goes through runWhenReady, which runs the work at
 * once when connected or starts a new connection and runs it afterwards. A purchase runs
 * initiatePurchaseFlow, runPurchaseFlow, PurchaseFlowTask, querySkuDetails, SkuQueryCallback and
 * then launchBillingFlow, and the result comes back through onPurchasesUpdated. The
 * productDetailsList cache, the connected flag and the productType field are shared between these
 * steps and the callback classes.
 */
package com.garbelix.sdk.payment.flow.client.google.billing;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingConfig;
import com.android.billingclient.api.BillingConfigResponseListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.GetBillingConfigParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.garbelix.sdk.payment.PaymentOptions;
import com.garbelix.sdk.payment.bean.GPCPaymentClientPurchase;
import com.garbelix.sdk.payment.bean.GPCPaymentClientSkuDetails;
import com.garbelix.sdk.payment.bean.GPCPaymentParams;
import com.garbelix.sdk.payment.bean.GPCSubscriptionOfferDetails;
import com.garbelix.util.CollectionUtils;
import com.garbelix.util.LogUtils;
import com.garbelix.util.SDKTask;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;

/**
 * Handles all the interactions with Play Store, via the BillingClient, as well as querying for
 * additional SKU details if needed.
 */
public class BillingManager implements PurchasesUpdatedListener {

    public static final String TAG = "BillingManager";

    @SuppressWarnings("unused")
    public static final int NO_RESPONSE_CODE = -1;

    /**
     * Nothing in this class reads or writes this list. Purchase results are converted and passed
     * straight to the listeners.
     */
    public final List<Purchase> purchases = new ArrayList<>();
    /**
     * Holds the last response code from setup. It is set only after the success or failure
     * runnable has run, so those runnables still see the previous value, or NO_RESPONSE_CODE
     * during the first setup.
     */
    public int setupResponseCode = NO_RESPONSE_CODE;
    // Billing client, connection, cached data
    public BillingClient billingClient;
    /**
     * Set true by a setup that returns OK and set false on a failed setup or a disconnect.
     * runWhenReady reads it to decide whether to reconnect before running work.
     */
    public boolean connected;

    /**
     * Cache of every ProductDetails returned by querySkuDetails, with at most one entry per
     * product id. launchBillingFlow falls back to it when the caller passes no details.
     */
    public List<ProductDetails> productDetailsList = new ArrayList<>();

    public final Activity activity;

    /**
     * Replaced by the billing config country after each successful connection, and only when that
     * country is non-empty. It is appended to the debug message of every purchase update.
     */
    public String countryCode = "unknow";
    public final BillingUpdatesListener updatesListener;
    public SDKTask sdkTask = new SDKTask();
    /**
     * Item type attached to purchases converted in onPurchasesUpdated. It starts as INAPP and is
     * overwritten by each initiatePurchaseFlow call.
     */
    public String productType = BillingClient.ProductType.INAPP;

    /**
     * Builds the client with this object as its purchase listener and with pending purchases
     * enabled for one-time products. It then connects at once, reporting the outcome to
     * updatesListener. Only this first connection notifies the listener; reconnects started by
     * runWhenReady do not.
     */
    public BillingManager(Activity activity, final BillingUpdatesListener updatesListener) {
        LogUtils.d(TAG, "Creating Billing client.");
        this.activity = activity;
        this.updatesListener = updatesListener;

        PendingPurchasesParams pendingPurchasesParams = PendingPurchasesParams.newBuilder()
                .enableOneTimeProducts()
                .build();

        billingClient = BillingClient.newBuilder(activity)
                .enablePendingPurchases(pendingPurchasesParams)
                .setListener(this)
                .build();

        LogUtils.d(TAG, "Starting setup.");

        // Start setup. This is asynchronous and the specified runnables will be called
        // once setup completes.
        startConnection(new Runnable() {
            @Override
            public void run() {
                //Notifying the listener that billing client is ready
                updatesListener.onBillingClientSetupFinished();
            }
        }, new Runnable() {
            @Override
            public void run() {
                updatesListener.onBillingClientSetupFail();
            }
        });
    }

    /**
     * Static forwarders used by the callback classes in this package to reach the instance
     * methods.
     */
    public static ProductDetails findProductDetails(BillingManager manager, List productDetailsList, String sku) {
        return manager.findProductDetails(productDetailsList, sku);
    }

    public static void launchPurchaseFlow(BillingManager manager, ProductDetails productDetails, String sku,
                                          PaymentOptions paymentOptions, String payLoad, BillingResult billingResult) {
        manager.launchBillingFlow(productDetails, sku, paymentOptions, payLoad, billingResult);
    }

    public static BillingClient getBillingClient(BillingManager manager) {
        return manager.billingClient;
    }

    public static List convertPurchases(BillingManager manager, String itemType, List purchaseList) {
        return manager.toPurchaseList(itemType, purchaseList);
    }

    public Context getContext() {
        return activity;
    }

    /**
     * Asks the billing library for the billing config asynchronously, so countryCode changes
     * later, on the callback. Purchase updates that arrive before then still carry the previous
     * value. A synchronous exception from the call is logged and the cached code stays unchanged.
     */
    public void cacheCurrentUserCountryCode() {
        // CountryCode
        try {
            this.billingClient.getBillingConfigAsync(GetBillingConfigParams.newBuilder().build(),
                    new BillingConfigResponseListener() {
                        @Override
                        public void onBillingConfigResponse(BillingResult billingResult, BillingConfig billingConfig) {
                            int response = billingResult.getResponseCode();
                            LogUtils.d(TAG, "getBillingConfigAsync finished. Response message: " + billingResult.getDebugMessage());
                            LogUtils.d(TAG, "getBillingConfigAsync finished. Response code: " + response);
                            if (billingConfig != null && !TextUtils.isEmpty(billingConfig.getCountryCode())) {
                                countryCode = billingConfig.getCountryCode();
                            }
                        }
                    });
        } catch (Exception exception) {
            LogUtils.e(TAG, "cacheCurrentUserCountryCode!", exception);
        }
    }

    /**
     * Handle a callback that purchases were updated from the Billing library
     */
    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        int responseCode = result.getResponseCode();
        String debugMessage = result.getDebugMessage();
        LogUtils.i(TAG, "onPurchasesUpdated:" + debugMessage);
        LogUtils.i(TAG, "onPurchasesUpdated countryCode:" + countryCode);
        updatesListener.onPurchasesUpdated(responseCode, debugMessage + ":" + this.countryCode,
                toPurchaseList(this.productType, purchases));
    }

    /**
     * Ends the connection and drops the client only when the client is ready. If the client is not
     * ready, billingClient stays set.
     */
    public void destroy() {
        LogUtils.d(TAG, "Destroying the manager.");

        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    @SuppressWarnings("unused")
    public int getSetupResponseCode() {
        return setupResponseCode;
    }

    public interface ProductsDetailsResponseListener {
        void onProductsResponse(BillingResult billingResult, List<GPCPaymentClientSkuDetails> products);
    }

    /**
     * Start a purchase flow
     */
    public void initiatePurchaseFlow(final String sku, final @BillingClient.ProductType String productType,
                                     final String offerToken,
                                     final GPCPaymentParams gpcPaymentParams, final String payLoad) {
        this.productType = productType;

        runPurchaseFlow(sku, null, productType, offerToken,
                gpcPaymentParams == null ? null : new PaymentOptions(gpcPaymentParams), payLoad);
    }

    /**
     * Skips a token that is already waiting for its consume response, so a duplicate request makes
     * no second consumeAsync call. The token is removed in the response listener, so after a
     * response the same token can be consumed again. The set is created lazily on the first call.
     */
    public void consumePurchase(final String purchaseToken, final String developerPayload) {
        Set<String> pendingConsumeTokens = this.pendingConsumeTokens;
        if (pendingConsumeTokens == null) {
            this.pendingConsumeTokens = new HashSet<>();
        } else if (pendingConsumeTokens.contains(purchaseToken)) {
            LogUtils.i(TAG, "Token was already scheduled to be consumed - skipping...");
            return;
        }
        this.pendingConsumeTokens.add(purchaseToken);

        final ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                LogUtils.d(TAG, "consumeAsync:" + billingResult.getDebugMessage());
                // Removes the token given back by the library or by the catch block below. Both
                // pass the token that was added, so the pending entry is always cleared.
                BillingManager.this.pendingConsumeTokens.remove(purchaseToken);
                updatesListener.onConsumeFinished(purchaseToken, billingResult.getResponseCode());
            }
        };

        runWhenReady(new Runnable() {
            @Override
            public void run() {
                try {
                    ConsumeParams.Builder consumeParamsBuilder = ConsumeParams.newBuilder();
                    consumeParamsBuilder.setPurchaseToken(purchaseToken);

                    TextUtils.isEmpty(developerPayload);

                    ConsumeParams consumeParams = consumeParamsBuilder.build();
                    billingClient.consumeAsync(consumeParams, listener);

                } catch (Exception exception) {
                    LogUtils.e(TAG, "consumeAsync!!", exception);
                    final BillingResult billingResult = BillingResult.newBuilder()
                            .setResponseCode(BillingClient.BillingResponseCode.ERROR)
                            .setDebugMessage("consumeAsync exception")
                            .build();
                    listener.onConsumeResponse(billingResult, purchaseToken);
                }
            }
        });
    }

    public Set<String> pendingConsumeTokens;

    /**
     * Checks subscription support synchronously on the current client and treats any code other
     * than OK as unsupported, logging that code.
     */
    public boolean areSubscriptionsSupported2() {
        BillingResult billingResult = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        int response = billingResult.getResponseCode();
        if (response != BillingClient.BillingResponseCode.OK) {
            LogUtils.w(TAG, "areSubscriptionsSupported() got an error response: " + response);
        }
        return response == BillingClient.BillingResponseCode.OK;
    }

    /**
     * Query purchases across various use cases and deliver the result in a formalized way through
     * a listener
     */
    public void queryPurchases(final @BillingClient.ProductType String productType, final QueryPurchasesListener listener) {
        // Execute queryPurchases logic as soon as the BillingClient has been ready.
        QueryPurchasesTask task = new QueryPurchasesTask(this, productType, listener);
        runWhenReady(task);
    }

    public interface ServiceConnectedListener {
        void onServiceConnected(int resultCode);
    }

    public interface SkusDetailsResponseListener {
        void onSkusResponse(BillingResult responseCode, List<ProductDetails> productDetails);
    }

    /**
     * Start a connection to the Google billing services
     */
    @SuppressWarnings("unused")
    public void startConnection(final Runnable onSuccess, final Runnable onFailure) {

        BillingClientStateListener listener = new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int response = billingResult.getResponseCode();
                LogUtils.d(TAG, "Setup finished. Response message: " + billingResult.getDebugMessage());
                LogUtils.d(TAG, "Setup finished. Response code: " + response);
                if (response == BillingClient.BillingResponseCode.OK) {
                    connected = true;

                    cacheCurrentUserCountryCode();

                    if (onSuccess != null) {
                        onSuccess.run();
                    }
                } else {
                    connected = false;
                    if (onFailure != null) {
                        onFailure.run();
                    }
                }

                setupResponseCode = response;
            }

            @Override
            public void onBillingServiceDisconnected() {
                LogUtils.d(TAG, "onBillingServiceDisconnected");
                connected = false;
            }
        };
        this.billingClient.startConnection(listener);
    }

    /**
     * When no connection is up, the same runnable is passed as both the success and the failure
     * action. The work therefore runs after the setup attempt whatever its outcome, and the client
     * call inside it reports the error through its own callback or catch block.
     */
    public final void runWhenReady(final Runnable runnable) {
        if (connected) {
            runnable.run();
        } else {
            startConnection(runnable, runnable);
        }
    }

    /**
     * If no options are given but an offer token is, options are built from empty GPCPaymentParams
     * carrying only that token. The flow itself runs as a PurchaseFlowTask once the client is
     * ready. oldSkus is only logged by the task.
     */
    public void runPurchaseFlow(final String sku, final ArrayList<String> oldSkus,
                                final @BillingClient.ProductType String productType, final String offerToken,
                                final PaymentOptions paymentOptions, final String payLoad) {
        PaymentOptions options = paymentOptions;
        if (options == null && !TextUtils.isEmpty(offerToken)) {
            options = new PaymentOptions(new GPCPaymentParams());
            options.setOfferToken(offerToken);
        }
        runWhenReady(new PurchaseFlowTask(this, oldSkus, sku, productType, options, payLoad));
    }

    /**
     * Returns the first entry whose product id equals sku, or null for a null list, an empty list
     * or no match. TextUtils.equals also treats two null ids as equal.
     */
    public final ProductDetails findProductDetails(List<ProductDetails> productDetailsList, String sku) {
        if (productDetailsList != null && productDetailsList.size() > 0) {
            ProductDetails productDetails = null;
            for (ProductDetails productDetails2 : productDetailsList) {
                if (TextUtils.equals(sku, productDetails2.getProductId())) {
                    productDetails = productDetails2;
                    LogUtils.d(TAG, "Launching in-app purchase flow. find SKU? " + productDetails);
                    break;
                }
            }
            return productDetails;
        }
        return null;
    }

    /**
     * When no details are passed, it looks in the cache. If they are still missing, no billing UI
     * is shown; instead onPurchasesUpdated gets the code and message of the earlier details query
     * with a null list, so the listener sees an empty purchase list.
     */
    public final void launchBillingFlow(ProductDetails productDetails, String sku,
                                        PaymentOptions paymentOptions, String payLoad, BillingResult billingResult) {
        if (productDetails == null) {
            productDetails = findProductDetailsBySku(sku);
        }

        if (productDetails != null) {
            BillingObfuscatedHelper.ObfuscatedIds obfuscatedIds = BillingObfuscatedHelper.buildObfuscatedIds(payLoad,
                    (paymentOptions != null ? paymentOptions.getPromotionToken() : ""));
            BillingFlowParams.Builder billingFlowParamsBuilder = BillingFlowParams.newBuilder();
            if (obfuscatedIds != null) {
                billingFlowParamsBuilder.setObfuscatedAccountId(obfuscatedIds.accountId);
                billingFlowParamsBuilder.setObfuscatedProfileId(obfuscatedIds.profileId);
            } else {
                LogUtils.e(TAG, "obfuscated data is null! payload:" + payLoad);
            }

            BillingFlowParams.ProductDetailsParams.Builder productDetailsParamsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder();
            productDetailsParamsBuilder.setProductDetails(productDetails);

            if (paymentOptions != null) {
                LogUtils.d(TAG, "purchaseExtraParams.getType():" + paymentOptions.getType());
                // Type 0 only attaches a non-empty offer token. Type 1 also builds subscription
                // update params from the old purchase token, adding the replacement mode only when
                // it is 0 or more. Any other type is logged and still gets the offer token.
                if (paymentOptions.getType() == 0) {
                    LogUtils.d(TAG, "purchaseExtraParams.getOfferToken():" + paymentOptions.getOfferToken());
                    if (!TextUtils.isEmpty(paymentOptions.getOfferToken())) {
                        productDetailsParamsBuilder.setOfferToken(paymentOptions.getOfferToken());
                    }
                } else if (1 == paymentOptions.getType()) {
                    LogUtils.d(TAG, "purchaseExtraParams.getOfferToken():" + paymentOptions.getOfferToken());
                    LogUtils.d(TAG, "purchaseExtraParams.getOldPurchaseToken():" + paymentOptions.getOldPurchaseToken());
                    LogUtils.d(TAG, "purchaseExtraParams.getProrationMode():" + paymentOptions.getProrationMode());
                    BillingFlowParams.SubscriptionUpdateParams.Builder subscriptionUpdateParamsBuilder =
                            BillingFlowParams.SubscriptionUpdateParams.newBuilder().setOldPurchaseToken(paymentOptions.getOldPurchaseToken());
                    if (paymentOptions.getProrationMode() >= 0) {
                        subscriptionUpdateParamsBuilder.setSubscriptionReplacementMode(paymentOptions.getProrationMode());
                    }
                    billingFlowParamsBuilder.setSubscriptionUpdateParams(subscriptionUpdateParamsBuilder.build());
                    if (!TextUtils.isEmpty(paymentOptions.getOfferToken())) {
                        productDetailsParamsBuilder.setOfferToken(paymentOptions.getOfferToken());
                    }
                } else {
                    LogUtils.e(TAG, "purchaseExtraParams.getType() is not defined." + paymentOptions.getType());
                    if (!TextUtils.isEmpty(paymentOptions.getOfferToken())) {
                        productDetailsParamsBuilder.setOfferToken(paymentOptions.getOfferToken());
                    }
                }
            }

            // The flow always carries exactly one product.
            List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<BillingFlowParams.ProductDetailsParams>();
            productDetailsParamsList.add(productDetailsParamsBuilder.build());
            billingFlowParamsBuilder.setProductDetailsParamsList(productDetailsParamsList);
            BillingFlowParams billingFlowParams = billingFlowParamsBuilder.build();
            this.billingClient.launchBillingFlow(activity, billingFlowParams);
        } else {
            // Rebuilds the result so only its code and debug message reach the listener.
            this.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(billingResult.getResponseCode()).setDebugMessage(billingResult.getDebugMessage()).build(), null);
        }
    }

    /**
     * Searches only the cache, first match by product id, and returns null when nothing matches or
     * the cache is empty.
     */
    public final ProductDetails findProductDetailsBySku(String sku) {
        ProductDetails productDetails = null;
        for (ProductDetails productDetails2 : productDetailsList) {
            if (TextUtils.equals(sku, productDetails2.getProductId())) {
                productDetails = productDetails2;
                break;
            }
        }

        return productDetails;
    }

    /**
     * Merges query results into the cache by product id. A known id is replaced and an unknown one
     * appended, so the cache never holds two entries for the same product. A null list changes
     * nothing.
     */
    public final void updateProductDetails(List<ProductDetails> newSkuDetailsList) {
        if (newSkuDetailsList != null) {
            for (ProductDetails newSkuDetail : newSkuDetailsList) {
                ProductDetails productDetails = newSkuDetail;
                if (this.containsProductDetails(productDetails)) {
                    this.replaceProductDetails(productDetails);
                } else {
                    this.addProductDetails(productDetails);
                }
            }
        }
    }

    public final void addProductDetails(ProductDetails productDetails) {
        this.productDetailsList.add(productDetails);
    }

    /**
     * Returning right after changing the list ends the for-each loop before it moves to the next
     * item, so no ConcurrentModificationException is thrown. The new entry goes to the end of the
     * list.
     */
    public final void replaceProductDetails(ProductDetails productDetails) {
        for (ProductDetails productDetails2 : productDetailsList) {
            if (TextUtils.equals(productDetails.getProductId(), productDetails2.getProductId())) {
                productDetailsList.remove(productDetails2);
                productDetailsList.add(productDetails);
                return;
            }
        }
    }

    public final boolean containsProductDetails(ProductDetails productDetails) {
        for (ProductDetails productDetails2 : productDetailsList) {
            if (TextUtils.equals(productDetails.getProductId(), productDetails2.getProductId())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Builds one product entry per id, all with the same type, and queries them once the client is
     * ready. Results update the cache before the listener is called, so launchBillingFlow can find
     * them. A synchronous exception gives the listener an ERROR result and a null list.
     */
    public void querySkuDetails(final @BillingClient.ProductType String productType, final List<String> skuList, final SkusDetailsResponseListener listener) {
        runWhenReady(new Runnable() {
            @Override
            public void run() {
                final List<QueryProductDetailsParams.Product> productList = new ArrayList();
                for (String productId : skuList) {
                    productList.add(QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(productId)
                            .setProductType(productType)
                            .build());
                }

                QueryProductDetailsParams.Builder productDetailsParamsBuilder = QueryProductDetailsParams.newBuilder();
                productDetailsParamsBuilder.setProductList(productList);

                try {
                    billingClient.queryProductDetailsAsync(productDetailsParamsBuilder.build(), new ProductDetailsResponseListener() {
                        @Override
                        public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                            LogUtils.d(TAG, "querySkuDetailsAsync:" + billingResult.getDebugMessage());
                            updateProductDetails(productDetailsList);
                            listener.onSkusResponse(billingResult, productDetailsList);
                        }
                    });
                } catch (Exception exception) {
                    LogUtils.e(TAG, "querySkuDetailsAsync!", exception);
                    final BillingResult billingResult = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.ERROR)
                            .setDebugMessage("querySkuDetailsAsync exception")
                            .build();
                    listener.onSkusResponse(billingResult, null);
                }
            }
        });
    }

    /**
     * An empty or null id list is answered at once with OK and an empty list, without connecting.
     * Otherwise a null details list from the query is passed on as null rather than as an empty
     * list.
     */
    public void queryProductDetails(final @BillingClient.ProductType String productType, final List<String> skuList,
                                    final ProductsDetailsResponseListener listener) {
        if (skuList == null || skuList.size() == 0) {
            final BillingResult billingResult = BillingResult.newBuilder()
                    .setResponseCode(BillingClient.BillingResponseCode.OK)
                    .build();
            listener.onProductsResponse(billingResult, new ArrayList<GPCPaymentClientSkuDetails>());
            return;
        }

        querySkuDetails(productType, skuList, new SkusDetailsResponseListener() {
            @Override
            public void onSkusResponse(final BillingResult billingResult, List<ProductDetails> productDetailsList) {
                if (productDetailsList != null) {
                    final List<GPCPaymentClientSkuDetails> skuDetailsList = toSkuDetailsList(productType, productDetailsList);
                    listener.onProductsResponse(billingResult, skuDetailsList);
                } else {
                    listener.onProductsResponse(billingResult, null);
                }
            }
        });
    }

    /**
     * Acknowledges the token once ready. A synchronous exception is reported to the listener as an
     * ERROR result, so the caller gets a response on both paths.
     */
    public void acknowledgePurchase2(final String purchaseToken, final String developPayload,
                                     final AcknowledgePurchaseResponseListener listener) {
        runWhenReady(new Runnable() {
            @Override
            public void run() {
                try {
                    AcknowledgePurchaseParams.Builder acknowledgePurchaseParamsBuilder = AcknowledgePurchaseParams.newBuilder();
                    acknowledgePurchaseParamsBuilder.setPurchaseToken(purchaseToken);
                    TextUtils.isEmpty(developPayload);
                    AcknowledgePurchaseParams acknowledgePurchaseParams2 = acknowledgePurchaseParamsBuilder.build();
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams2, listener);
                } catch (Exception exception) {
                    LogUtils.e(TAG, "acknowledgePurchaseAsync!!", exception);
                    final BillingResult billingResult = BillingResult.newBuilder()
                            .setResponseCode(BillingClient.BillingResponseCode.ERROR)
                            .setDebugMessage("acknowledgePurchaseAsync exception")
                            .build();
                    listener.onAcknowledgePurchaseResponse(billingResult);
                }
            }
        });
    }

    /**
     * Listener to the updates that happen when purchases list was updated or consumption of the
     * item was finished
     */
    public interface BillingUpdatesListener {
        void onPurchasesUpdated(int responseCode, String debugMessage,
                                List<GPCPaymentClientPurchase> purchases);

        /**
         * Consume is a callback from consumeAsync which returns a purchaseToken.
         */
        void onConsumeFinished(String token, int result);

        /**
         * Call this when the Billing Client is setup successfully
         */
        void onBillingClientSetupFinished();

        void onBillingClientSetupFail();
    }

    /**
     * Receives the purchases found by queryPurchases.
     */
    public interface QueryPurchasesListener {
        void onQueryPurchasesFinished(List<GPCPaymentClientPurchase> purchases);
    }

    /**
     * Converts each ProductDetails to GPCPaymentClientSkuDetails, skipping the ones that fail to convert.
     */
    public final List<GPCPaymentClientSkuDetails> toSkuDetailsList(String itemType, List<ProductDetails> productDetailsList) {
        List<GPCPaymentClientSkuDetails> skuDetailsList = new ArrayList<>();
        for (ProductDetails productDetails : productDetailsList) {
            try {
                GPCPaymentClientSkuDetails skuDetails = toSkuDetails(itemType, productDetails);
                skuDetailsList.add(skuDetails);
            } catch (Exception exception) {
                LogUtils.e(TAG, "Convert SkuDetails", exception);
            }
        }

        return skuDetailsList;
    }

    @SuppressWarnings("unused")
    public GPCPaymentClientSkuDetails toSkuDetails(String itemType, ProductDetails productDetails) throws JSONException {
        GPCPaymentClientSkuDetails skuDetails = new GPCPaymentClientSkuDetails();
        skuDetails.setItemType(itemType);
        skuDetails.setSku(productDetails.getProductId());
        skuDetails.setType(productDetails.getProductType());
        skuDetails.setTitle(productDetails.getName());
        skuDetails.setDescription(productDetails.getDescription());

        LogUtils.d(TAG, "ProductDetails " + skuDetails.getSku() + "," + skuDetails.getType() + ": " + skuDetails.getTitle());

        if (BillingClient.ProductType.INAPP.equals(skuDetails.getType())) {
            if (productDetails.getOneTimePurchaseOfferDetails() != null) {
                skuDetails.setPrice(productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice());
                skuDetails.setPriceAmountMicros(productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros());
                skuDetails.setPriceCurrencyCode(productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());

                skuDetails.setOriginalPrice(productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice());
                skuDetails.setOriginalPriceAmountMicros(productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros());

                LogUtils.d(TAG, "ProductDetails Price:" + skuDetails.getPrice()
                        + ", " + skuDetails.getPriceCurrencyCode()
                        + ", " + skuDetails.getPriceAmountMicros());
            } else {
                LogUtils.e(TAG, skuDetails.getSku() + ": getOneTimePurchaseOfferDetails is null !!");
            }
        } else {
            List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetails = productDetails.getSubscriptionOfferDetails();
            if (subscriptionOfferDetails != null && subscriptionOfferDetails.size() != 0) {
                List<GPCSubscriptionOfferDetails> gpcSubscriptionOfferDetails = new ArrayList<>();
                for (ProductDetails.SubscriptionOfferDetails subscriptionOfferDetail : subscriptionOfferDetails) {
                    GPCSubscriptionOfferDetails offerDetails = new GPCSubscriptionOfferDetails();
                    offerDetails.setType(1);
                    offerDetails.setTags(subscriptionOfferDetail.getOfferTags());
                    LogUtils.d(TAG, "ProductDetails OfferTags:"
                            + CollectionUtils.toArrayString(subscriptionOfferDetail.getOfferTags()));
                    offerDetails.setToken(subscriptionOfferDetail.getOfferToken());
                    LogUtils.d(TAG, "ProductDetails OfferToken:" + subscriptionOfferDetail.getOfferToken());
                    for (ProductDetails.PricingPhase pricingPhase : subscriptionOfferDetail.getPricingPhases().getPricingPhaseList()) {
                        GPCSubscriptionOfferDetails.Contract contract = new GPCSubscriptionOfferDetails.Contract();
                        contract.setBillingPeriod(pricingPhase.getBillingPeriod());
                        contract.setPrice(pricingPhase.getFormattedPrice());
                        contract.setPriceAmountMicros(pricingPhase.getPriceAmountMicros());
                        contract.setCurrencyCode(pricingPhase.getPriceCurrencyCode());
                        contract.setBillingCycleCount(pricingPhase.getBillingCycleCount());
                        contract.setRecurrenceMode(pricingPhase.getRecurrenceMode());

                        // For example, phases [P1W free, FINITE_RECURRING] and [P1M 4990000
                        // micros, INFINITE_RECURRING]: the trial goes to promotion contracts, and
                        // the monthly phase becomes the original contract and sets the SKU price
                        // to 4990000 micros.
                        if (ProductDetails.RecurrenceMode.INFINITE_RECURRING == pricingPhase.getRecurrenceMode()) {
                            offerDetails.setOriginalContract(contract);

                            skuDetails.setPrice(pricingPhase.getFormattedPrice());
                            skuDetails.setPriceAmountMicros(pricingPhase.getPriceAmountMicros());
                            skuDetails.setPriceCurrencyCode(pricingPhase.getPriceCurrencyCode());

                            skuDetails.setOriginalPrice(pricingPhase.getFormattedPrice());
                            skuDetails.setOriginalPriceAmountMicros(pricingPhase.getPriceAmountMicros());

                        } else {
                            offerDetails.getPromotionContracts().add(contract);
                        }

                        LogUtils.d(TAG, "ProductDetails PricingPhase BillingPeriod:" + pricingPhase.getBillingPeriod());
                        LogUtils.d(TAG, "ProductDetails PricingPhase FormattedPrice:" + pricingPhase.getFormattedPrice());
                        LogUtils.d(TAG, "ProductDetails PricingPhase PriceAmountMicros:" + pricingPhase.getPriceAmountMicros());
                        LogUtils.d(TAG, "ProductDetails PricingPhase PriceCurrencyCode:" + pricingPhase.getPriceCurrencyCode());
                        LogUtils.d(TAG, "ProductDetails PricingPhase BillingCycleCount:" + pricingPhase.getBillingCycleCount());
                        LogUtils.d(TAG, "ProductDetails PricingPhase RecurrenceMode:" + pricingPhase.getRecurrenceMode());
                        LogUtils.d(TAG, "--------------------------------------------------------------------------------");
                    }

                    gpcSubscriptionOfferDetails.add(offerDetails);
                    LogUtils.d(TAG, "==============================================================================");
                }

                skuDetails.setSubscriptionOfferDetails(gpcSubscriptionOfferDetails);

            } else {
                LogUtils.e(TAG, skuDetails.getSku() + ": getSubscriptionOfferDetails is null !!");
            }
        }

        return skuDetails;
    }

    /**
     * Converts each Purchase to GPCPaymentClientPurchase of the given item type, skipping the ones that fail to convert.
     */
    public final List<GPCPaymentClientPurchase> toPurchaseList(String itemType, List<Purchase> purchaseList) {
        List<GPCPaymentClientPurchase> clientPurchaseList = new ArrayList<>();
        if (purchaseList != null) {
            for (final Purchase purchase : purchaseList) {
                try {
                    GPCPaymentClientPurchase clientPurchase = new GPCPaymentClientPurchase(itemType, purchase);
                    clientPurchaseList.add(clientPurchase);
                } catch (Exception e) {
                    LogUtils.e(TAG, "Convert Purchases", e);
                }
            }
        }

        return clientPurchaseList;
    }

}
