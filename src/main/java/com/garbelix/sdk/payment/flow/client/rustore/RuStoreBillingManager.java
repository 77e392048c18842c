/*
 * Wraps the RuStore billing client for one Activity: builds the client, checks purchase
 * availability, and runs product queries, purchase queries, purchase flows and confirmations.
 * Results go to callback interfaces as platform codes, 0 for success, -3 for a cancel, or the
 * custom codes below. serviceConnected is the shared state: executeServiceRequest runs a request
 * directly when it is true, and otherwise rebuilds the client first and runs the request after
 * setup succeeds or fails. Query and consume steps are spread over the package's runnable and
 * listener classes, which reach this object's fields through the static accessors near the end.
 */
package com.garbelix.sdk.payment.flow.client.rustore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.garbelix.sdk.payment.bean.GPCPaymentClientPurchase;
import com.garbelix.sdk.payment.bean.GPCPaymentClientSkuDetails;
import com.garbelix.sdk.service.network.NetworkExcutor;
import com.garbelix.util.LogUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import ru.rustore.sdk.billingclient.RuStoreBillingClient;
import ru.rustore.sdk.billingclient.RuStoreBillingClientFactory;
import ru.rustore.sdk.billingclient.model.product.Product;
import ru.rustore.sdk.billingclient.model.product.ProductType;
import ru.rustore.sdk.billingclient.model.purchase.PaymentResult;
import ru.rustore.sdk.billingclient.model.purchase.Purchase;
import ru.rustore.sdk.billingclient.model.purchase.PurchaseAvailabilityResult;
import ru.rustore.sdk.billingclient.model.purchase.PurchaseState;
import ru.rustore.sdk.billingclient.model.user.UserAuthorizationStatus;
import ru.rustore.sdk.billingclient.provider.logger.ExternalPaymentLogger;
import ru.rustore.sdk.billingclient.provider.logger.ExternalPaymentLoggerFactory;
import ru.rustore.sdk.billingclient.utils.pub.RuStoreBillingClientExtKt;
import ru.rustore.sdk.core.tasks.OnFailureListener;
import ru.rustore.sdk.core.tasks.OnSuccessListener;
import ru.rustore.sdk.core.util.RuStoreUtils;

public class RuStoreBillingManager {
    public static final String TAG = "RuStoreBillingManager";
    /**
     * sdk相关的自定义错误码
     */
    // service是否连接异常
    public static final int BILLING_MANAGER_NOT_INITIALIZED = 959999;
    // 拉取商品信息失败(平台的回调错误)
    public static final int QUERY_PRODUCTS_FAIL_FOR_PLATFORM_API = 959998;
    // 拉取商品信息失败(代码异常)
    public static final int QUERY_PRODUCTS_FAIL_FOR_INVOKE_EXCEPTION = 959997;
    // 拉取已购商品失败(代码异常)
    public static final int QUERY_PURCHASES_FAIL_FOR_EXCUTE_QUERY_TASK_EXCEPTION = 959996;
    // 拉取已购商品失败(调用异常)
    public static final int QUERY_PURCHASES_FAIL_FOR_INVOKE_EXCEPTION = 959995;
    // 拉取已购商品失败(平台的回调错误)
    public static final int QUERY_PURCHASES_FAIL_FOR_PLATFORM_API = 959994;
    // 消费商品失败(代码异常)
    public static final int CONSUME_PURCHASE_FAIL_FOR_EXCEPTION = 9599888;
    // 未登录
    public static final int PURCHASE_FAIL_FOR_UNAUTH = 9599889;
    // 发起支付失败
    public static final int PURCHASE_FAIL_FOR_PURCHASE_PRODUCT = 959989;
    /**
     * Purchase flow failed because the authorization-status request itself failed, as distinct
     * from the user not being signed in.
     */
    public static final int PURCHASE_FAIL_FOR_GET_AUTHORIZATION_STATUS = 959990;
    // 平台的回调错误
    public static final int PURCHASE_FAIL_FOR_PLATFORM_API = 959991;
    // 消费商品失败(平台的回调错误)
    public static final int CONFIRM_PURCHASE_FAIL_FOR_PLATFORM_API = 959992;
    // 消费商品失败(代码异常)
    public static final int CONFIRM_PURCHASE_FAIL_FOR_INVOKE_EXCEPTION = 959993;
    /**
     * Supplies the application context when the client is built and is used to open the RuStore
     * sign-in screen.
     */
    public final Activity activity;
    /**
     * Kept, together with deeplinkScheme, so startServiceConnection can rebuild the client with
     * the same settings.
     */
    public String consoleAppId;
    public String deeplinkScheme;
    /**
     * Replaced on every initBillingClient call and set to null by destroy; the runnables read it
     * through getBillingClient.
     */
    public RuStoreBillingClient billingClient;
    /**
     * Receives the setup result of the constructor's init, results of the token-based
     * consumeAsync, and every purchase-flow result from onPurchasesUpdated.
     */
    public final BillingUpdatesListener updatesListener;
    /**
     * Set by the availability check: Available and Unknown make it true, while Unavailable, a
     * failed check or a thrown exception make it false.
     */
    public boolean serviceConnected;
    /**
     * Tokens whose confirmation is in flight in the token-based consumeAsync. The set is created
     * lazily, and each entry is removed on any outcome.
     */
    public Set<String> consumingTokens;
    public final boolean ready = true;
    /**
     * Starts at the same value as BILLING_MANAGER_NOT_INITIALIZED.
     */
    public int errorCode = 959999;//service是否连接异常

