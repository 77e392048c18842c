/*
 * Wraps one Play Billing client for an activity. The constructor builds the client with pending
 * one-time purchases enabled, starts connecting, and reports the setup outcome to a
 * BillingUpdatesListener. SKU queries, purchase queries, acknowledgements, consumes and purchase
 * flows all go through executeWhenReady, which runs the work now if the connected flag is set, or
 * otherwise reconnects and runs it after setup, whether setup succeeded or not. A purchase queries
 * its SKU's details, which are merged into the skuDetailsList cache, queries again if the SKU was
 * missing, and then launches the billing flow. Results come back through onPurchasesUpdated and
 * are converted to GPCPaymentClientPurchase objects tagged with purchaseFlowType, while consume
 * requests are deduplicated by token until their response arrives.
 */
package com.garbelix.tsh.pay.flow.client.google.billing;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.garbelix.operations.migrate.utils.SDKTask;
import com.garbelix.operations.utils.LogUtils;
import com.garbelix.tsh.pay.bean.GPCPaymentClientPurchase;
import com.garbelix.tsh.pay.bean.GPCPaymentClientSkuDetails;
import com.garbelix.tsh.pay.flow.client.PurchaseFlowType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Handles all the interactions with Play Store (via Billing library), maintains connection to
 * it through BillingClient and caches temporary states/data if needed
 */
public class BillingManager implements PurchasesUpdatedListener {

    public static final String TAG = "BillingManager";
    /**
     * Value that setupResponseCode holds until the first setup attempt reports back.
     */
    public static final int NO_RESPONSE_CODE = -1;

    public final Activity activity;
    public final List<Purchase> purchases = new ArrayList<>();
    public final BillingUpdatesListener updatesListener;
    public BillingClient billingClient;
    /**
     * Set by the startConnection callbacks and read by executeWhenReady to decide whether to
     * reconnect; it starts false and is cleared on disconnect.
     */
    public boolean connected;
    /**
     * Overwritten after every setup attempt, and only after that attempt's success or failure
     * runnable has run, so code inside those runnables still reads the previous attempt's code, or
     * -1 on the first attempt.
     */
    public int setupResponseCode = NO_RESPONSE_CODE;

    /**
     * Purchase tokens scheduled for consumption
     **/
    public Set<String> pendingConsumeTokens;

    // Valid SKU details list, used in all purchase flow
    public List<SkuDetails> skuDetailsList = new ArrayList<>();

    public SDKTask sdkTask = new SDKTask();

    /**
     * Product type stamped on every purchase reported through onPurchasesUpdated; only
     * launchPurchaseFlow changes it, so a flow started through initiatePurchaseFlow directly is
     * tagged with whatever type was last set, INAPP by default.
     */
    public String purchaseFlowType = PurchaseFlowType.INAPP;

    /**
     * Listener to the updates that happen when purchases list was updated or consumption of the
     * item was finished
     */
    public interface BillingUpdatesListener {
        void onBillingClientSetupFinished();

        void onBillingClientSetupFail();

        void onConsumeFinished(String token, int result);

        void onPurchasesUpdated(int result, String message, List<GPCPaymentClientPurchase> purchases);
    }

    /**
     * Listener for the Billing client state to become connected
     */
    public interface ServiceConnectedListener {
        void onServiceConnected(int resultCode);
    }