    /**
     * Given to the client factory so that log output from the RuStore SDK goes through LogUtils.
     */
    public final ExternalPaymentLoggerFactory loggerFactory = new BillingLoggerFactory();

    /**
     * Builds the client right away. The availability result reaches updatesListener through
     * onBillingClientSetupFinished or onBillingClientSetupFail.
     */
    public RuStoreBillingManager(Activity activity, String consoleAppId, String deeplinkScheme, BillingUpdatesListener updatesListener) {
        LogUtils.d(TAG, "Creating Billing client.");
        this.activity = activity;
        this.consoleAppId = consoleAppId;
        this.deeplinkScheme = deeplinkScheme;
        this.updatesListener = updatesListener;
        initRuStoreBilling();
    }

    public Context getContext() {
        return activity;
    }

    public void initRuStoreBilling() {
        initBillingClient(activity, consoleAppId, deeplinkScheme, updatesListener);
    }

    /**
     * Only the client reference is cleared; serviceConnected and consumingTokens keep their
     * values.
     */
    public void destroy() {
        LogUtils.d(TAG, "Destroying the manager.");
        if (billingClient != null) {
            billingClient = null;
        }
    }

    /**
     * Creates a new client, replacing any earlier one, and then starts the availability check.
     * Each callback sets serviceConnected before notifying the listener, so code run from the
     * listener sees the new flag.
     */
    public final void initBillingClient(Activity activity, String consoleAppId, String deeplinkScheme, BillingUpdatesListener listener) {
        try {
            // Built from the application context rather than the activity itself.
            billingClient = RuStoreBillingClientFactory.INSTANCE.create(
                    activity.getApplicationContext(),
                    consoleAppId,
                    deeplinkScheme,
                    null,
                    loggerFactory,
                    true);
            LogUtils.d(TAG, "Starting setup.");
            // The availability check is a static call on the client companion, not a call on the
            // instance just built.
            RuStoreBillingClientExtKt.checkPurchasesAvailability(RuStoreBillingClient.Companion)
                    .addOnSuccessListener(new OnSuccessListener<PurchaseAvailabilityResult>() {
                        @Override
                        public void onSuccess(PurchaseAvailabilityResult result) {
                            if (result instanceof PurchaseAvailabilityResult.Available) {
                                LogUtils.d(TAG, "featureAvailabilityResult instanceof FeatureAvailabilityResult.Available");
                                serviceConnected = true;
                                listener.onBillingClientSetupFinished();
                            } else if (result instanceof PurchaseAvailabilityResult.Unavailable) {
                                LogUtils.d(TAG, "featureAvailabilityResult !instanceof FeatureAvailabilityResult.Available");
                                ((PurchaseAvailabilityResult.Unavailable) result).getCause();
                                serviceConnected = false;
                                listener.onBillingClientSetupFail();
                            } else {//PurchaseAvailabilityResult.Unknown
                                LogUtils.d(TAG, "featureAvailabilityResult instanceof FeatureAvailabilityResult.Unknown");
                                serviceConnected = true;
                                listener.onBillingClientSetupFinished();
                            }
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Throwable throwable) {
                            throwable.printStackTrace();
                            serviceConnected = false;
                            listener.onBillingClientSetupFail();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            serviceConnected = false;
            listener.onBillingClientSetupFail();
        }
    }

    /**
     * Rebuilds the client and runs setupFinished or setupFailed depending on the outcome; a null
     * action is skipped. initBillingClient calls only the two setup methods, so the other two are
     * left empty.
     */
    public void startServiceConnection(final Runnable setupFinished,
                                       final Runnable setupFailed) {
        initBillingClient(activity, consoleAppId, deeplinkScheme, new BillingUpdatesListener() {
            @Override
            public void onBillingClientSetupFinished() {
                if (setupFinished != null) {
                    setupFinished.run();
                }
            }

            @Override
            public void onBillingClientSetupFail() {
                if (setupFailed != null) {
                    setupFailed.run();
                }
            }

            @Override
            public void onConsumeFinished(String token, int result) {
            }

            @Override
            public void onPurchasesUpdated(int responseCode, String message, List<GPCPaymentClientPurchase> purchases) {
            }
        });
    }

    public interface BillingUpdatesListener {
        void onBillingClientSetupFinished();

        void onBillingClientSetupFail();

        void onConsumeFinished(String token, int result);

        void onPurchasesUpdated(int responseCode, String message, List<GPCPaymentClientPurchase> purchases);
    }

    /**
     * Confirms a purchase token and calls updatesListener.onConsumeFinished with 0,
     * CONFIRM_PURCHASE_FAIL_FOR_PLATFORM_API or CONFIRM_PURCHASE_FAIL_FOR_INVOKE_EXCEPTION. A
     * token already in consumingTokens is skipped without any callback.
     */
    public void consumeAsync(final String purchaseToken, final String orderId) {
        // If we've already scheduled to consume this token - no action is needed

        if (consumingTokens == null) {
            // The set is created on first use, so the first call never reaches the duplicate
            // check.
            consumingTokens = new HashSet<>();
        } else if (consumingTokens.contains(purchaseToken)) {
            LogUtils.i(TAG, "Token was already scheduled to be consumed - skipping...");
            return;
        }
        // Added before the request starts, so a repeat call made in the meantime is dropped.
        consumingTokens.add(purchaseToken);
        LogUtils.i(TAG, "consumeAsync:" + purchaseToken);

        // Creating a runnable from the request to use it inside our connection retry policy below
        Runnable consumeRequest = new Runnable() {
            @Override
            public void run() {
                try {
                    // orderId fills the second argument of confirmPurchase, the slot the
                    // listener-based overload fills with developerPayload.
                    billingClient.getPurchases().confirmPurchase(purchaseToken, orderId).addOnSuccessListener(new OnSuccessListener<Unit>() {
                        @Override
                        public void onSuccess(Unit unit) {
                            // The token is removed on every path, so a failed confirmation can be
                            // retried with the same token.
                            consumingTokens.remove(purchaseToken);
                            updatesListener.onConsumeFinished(purchaseToken, 0);
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Throwable throwable) {
                            throwable.printStackTrace();
                            consumingTokens.remove(purchaseToken);
                            updatesListener.onConsumeFinished(purchaseToken, CONFIRM_PURCHASE_FAIL_FOR_PLATFORM_API);
                        }
                    });
                } catch (Exception e) {
                    LogUtils.e(TAG, "consumeAsync!!", e);
                    consumingTokens.remove(purchaseToken);
                    updatesListener.onConsumeFinished(purchaseToken, CONFIRM_PURCHASE_FAIL_FOR_INVOKE_EXCEPTION);
                }
            }
        };

        // When not connected, the request runs after a reconnect attempt, even if that attempt
        // fails.
        executeServiceRequest(consumeRequest);
    }

    /**
     * Listener-based variant with no duplicate tracking. ConsumePurchaseRunnable reports through
     * the given listener and puts the purchase id where the interface names a message.
     */
    public void consumeAsync(String purchaseId, String developerPayload, ConsumePurchaseListener listener) {
        LogUtils.i(TAG, "consumeAsync other:" + purchaseId);
        executeServiceRequest(new ConsumePurchaseRunnable(this, purchaseId, developerPayload, listener));
    }

    /**
     * Maps a payment result to updatesListener.onPurchasesUpdated. A success is not reported
     * directly: the purchase is first looked up by id, so the listener gets either a converted
     * purchase list or the lookup's error code and message.
     */
    public void onPurchasesUpdated(PaymentResult paymentResult) {
        LogUtils.i(TAG, "onPurchasesUpdated:" + paymentResult);
        if (paymentResult instanceof PaymentResult.Success) {
            LogUtils.d(TAG, "Purchase successful try to post to gpc");
            String purchaseId = ((PaymentResult.Success) paymentResult).getPurchaseId();
            getPurchaseInfoById(purchaseId, new QueryPurchasesListener() {
                @Override
                public void onQueryPurchasesFinished(int responseCode, String message, List<GPCPaymentClientPurchase> purchases) {
                    if (responseCode == 0) {
                        updatesListener.onPurchasesUpdated(0, "", purchases);
                    } else {
                        updatesListener.onPurchasesUpdated(responseCode, message, null);
                    }
                }
            });
        } else if (paymentResult instanceof PaymentResult.Cancelled) {
            // -3 marks a cancel.
            updatesListener.onPurchasesUpdated(-3, "", null);
        } else {
            // Any other result lands here, including null. A null passes the cast and ends in
            // PURCHASE_FAIL_FOR_PLATFORM_API with an empty message.
            PaymentResult.Failure failure = (PaymentResult.Failure) paymentResult;
            if (failure != null && failure.getErrorCode() != null) {
                // Forwards the failure's own error code, with its toString as the message.
                updatesListener.onPurchasesUpdated(failure.getErrorCode(), failure.toString(), null);
            } else {
                updatesListener.onPurchasesUpdated(PURCHASE_FAIL_FOR_PLATFORM_API, "", null);
            }
        }
    }

    /**
     * The list holds product ids. QuerySkuDetailsRunnable checks the connection, then the user's
     * authorization, then loads the products.
     */
    public void querySkuDetailsAsync(final List<String> skuType, final QueryProductsListener listeners) {
        Runnable queryRequest = new QuerySkuDetailsRunnable(this, listeners, skuType);
        executeServiceRequest(queryRequest);
    }

    /**
     * serviceConnected is checked twice because executeServiceRequest runs the wrapper even after
     * a failed reconnect. The wrapper therefore tests the flag again and reports
     * BILLING_MANAGER_NOT_INITIALIZED in that case. The query itself is handed to NetworkExcutor,
     * and a throw from that hand-off reports QUERY_PURCHASES_FAIL_FOR_EXCUTE_QUERY_TASK_EXCEPTION.
     */
    public void queryPurchases(final QueryPurchasesListener listeners) {
        Runnable queryToExecute = new QueryPurchasesRunnable(this, listeners);
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                try {
                    if (serviceConnected) {
                        NetworkExcutor.instance().execute(queryToExecute);
                    } else {
                        listeners.onQueryPurchasesFinished(BILLING_MANAGER_NOT_INITIALIZED, "!mIsServiceConnected", null);
                    }
                } catch (Exception e) {
                    listeners.onQueryPurchasesFinished(QUERY_PURCHASES_FAIL_FOR_EXCUTE_QUERY_TASK_EXCEPTION, e.getMessage(), null);
                }
            }
        });

    }