    /**
     * The connection attempt starts here, so the listener receives exactly one of
     * onBillingClientSetupFinished or onBillingClientSetupFail for this first attempt.
     */
    public BillingManager(Activity activity, final BillingUpdatesListener updatesListener) {
        LogUtils.d(TAG, "Creating Billing client.");
        this.activity = activity;
        this.updatesListener = updatesListener;

        // Enables pending transactions for one-time products only; no pending option for
        // subscriptions is set here.
        PendingPurchasesParams params = PendingPurchasesParams.newBuilder()
                .enableOneTimeProducts()
                .build();
        // Registering this object as the listener routes every purchase update from the library
        // into onPurchasesUpdated below.
        billingClient = BillingClient.newBuilder(activity).enablePendingPurchases(params).setListener(this)
                .build();

        LogUtils.d(TAG, "Starting setup.");

        // Start setup. This is asynchronous and the specified listener will be called
        // once setup completes.
        // It also starts to report all the new purchases through onPurchasesUpdated()
        // callback.
        startConnection(new Runnable() {
            @Override
            public void run() {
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
     * 获取上下文
     */
    public Context getContext() {
        return activity;
    }

    /**
     * Reached both from the billing library and from launchBillingFlowForSku when no SKU details
     * are found; in the second case the list is null, which toPaymentPurchases turns into an empty
     * list.
     */
    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> list) {
        LogUtils.i(TAG, "onPurchasesUpdated:" + result.getDebugMessage());
        // The type comes from purchaseFlowType as it is when the callback fires, not from the type
        // of the request that produced it.
        updatesListener.onPurchasesUpdated(result.getResponseCode(), result.getDebugMessage(), toPaymentPurchases(purchaseFlowType, list));
    }

    /**
     * Static forwarders to instance methods; the inner listener classes call them with the manager
     * they hold.
     */
    public static SkuDetails findSkuDetails(BillingManager manager, List list, String sku) {
        return manager.findSkuDetailsBySku(list, sku);
    }

    public static List convertPurchases(BillingManager manager, String type, List list) {
        return manager.toPaymentPurchases(type, list);
    }

    public static void launchBillingFlow(BillingManager manager, SkuDetails findSku, String skuId, String payload, BillingResult billingResult) {
        manager.launchBillingFlowForSku(findSku, skuId, payload, billingResult);
    }

    /**
     * Launch the purchase flow for a product
     */
    public void launchPurchaseFlow(String productId, String type, String verifyType, String payload) {
        // Recorded before the flow starts so that the purchases reported later through
        // onPurchasesUpdated carry this type.
        purchaseFlowType = type;
        initiatePurchaseFlow(productId, null, type, verifyType, payload);
    }

    /**
     * Start a purchase or subscription replace flow
     */
    public void initiatePurchaseFlow(final String skuId, final ArrayList<String> oldSkus, final String type, String verifyType, String payload) {
        // The runnable queries the SKU's details first and launches the billing flow from the
        // query callback, so nothing is shown to the user until that query returns.
        PurchaseFlowRunnable flowRunnable = new PurchaseFlowRunnable(this, oldSkus, skuId, type, payload);
        executeWhenReady(flowRunnable);
    }

    /**
     * Each conversion that throws is logged and dropped, so the result can be shorter than the
     * input: three details with one failing give a list of two. The list must not be null;
     * queryProductDetails checks this before calling.
     */
    public final List<GPCPaymentClientSkuDetails> toPaymentSkuDetails(String type, List<SkuDetails> list) {
        List<GPCPaymentClientSkuDetails> ret = new ArrayList<>();
        for (SkuDetails item : list) {
            try {
                GPCPaymentClientSkuDetails tmp = new GPCPaymentClientSkuDetails(type, item);
                ret.add(tmp);
            } catch (Exception ex) {
                LogUtils.e(TAG, "Convert SkuDetails", ex);
            }
        }
        return ret;
    }


    /**
     * Linear scan returning the first detail whose SKU equals the given one; a null or empty list,
     * or no match, gives null. TextUtils.equals treats two nulls as equal.
     */
    public final SkuDetails findSkuDetailsBySku(List<SkuDetails> skuDetails, String sku) {
        SkuDetails ret = null;
        if (skuDetails != null && skuDetails.size() > 0) {
            for (SkuDetails item : skuDetails) {
                if (TextUtils.equals(sku, item.getSku())) {
                    ret = item;
                    break;
                }
            }
            if (ret != null) {
                LogUtils.d(TAG, "Launching in-app purchase flow. find SKU? " + ret);
            }
        }
        return ret;
    }

    /**
     * Tries the details passed in, then the cache, and launches only if one of them is non-null.
     * Otherwise the flow is reported as finished through onPurchasesUpdated, carrying the code and
     * message of the SKU query passed in and an empty purchase list.
     */
    public final void launchBillingFlowForSku(SkuDetails findSku, final String skuId, String payload, BillingResult billingResult) {
        SkuDetails skuDetails = findSku;
        if (skuDetails == null) {
            skuDetails = findCachedSkuDetails(skuId);
        }
        if (skuDetails != null) {
            BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
            // When the payload yields no account info, the flow still launches, only without
            // account and profile IDs.
            BillingObfuscatedHelper.BillingAccountInfo obfucscatedData = BillingObfuscatedHelper.parseAccountInfo(payload);
            if (obfucscatedData != null) {
                builder.setObfuscatedAccountId(obfucscatedData.accountId).setObfuscatedProfileId(obfucscatedData.profileId);
            } else {
                LogUtils.e(TAG, "obfuscated data is null! payload:" + payload);
            }
            BillingFlowParams flowParams = builder
                    .setSkuDetails(skuDetails)
                    .build();
            // The return value is not checked; the outcome of the flow reaches this class through
            // onPurchasesUpdated.
            billingClient.launchBillingFlow(activity, flowParams);
        } else {
            onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(billingResult.getResponseCode())
                    .setDebugMessage(billingResult.getDebugMessage()).build(), null);
        }
    }

    /**
     * Matches cached entries by SKU string only, not by object identity.
     */
    public final boolean containsSkuDetails(SkuDetails skuDetails) {
        for (SkuDetails skuDetails1 : skuDetailsList) {
            if (TextUtils.equals(skuDetails.getSku(), skuDetails1.getSku())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes the first entry with the same SKU and appends the new one, so a replaced entry moves
     * to the end of the list. The break right after changing the list is what ends the for-each
     * before its iterator would throw ConcurrentModificationException.
     */
    public final void replaceSkuDetails(SkuDetails skuDetails) {
        for (SkuDetails skuDetails1 : skuDetailsList) {
            if (TextUtils.equals(skuDetails.getSku(), skuDetails1.getSku())) {
                skuDetailsList.remove(skuDetails1);
                skuDetailsList.add(skuDetails);
                break;
            }
        }
    }

    /**
     * Returns the first cached entry with the given SKU, or null if none is cached.
     */
    public final SkuDetails findCachedSkuDetails(String skuId) {
        SkuDetails ret = null;
        for (SkuDetails skuDetails1 : skuDetailsList) {
            if (TextUtils.equals(skuId, skuDetails1.getSku())) {
                ret = skuDetails1;
                break;
            }
        }
        return ret;
    }

    public final void addSkuDetailsToCache(SkuDetails skuDetails) {
        skuDetailsList.add(skuDetails);
    }

    /**
     * Merges a query response into the cache by SKU, so the cache keeps one entry per SKU. For
     * example, with the cache at [a, b] and a response of [b2, c], where b2 has the same SKU as b:
     * b is removed and b2 appended, giving [a, b2], then c is appended, giving [a, b2, c]. A null
     * response changes nothing. The parameter hides the field, but the helpers it calls work on
     * the field.
     */
    public final void updateSkuDetailsCache(List<SkuDetails> skuDetailsList) {
        if (skuDetailsList != null) {
            for (SkuDetails skuDetails : skuDetailsList) {
                if (containsSkuDetails(skuDetails)) {
                    replaceSkuDetails(skuDetails);
                } else {
                    addSkuDetailsToCache(skuDetails);
                }
            }
        }
    }

    /**
     * Query sku details
     */
    public void querySkuDetails(final String type, final List<String> skus, final SkusDetailsResponseListener listener) {
        // Deferred through executeWhenReady, so after a disconnect this first reconnects, and it
        // still runs if reconnecting fails.
        executeWhenReady(new Runnable() {
            @Override
            public void run() {
                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                params.setSkusList(skus).setType(type);
                try {
                    // The listener receives either the library's response or, if building the
                    // parameters or making the call throws, a synthesized ERROR result with a null
                    // list.
                    billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                            LogUtils.d(TAG, "querySkuDetailsAsync:" + billingResult.getDebugMessage());
                            // Merged into the cache before the listener runs, so the listener, and
                            // launchBillingFlowForSku's fallback, can already find these details
                            // through findCachedSkuDetails.
                            updateSkuDetailsCache(list);
                            listener.onSkusResponse(billingResult, list);
                        }
                    });
                } catch (Exception e) {
                    LogUtils.e(TAG, "querySkuDetailsAsync!", e);
                    BillingResult billingResult = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.ERROR)
                            .setDebugMessage("querySkuDetailsAsync exception").build();
                    listener.onSkusResponse(billingResult, null);
                }
            }
        });
    }

    /**
     * Query products
     */
    public void queryProductDetails(final String type, final List<String> skus, final ProductsDetailsResponseListener listener) {
        // Converts the raw details to GPCPaymentClientSkuDetails, dropping any that fail to
        // convert. A null response list is passed on as null, not as an empty list.
        querySkuDetails(type, skus, new SkusDetailsResponseListener() {
            @Override
            public void onSkusResponse(BillingResult billingResult, List<SkuDetails> list) {
                if (list != null) {
                    List<GPCPaymentClientSkuDetails> productDetails = toPaymentSkuDetails(type, list);
                    listener.onProductsResponse(billingResult, productDetails);
                } else {
                    listener.onProductsResponse(billingResult, null);
                }
            }
        });
    }

    /**
     * Acknowledge purchase
     *
     * @param purchaseToken    purchaseToken
     * @param developerPayload developerPayload
     * @param listener         listener
     */
    public void acknowledgePurchase3(final String purchaseToken, final String developerPayload, final AcknowledgePurchaseResponseListener listener) {
        // The caller's listener receives either the library's acknowledgement result or a
        // synthesized ERROR result if building the parameters or making the call throws.
        executeWhenReady(new Runnable() {
            @Override
            public void run() {
                try {
                    AcknowledgePurchaseParams.Builder builder = AcknowledgePurchaseParams.newBuilder();
                    builder.setPurchaseToken(purchaseToken);
                    if (TextUtils.isEmpty(developerPayload)) {

                    }
                    AcknowledgePurchaseParams purchaseParams = builder.build();
                    billingClient.acknowledgePurchase(purchaseParams, listener);
                } catch (Exception e) {
                    LogUtils.e(TAG, "acknowledgePurchaseAsync!!", e);
                    BillingResult billingResult = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.ERROR)
                            .setDebugMessage("acknowledgePurchaseAsync exception").build();
                    listener.onAcknowledgePurchaseResponse(billingResult);
                }
            }
        });
    }

    /**
     * 消耗物品
     *
     * @param purchaseToken purchaseToken
     * @param developerPayload developerPayload
     */
    public void consumePurchase(final String purchaseToken, final String developerPayload) {
        // The set is created on the first consume. A token already in the set has a consume still
        // in progress, so repeat calls are ignored until its response removes it.
        if (pendingConsumeTokens == null) {
            pendingConsumeTokens = new HashSet<>();
        } else if (pendingConsumeTokens.contains(purchaseToken)) {
            LogUtils.i(TAG, "Token was already scheduled to be consumed - skipping...");
            return;
        }
        // Added before the connection is checked, so a second call for the same token made while
        // reconnecting is also skipped.
        pendingConsumeTokens.add(purchaseToken);

        // Generating Consume Response listener
        final ConsumeResponseListener onConsumeListener = new ConsumeResponseListener() {

            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                LogUtils.d(TAG, "consumeAsync:" + billingResult.getDebugMessage());
                // Removing the token on every response, success or failure, allows that token to
                // be consumed again later.
                pendingConsumeTokens.remove(purchaseToken);
                updatesListener.onConsumeFinished(purchaseToken, billingResult.getResponseCode());
            }
        };
        // Creating a runnable with work to do once the billing service is connected.
        executeWhenReady(new Runnable() {
            @Override
            public void run() {
                // Consume the purchase async
                try {
                    ConsumeParams.Builder builder = ConsumeParams.newBuilder();
                    builder.setPurchaseToken(purchaseToken);
                    if (TextUtils.isEmpty(developerPayload)) {

                    }
                    ConsumeParams consumeParams = builder.build();
                    billingClient.consumeAsync(consumeParams, onConsumeListener);
                } catch (Exception e) {
                    LogUtils.e(TAG, "consumeAsync!!", e);
                    BillingResult billingResult = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.ERROR)
                            .setDebugMessage("consumeAsync exception").build();
                    // The exception path goes through the same listener, so the token is still
                    // released and updatesListener still receives onConsumeFinished, with ERROR as
                    // the result.
                    onConsumeListener.onConsumeResponse(billingResult, purchaseToken);
                }
            }
        });
    }

    /**
     * Checks if subscriptions are supported for current client
     */
    public boolean areSubscriptionsSupported3() {
        // Asks the client directly rather than through executeWhenReady, so no reconnect is
        // attempted and the answer reflects the current connection.
        int responseCode = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)
                .getResponseCode();
        if (responseCode != BillingClient.BillingResponseCode.OK) {
            LogUtils.w(TAG, "areSubscriptionsSupported() got an error response: " + responseCode);
        }
        return responseCode == BillingClient.BillingResponseCode.OK;
    }

    /**
     * Query purchases across various use cases and deliver the result in a formalized way through
     * a listener
     */
    public void queryPurchases(final String type, final QueryPurchasesListener queryPurchasesListener) {
        // Deferred like the other requests; the runnable picks the product type and delivers the
        // converted purchases to the listener.
        Runnable queryToExecute = new QueryPurchasesRunnable(this, type, queryPurchasesListener);
        executeWhenReady(queryToExecute);
    }

    /**
     * Clear the resources
     */
    public void destroy() {
        LogUtils.d(TAG, "Destroying the manager.");
        // Ends and drops the client only if it is ready; a client that is not ready is left in
        // place.
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    /**
     * Each call registers a new state listener on the client. onSuccess runs for an OK setup
     * result and onFailure for any other; either may be null.
     */
    public void startConnection(final Runnable onSuccess, final Runnable onFailure) {
        this.billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(final BillingResult billingResult) {
                int billingResponseCode = billingResult.getResponseCode();
                LogUtils.d(TAG, "Setup finished. Response message: " + billingResult.getDebugMessage());
                LogUtils.d(TAG, "Setup finished. Response code: " + billingResponseCode);
                if (billingResponseCode == BillingClient.BillingResponseCode.OK) {
                    connected = true;
                    if (onSuccess != null) {
                        onSuccess.run();
                    }
                } else {
                    connected = false;
                    if (onFailure != null) {
                        onFailure.run();
                    }
                }
                // Assigned after the runnables above have run; see the note on the field.
                setupResponseCode = billingResponseCode;
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Try to restart the connection on the next request to
                // Google Play by calling the startConnection() method.
                LogUtils.d(TAG, "onBillingServiceDisconnected");
                // Only the flag is cleared; reconnecting happens when the next request goes
                // through executeWhenReady.
                connected = false;
            }
        });
    }

    /**
     * Returns -1 until the first setup attempt has finished.
     */
    public int getSetupResponseCode() {
        return setupResponseCode;
    }

    /**
     * Handle a result from querying of purchases and report an updated list to the listener
     */
    public class PurchasesResponseHandler implements PurchasesResponseListener {
        /**
         * Holds the query's type and listener for use when the response arrives.
         */
        private final QueryPurchasesRunnable runnable;
        private final long startTime;

        /**
         * The start time is taken just before the asynchronous query, so the logged duration
         * covers the library's round trip.
         */
        public PurchasesResponseHandler(QueryPurchasesRunnable runnable, long startTime) {
            this.runnable = runnable;
            this.startTime = startTime;
        }

        @Override
        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
            try {
                LogUtils.d(TAG, "Querying purchases and subscriptions elapsed time: "
                        + (System.currentTimeMillis() - this.startTime) + "ms");
                // A non-OK result is only logged; the listener is still called, usually with an
                // empty list.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    LogUtils.e(TAG, "Querying subscriptions result code: "
                            + billingResult.getResponseCode());
                }
                // Copying into a new list turns a null purchase list into an empty one before
                // conversion.
                List<Purchase> allPurchases = new ArrayList<>();
                if (purchases != null) {
                    allPurchases.addAll(purchases);
                }

                // The purchases are tagged with the queried type from the runnable, not with
                // purchaseFlowType. An exception thrown here, including one from the listener
                // itself, is caught and logged, so the listener is not called again.
                runnable.listener.onQueryPurchasesFinished(convertPurchases(runnable.manager, runnable.type, allPurchases));
            } catch (Exception e) {
                LogUtils.e(TAG, "queryPurchases(SUBS)!", e);
            }
        }
    }

    /**
     * Executes runnable right away if the billing service is connected. Otherwise it reconnects
     * first and runs the runnable once setup finishes, whether it succeeded or not.
     *
     * @param executeOnSuccess Runnable to execute.
     */
    public final void executeWhenReady(Runnable executeOnSuccess) {
        if (connected) {
            executeOnSuccess.run();
        } else {
            // If billing service was disconnected, we try to reconnect 1 time
            startConnection(executeOnSuccess, executeOnSuccess);
        }
    }

    /**
     * A null list gives an empty result; purchases that fail to convert are logged and dropped.
     */
    public final List<GPCPaymentClientPurchase> toPaymentPurchases(String type, List<Purchase> list) {
        List<GPCPaymentClientPurchase> ret = new ArrayList<>();
        if (list != null) {
            for (Purchase item : list) {
                try {
                    ret.add(new GPCPaymentClientPurchase(type, item));
                } catch (Exception ex) {
                    LogUtils.e(TAG, "Convert Purchases", ex);
                }
            }
        }
        return ret;
    }

    /**
     * Interface to handle query responses
     */
    public interface SkusDetailsResponseListener {
        void onSkusResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
    }

    /**
     * Interface to handle query products details
     */
    public interface ProductsDetailsResponseListener {
        void onProductsResponse(BillingResult billingResult, List<GPCPaymentClientSkuDetails> productDetailsList);
    }


    /**
     * Runnable that queries the purchases of one type
     */
    public class QueryPurchasesRunnable implements Runnable {

        /**
         * Kept so the response handler can call back through this manager.
         */
        private final BillingManager manager;
        private final String type;
        private final QueryPurchasesListener listener;

        public QueryPurchasesRunnable(BillingManager manager, String type, QueryPurchasesListener listener) {
            this.manager = manager;
            this.type = type;
            this.listener = listener;
        }

        /**
         * Any type other than "subs" is queried as in-app, so an unknown type is treated as
         * in-app. The type must not be null, because equals is called on it.
         */
        @Override
        public void run() {
            QueryPurchasesParams.Builder builder = null;
            if (type.equals(PurchaseFlowType.SUBS)) {
                builder = QueryPurchasesParams.newBuilder().setProductType(BillingClient.SkuType.SUBS);
            } else {
                builder = QueryPurchasesParams.newBuilder().setProductType(BillingClient.SkuType.INAPP);
            }
            long startTime = System.currentTimeMillis();
            // The response is handled asynchronously by PurchasesResponseHandler, which reads this
            // runnable's type and listener.
            billingClient.queryPurchasesAsync(builder.build(), new PurchasesResponseHandler(this, startTime));
        }
    }

    public interface QueryPurchasesListener {
        void onQueryPurchasesFinished(List<GPCPaymentClientPurchase> purchases);
    }

    /**
     * Runnable that starts a purchase flow
     */
    public class PurchaseFlowRunnable implements Runnable {

        /**
         * The details are queried fresh for a single SKU rather than read from the cache first;
         * the cache is only the fallback in launchBillingFlowForSku.
         */
        private final BillingManager manager;
        private final ArrayList oldSkus;
        private final String sku;
        private final String type;
        private final String payload;

        public PurchaseFlowRunnable(BillingManager manager, ArrayList oldSkus, String sku, String type, String payload) {
            this.manager = manager;
            this.oldSkus = oldSkus;
            this.sku = sku;
            this.type = type;
            this.payload = payload;
        }

        @Override
        public void run() {
            LogUtils.d(TAG, "Launching in-app purchase flow. Replace old SKU? " + (oldSkus != null));
            // The one-SKU list is kept by the listener so that the same SKU can be queried again
            // if the first response lacks it.
            List<String> skusParameter = new ArrayList<>();
            skusParameter.add(sku);
            SkuQueryListener listener = new SkuQueryListener(this, skusParameter);
            manager.querySkuDetails(type, skusParameter, listener);
        }
    }

    /**
     * 查询SKU
     */
    public class SkuQueryListener implements SkusDetailsResponseListener {

        /**
         * Links back to the flow's manager, SKU, type and payload.
         */
        private final PurchaseFlowRunnable runnable;
        private final List skus;

        SkuQueryListener(PurchaseFlowRunnable runnable, List skus) {
            this.runnable = runnable;
            this.skus = skus;
        }

        @Override
        public void onSkusResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
            LogUtils.d(TAG, "initiatePurchaseFlow-querySkuDetailsAsync:" + billingResult.getDebugMessage());
            // A null response list gives null here, which also leads to the second query.
            SkuDetails foundSkuDetails = findSkuDetails(runnable.manager, skuDetailsList, runnable.sku);
            // Missing details trigger one more query. The first response and its result travel
            // with the retry, so a failure is reported with the first query's code.
            if (foundSkuDetails == null) {
                runnable.manager.querySkuDetails(runnable.type, skus, new ReplaceSkuListener(this, skuDetailsList, billingResult));
            } else {
                // Found details are used directly; the cache fallback is not needed on this path.
                launchBillingFlow(runnable.manager, foundSkuDetails, runnable.sku, runnable.payload, billingResult);
            }
        }
    }

    /**
     * 再次查询SKU后发起购买（找不到时使用缓存）
     */
    public class ReplaceSkuListener implements SkusDetailsResponseListener {
        /**
         * Gives access to the original flow through the first listener's runnable.
         */
        private final SkuQueryListener skuQueryListener;
        private final List responseSkus;
        private final BillingResult responseResult;

        ReplaceSkuListener(SkuQueryListener skuQueryListener, List responseSkus, BillingResult billingResult) {
            this.skuQueryListener = skuQueryListener;
            this.responseSkus = responseSkus;
            this.responseResult = billingResult;
        }

        /**
         * Called after querySkuDetails has already merged this second response into the cache.
         */
        @Override
        public void onSkusResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
            // Searches the first response again rather than this one. When that finds nothing,
            // launchBillingFlowForSku falls back to the cache, which now holds this second
            // response, so a SKU returned only by the retry is still launched. If it is still
            // missing, the first query's result is reported.
            SkuDetails foundSkuDetails = findSkuDetails(skuQueryListener.runnable.manager, responseSkus, skuQueryListener.runnable.sku);
            launchBillingFlow(skuQueryListener.runnable.manager, foundSkuDetails, skuQueryListener.runnable.sku, skuQueryListener.runnable.payload, responseResult);
        }
    }

}