    /**
     * Same wrapping as queryPurchases, but loads a single purchase by id through
     * PurchaseInfoRunnable. onPurchasesUpdated uses it to turn a successful payment into a
     * purchase list.
     */
    public void getPurchaseInfoById(final String purchaseId, final QueryPurchasesListener listeners) {
        Runnable queryToExecute = new PurchaseInfoRunnable(this, purchaseId, listeners);
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                try {
                    if (serviceConnected) {
                        NetworkExcutor.instance().execute(queryToExecute);
                    } else {
                        listeners.onQueryPurchasesFinished(BILLING_MANAGER_NOT_INITIALIZED, "!mIsServiceConnected", null);
                    }
                } catch (Exception e) {
                    listeners.onQueryPurchasesFinished(QUERY_PURCHASES_FAIL_FOR_EXCUTE_QUERY_TASK_EXCEPTION, e.getMessage(), null);
                }
            }
        });
    }

    /**
     * Passes the activity's new intent to the client, which was built with deeplinkScheme. After
     * destroy the intent is only logged.
     */
    public void onNewIntent(Intent intent) {
        LogUtils.d(TAG, "onNewIntent：" + intent);
        if (billingClient != null) {
            billingClient.onNewIntent(intent);
        }
    }

    /**
     * Keeps only PAID and CONFIRMED purchases, in input order. For example, states PAID, some
     * other state, CONFIRMED give a two-item list.
     */
    public final List<Purchase> filterPaidPurchases(List<Purchase> purchases) {
        List<Purchase> result = new ArrayList<>();
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() == PurchaseState.PAID ||
                    purchase.getPurchaseState() == PurchaseState.CONFIRMED) {
                result.add(purchase);
            }
        }
        return result;
    }

    /**
     * When connected, runs the request at once on the calling thread. Otherwise it rebuilds the
     * client and passes the same runnable as both the success and the failure action, so the
     * request runs after setup either way and must check the connection or handle errors itself.
     */
    public final void executeServiceRequest(Runnable runnable) {
        if (serviceConnected) {
            LogUtils.d(TAG, "executeServiceRequest mIsServiceConnected!");
            runnable.run();
        } else {
            LogUtils.d(TAG, "executeServiceRequest !mIsServiceConnected");
            startServiceConnection(runnable, runnable);
        }
    }

    /**
     * A null list gives an empty result. Purchases whose conversion throws are logged and skipped,
     * so the output can be shorter than the input.
     */
    public final List<GPCPaymentClientPurchase> toPurchases(String skuType, List<Purchase> list) {
        List<GPCPaymentClientPurchase> res = new ArrayList<>();
        if (list != null) {
            for (Purchase purchase : list) {
                try {
                    GPCPaymentClientPurchase gpcPaymentClientPurchase = new GPCPaymentClientPurchase(skuType, purchase);
                    res.add(gpcPaymentClientPurchase);
                } catch (Exception e) {
                    LogUtils.e(TAG, "Convert Purchases", e);
                }
            }
        }
        return res;
    }

    /**
     * Builds one GPCPaymentClientSkuDetails per product. CONSUMABLE maps to "inapp" and every
     * other type to "subs", and the original price fields copy the current ones. A product that
     * throws during mapping is logged and left out.
     */
    public final List<GPCPaymentClientSkuDetails> toSkuDetails(List<Product> productList) {
        List<GPCPaymentClientSkuDetails> res = new ArrayList<>();
        for (Product item : productList) {
            try {
                GPCPaymentClientSkuDetails gpcPaymentClientSkuDetails = new GPCPaymentClientSkuDetails();
                gpcPaymentClientSkuDetails.setSku(item.getProductId());
                gpcPaymentClientSkuDetails.setType(item.getProductType() == ProductType.CONSUMABLE ? "inapp" : "subs");
                gpcPaymentClientSkuDetails.setItemType(item.getProductType() == ProductType.CONSUMABLE ? "inapp" : "subs");
                gpcPaymentClientSkuDetails.setTitle(item.getTitle());
                gpcPaymentClientSkuDetails.setDescription(item.getDescription());
                gpcPaymentClientSkuDetails.setJson("");
                gpcPaymentClientSkuDetails.setPrice(item.getPriceLabel());
                // Example: a price of 150 gives 150 * 10000 = 1500000. The result is an int, so it
                // fits only for prices up to 214748.
                gpcPaymentClientSkuDetails.setPriceAmountMicros(item.getPrice().intValue() * 10000);
                gpcPaymentClientSkuDetails.setPriceCurrencyCode(item.getCurrency());
                gpcPaymentClientSkuDetails.setOriginalPrice(gpcPaymentClientSkuDetails.getPrice());
                gpcPaymentClientSkuDetails.setOriginalPriceAmountMicros(gpcPaymentClientSkuDetails.getPriceAmountMicros());
                res.add(gpcPaymentClientSkuDetails);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e(TAG, "Convert SkuDetails", e);
            }
        }
        return res;
    }

    // Access points for the query and consume runnables and listeners of this package
    public static boolean isServiceConnected(RuStoreBillingManager manager) {
        return manager.serviceConnected;
    }

    public static RuStoreBillingClient getBillingClient(RuStoreBillingManager manager) {
        return manager.billingClient;
    }

    public static List<Purchase> filterPaidPurchasesFor(RuStoreBillingManager manager, List<Purchase> purchases) {
        return manager.filterPaidPurchases(purchases);
    }

    public static List<GPCPaymentClientSkuDetails> toSkuDetailsFor(RuStoreBillingManager manager, List<Product> products) {
        return manager.toSkuDetails(products);
    }

    public static List<GPCPaymentClientPurchase> toPurchaseList(RuStoreBillingManager manager, String skuType, List<Purchase> purchases) {
        return manager.toPurchases(skuType, purchases);
    }

    /**
     * authId is used as the product id and productType as the developer payload. The purchase
     * starts through executeServiceRequest, so it runs even if reconnecting failed.
     */
    public void initiatePurchaseFlow(String authId, String extra, String productType, String orderNumber) {
        final String payload = productType;
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                List<String> oldSkus = new ArrayList<>();
                oldSkus.add(authId);
                String productId = authId;
                startPurchase(productId, payload, extra, orderNumber);
            }
        });
    }

    /**
     * Checks authorization first and reports every outcome through onPurchasesUpdated. On a
     * completed request it passes the platform's PaymentResult; otherwise it passes a Failure
     * carrying PURCHASE_FAIL_FOR_PURCHASE_PRODUCT, PURCHASE_FAIL_FOR_UNAUTH or
     * PURCHASE_FAIL_FOR_GET_AUTHORIZATION_STATUS.
     */
    public final void startPurchase(String productId, String payload, String extra, String orderNumber) {
        LogUtils.d(TAG, "orderNumber:" + orderNumber);

        billingClient.getUserInfo().getAuthorizationStatus().addOnSuccessListener(new OnSuccessListener<UserAuthorizationStatus>() {
            @Override
            public void onSuccess(UserAuthorizationStatus userAuthorizationStatus) {
                if (userAuthorizationStatus != null && userAuthorizationStatus.getAuthorized()) {
                    // orderNumber and payload go in the second and fourth positions, with a fixed
                    // 1 between them.
                    billingClient.getPurchases().purchaseProduct(productId, orderNumber, 1, payload).addOnSuccessListener(new OnSuccessListener<PaymentResult>() {
                        @Override
                        public void onSuccess(PaymentResult paymentResult) {
                            onPurchasesUpdated(paymentResult);
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Throwable throwable) {
                            throwable.printStackTrace();
                            onPurchasesUpdated(new PaymentResult.Failure(null, null, null, null, null, false, PURCHASE_FAIL_FOR_PURCHASE_PRODUCT));
                        }
                    });
                } else {//未登录
                    // An unauthorized or null status is reported first, and then the RuStore
                    // sign-in screen is opened. The purchase is not restarted afterward.
                    onPurchasesUpdated(new PaymentResult.Failure(null, null, null, null, null, false, PURCHASE_FAIL_FOR_UNAUTH));
                    RuStoreUtils.INSTANCE.openRuStoreAuthorization(activity);
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Throwable throwable) {
                throwable.printStackTrace();
                onPurchasesUpdated(new PaymentResult.Failure(null, null, null, null, null, false, PURCHASE_FAIL_FOR_GET_AUTHORIZATION_STATUS));
            }
        });
    }

    public interface QueryPurchasesListener {
        void onQueryPurchasesFinished(int responseCode, String message, List<GPCPaymentClientPurchase> purchasesList);
    }

    public interface QueryProductsListener {
        void onQueryProductsFinished(int responseCode, String message, List<GPCPaymentClientSkuDetails> skus);
    }

    public interface ConsumePurchaseListener {
        void onConsumePurchaseFinished(int responseCode, String message);
    }

    /**
     * Ignores the name the SDK passes and gives every logger the fixed tag RuStoreBillingLog.
     */
    public static class BillingLoggerFactory implements ExternalPaymentLoggerFactory {

        public BillingLoggerFactory() {
        }

        @Override
        public ExternalPaymentLogger create(String s) {
            return new BillingLogger("RuStoreBillingLog");
        }
    }

    /**
     * Forwards each SDK log level to the matching LogUtils call. Only the message from the
     * function is logged, and it is built on every call; the throwable argument is not logged.
     */
    public static class BillingLogger implements ExternalPaymentLogger {

        public final String tag;

        public BillingLogger(String tag) {
            this.tag = tag;
        }

        @Override
        public void d(Throwable throwable, Function0<String> function0) {
            LogUtils.d(tag, function0.invoke());
        }

        @Override
        public void e(Throwable throwable, Function0<String> function0) {
            LogUtils.e(tag, function0.invoke());
        }

        @Override
        public void i(Throwable throwable, Function0<String> function0) {
            LogUtils.i(tag, function0.invoke());
        }

        @Override
        public void v(Throwable throwable, Function0<String> function0) {
            LogUtils.v(tag, function0.invoke());
        }

        @Override
        public void w(Throwable throwable, Function0<String> function0) {
            LogUtils.w(tag, function0.invoke());
        }
    }
}
