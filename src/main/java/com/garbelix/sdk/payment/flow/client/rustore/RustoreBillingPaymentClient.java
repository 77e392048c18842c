/*
 * Connects the SDK's payment flow to the RuStore billing store through a RuStoreBillingManager,
 * keeping one client per Activity. Initialization builds the manager from init params, and the
 * manager reports setup and purchase results back through the BillingUpdatesListener methods of
 * this class. A purchase first asks the payment service for an order serial, then hands the
 * purchase to the store and waits for onPurchasesUpdated. Two integer fields track progress:
 * setupState (1 new, 2 setting up, 3 ready, -1 failed) and purchaseState (5 idle, 4 running, -2
 * failed). Consuming makes no store call: the registered consume listener is answered with success
 * right away.
 */
package com.garbelix.sdk.payment.flow.client.rustore;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.garbelix.sdk.GPCConfigurationManager;
import com.garbelix.sdk.account.GPCSessionManager;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.error.utils.GPCExceptionUtils;
import com.garbelix.sdk.payment.GPCPayment;
import com.garbelix.sdk.payment.bean.GPCPaymentClientPurchase;
import com.garbelix.sdk.payment.bean.GPCPaymentClientSkuDetails;
import com.garbelix.sdk.payment.bean.GPCPaymentInitParams;
import com.garbelix.sdk.payment.bean.GPCPaymentPurchaseParams;
import com.garbelix.sdk.payment.flow.client.AloneBillingPrepper;
import com.garbelix.sdk.payment.flow.client.IGPCPaymentClient;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientAcknowledgePurchaseListener;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientConsumePurchaseListener;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientInitializeListener;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientPurchasedListener;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientQueryPurchasesListener;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientQuerySkuDetailsResponseListener;
import com.garbelix.sdk.payment.listener.PaymentItemsOrdersSerialListener;
import com.garbelix.sdk.payment.service.PaymentService;
import com.garbelix.sdk.service.network.NetworkExcutor;
import com.garbelix.sdk.utils.factory.PaymentFactory;
import com.garbelix.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class RustoreBillingPaymentClient implements AloneBillingPrepper, IGPCPaymentClient, RuStoreBillingManager.BillingUpdatesListener {
    /**
     * Shared client returned by createClient; cleared by destroy.
     */
    public static RustoreBillingPaymentClient instance;
    /**
     * Gate for destroy: the billing manager is only released while this flag is true.
     */
    public static boolean sDestory = false;
    public static final String TAG = "RustorePayment";
    public int setupState = 1;
    public int purchaseState = 5;
    public Activity activity;
    public RuStoreBillingManager billingManager;
    public PaymentService paymentService;
    public String productType = "inapp";
    public PaymentClientPurchasedListener purchasedListener;
    public PaymentClientInitializeListener initializeListener;

    /**
     * Keys under which init reads the deep link scheme and console application id from
     * GPCPaymentInitParams.
     */
    public final static String DEEPLINK_SCHEME_KEY="deeplink_scheme";
    public final static String CONSOLE_APPLICATIONID_KEY="console_application_id";


    /**
     * Purchases waiting for their consume callback, keyed by purchase id; paired with
     * consumeListeners under the same key.
     */
    public ConcurrentHashMap<String, GPCPaymentClientPurchase> pendingPurchases;
    public ConcurrentHashMap<String, PaymentClientConsumePurchaseListener> consumeListeners;

    public static final List<String> pendingSkus = new ArrayList<String>();

    public RustoreBillingPaymentClient(Activity activity) {
        this.activity = activity;
        pendingPurchases = new ConcurrentHashMap<String, GPCPaymentClientPurchase>();
        consumeListeners = new ConcurrentHashMap<String, PaymentClientConsumePurchaseListener>();
        paymentService = PaymentFactory.getPaymentService();
    }

    public static RustoreBillingPaymentClient createClient(Activity activity) {
        // A different Activity replaces the shared client, so state such as setupState and pending
        // purchases starts fresh for it.
        if (instance == null || instance.activity != activity) {
            instance = new RustoreBillingPaymentClient(activity);
        }
        return instance;
    }

    @Override
    public void init(GPCPaymentInitParams params, final PaymentClientInitializeListener listener) {
        synchronized (this) {
            // A second init while setup is running or done reports success at once and keeps the
            // first listener; only a new or failed client builds a manager.
            if (setupState == 3 || setupState == 2) {
                LogUtils.w(TAG, "Developer Error!");
                notifyInitialized(listener, GPCException.noneException());

            } else {
                setupState = 2;
                // Kept so the manager's later setup callbacks, onBillingClientSetupFinished or
                // onBillingClientSetupFail, can answer the same caller.
                initializeListener = listener;
                try {
                    String consoleApplicationId = params.getParamString(CONSOLE_APPLICATIONID_KEY);
                    String deeplinkScheme = params.getParamString(DEEPLINK_SCHEME_KEY);
                    LogUtils.d(TAG, "consoleApplicationId:" + consoleApplicationId);
                    LogUtils.d(TAG, "deeplinkScheme:" + deeplinkScheme);
                    // Passing this as the listener wires the store's setup and purchase results
                    // into the callback methods of this class.
                    billingManager = new RuStoreBillingManager(activity, consoleApplicationId, deeplinkScheme, this);
                } catch (Exception e) {
                    LogUtils.e(TAG, "init error!", e);
                    // Marking the setup as failed (-1) lets a later init call try again.
                    setupState = -1;
                    this.notifyInitialized(initializeListener, GPCExceptionUtils.instantiatedException("120303", "10", GPCPayment.GPCPurchaseFailureType.IAB_SETUP.ordinal()));
                }
            }

        }
    }

    public final void notifyInitialized(final PaymentClientInitializeListener listener, final GPCException exception) {
        // The listener runs on the NetworkExcutor rather than the calling thread, so callers must
        // not assume it has fired when init returns.
        NetworkExcutor.instance().execute(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInitialized(exception);
                }
            }
        });
    }


    /**
     * @param currency 本次支付的货币
     * @param isSubscription 本次支付的是否的订阅
     * @return 始终返回false
     */
    @Override
    public boolean isAvailable(String currency, boolean isSubscription) {
        // Always false, whatever the currency or subscription flag.
        return false;
    }

    @Override
    public void querySkuDetails(List<String> inappSKUList, List<String> subSKUList, final PaymentClientQuerySkuDetailsResponseListener listener) {
        final List<GPCPaymentClientSkuDetails> results = new ArrayList<GPCPaymentClientSkuDetails>();
        try {
            // In-app and subscription ids are merged into one request; a null list is skipped.
            List<String> sku = new ArrayList<String>();
            if (inappSKUList != null) {
                sku.addAll(inappSKUList);
            }
            if (subSKUList != null) {
                sku.addAll(subSKUList);
            }
            billingManager.querySkuDetailsAsync(sku, new RuStoreBillingManager.QueryProductsListener() {
                @Override
                public void onQueryProductsFinished(int code, String msg, List<GPCPaymentClientSkuDetails> purchases) {
                    if (code != 0) {
                        LogUtils.e(TAG, "onSkuDetailsResponse error code:" + code + ", msg:" + msg);
                    }
                    if (purchases != null) {
                        results.addAll(purchases);
                    }
                    // The listener is called even on a store error, always with a list; the
                    // exception carries the store code as text, so success reports "0".
                    listener.onSkuDetailsResponse(GPCException.exception("" + code), results);
                }
            });
        } catch (Exception e) {
            // Reached when billingManager is null because init never ran, or when the store call
            // throws; reported as code 120314.
            LogUtils.e(TAG, "querySkuDetailsAsync ", e);
            listener.onSkuDetailsResponse(GPCException.exception("120314", e.getMessage()), results);
        }
    }


    /**
     * @param purchase
     * @param developerPayload
     * @param listener
     * @InheritDoc
     */
    @Override
    public void acknowledgePurchase(final GPCPaymentClientPurchase purchase, final String developerPayload, final PaymentClientAcknowledgePurchaseListener listener) {
        LogUtils.i(TAG, "acknowledgePurchase billingManager:" + billingManager + " this:" + this);
        LogUtils.d(TAG, "acknowledge Purchase of isAcknowledged!!:" + purchase.hashCode());
        LogUtils.d(TAG, "acknowledge Purchase of isAcknowledged!!:" + purchase);
        LogUtils.d(TAG, "acknowledge Purchase of isAcknowledged!!:" + purchase.isAcknowledged());
        // An already acknowledged purchase is reported as success without contacting the store.
        if (purchase.isAcknowledged()) {
            LogUtils.d(TAG, "acknowledge Purchase of isAcknowledged!!");
            listener.onAcknowledgeFinished(GPCException.noneException());
            return;
        }

        try {
            // Acknowledging is done through the store's consume call, keyed by the purchase id.
            billingManager.consumeAsync(purchase.getPurchaseId(), developerPayload, new RuStoreBillingManager.ConsumePurchaseListener() {
                @Override
                public void onConsumePurchaseFinished(int code, String purchaseId) {
                    if (code == 0) {
                        listener.onAcknowledgeFinished(GPCException.noneException());
                    } else {
                        listener.onAcknowledgeFinished(GPCException.exception("" + code));
                    }

                }
            });
        } catch (Exception e) {
            LogUtils.e(TAG, "consumeAsync!!", e);
            // Any exception thrown while starting the consume is reported with the fixed code
            // 9599888.
            listener.onAcknowledgeFinished(GPCException.exception("9599888"));
        }
    }

    /**
     * 处理玩家获得的购买物品（虚拟商品等）
     *
     * @param purchase         购买的结果，
     * @param inAppDeveloperId 可以扩展的参数
     * @param listener         上报的结果
     * @see GPCPaymentClientPurchase
     */
    @Override
    public synchronized void consume(GPCPaymentClientPurchase purchase, String inAppDeveloperId, PaymentClientConsumePurchaseListener listener) {
        //rustore 无需处理用户上报，因为上报即一次消耗
        String purchaseToken = purchase.getPurchaseId();
        // If an entry for this purchase id is still pending, the call returns and this listener is
        // never answered.
        if (pendingPurchases.containsKey(purchaseToken)) {
            return;
        } else {
            pendingPurchases.put(purchaseToken, purchase);
            consumeListeners.put(purchaseToken, listener);
        }
        // No store call is made: the success callback is fired directly with code 0, which removes
        // both map entries again.
        onConsumeFinished(purchaseToken, 0);
    }


    /**
     * 获取购买商品
     *
     * @param callback 回调接口
     */
    @Override
    public void queryPurchases(final PaymentClientQueryPurchasesListener callback) {
        try {
            billingManager.queryPurchases(new RuStoreBillingManager.QueryPurchasesListener() {
                @Override
                public void onQueryPurchasesFinished(int code, String msg, List<GPCPaymentClientPurchase> purchases) {
                    // The store's code and message are ignored; the callback always gets a success
                    // exception and a non-null list.
                    List<GPCPaymentClientPurchase> results = new ArrayList<GPCPaymentClientPurchase>();
                    if (purchases != null) {
                        results.addAll(purchases);
                    }
                    callback.onQueryPurchasesFinished(GPCException.noneException(), results);
                }
            });
        } catch (Exception e) {
            // On an exception the callback still reports success, but with a null list.
            callback.onQueryPurchasesFinished(GPCException.noneException(), null);
            LogUtils.e(TAG, "queryPurchases!", e);
        }
    }

    /**
     * @param sku
     * @param developerPayload
     * @param purchasedListener
     */
    @Override
    synchronized public void purchaseFlow(final String sku,final String productType, final String inAppDeveloperId, final String developerPayload, GPCPaymentPurchaseParams params,final PaymentClientPurchasedListener purchasedListener) {
        // a purchase is already in progress
        if (purchaseState == 4) {
            // A second purchase while one is running is refused with code -2 through the listener
            // passed in, leaving the stored listener of the running purchase untouched.
            purchasedListener.onPurchased(GPCException.exception("-2"), null);
            return;
        }

        purchaseState = 4;
        // The parameter shadows the field of the same name, so this.productType is needed to store
        // it.
        this.productType = productType;
        this.purchasedListener = purchasedListener;

        //query rustore serail
        try {
            // Throws if there is no current session or configuration; the catch below then sets
            // purchaseState to -2 and reports code 120306.
            String userId = GPCSessionManager.sharedInstance().currentSession().getUserId();
            String gameid = GPCConfigurationManager.sharedInstance().configuration().getGameId();
            LogUtils.d(TAG,"gameid:"+gameid);
            LogUtils.d(TAG,"northwindid:"+userId);
            LogUtils.d(TAG,"sku:"+sku);
            LogUtils.d(TAG,"developPayload:"+developerPayload);
            // The server must issue an order serial for this user, game, sku and payload before
            // the store purchase can begin.
            paymentService.getRustoreOrder(userId,gameid,sku,developerPayload,new PaymentItemsOrdersSerialListener() {
                @Override
                public void onPaymentItemsOrdersSerialFinished(GPCException exception, String serial) {
                    if (TextUtils.isEmpty(serial)) {
                        // An empty or null serial ends the purchase with code 121101; setting -2
                        // rather than 4 allows a new purchaseFlow.
                        purchaseState = -2;
                        notifyPurchased(GPCExceptionUtils.instantiatedException("121101","10"), null);
                    } else {
                        // The result does not come back here; the manager reports it through
                        // onPurchasesUpdated.
                        billingManager.initiatePurchaseFlow(sku,gameid, developerPayload, serial);
                    }
                }
            });

        } catch (Exception e) {
            LogUtils.e(TAG, "purchaseFlow", e);
            purchaseState = -2;
            notifyPurchased(GPCExceptionUtils.instantiatedException("120306","10"), null);
        }

    }


    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Purchase results come through onNewIntent and the manager callbacks, so no activity
        // result is handled here.
        return false;
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Forwards the returning deep link intent to the manager; requires init to have created
        // billingManager first.
        billingManager.onNewIntent(intent);
    }

    /**
     * Unlike notifyInitialized, this calls the listener on the current thread.
     */
    public final void notifyPurchased(final GPCException exception, final List<GPCPaymentClientPurchase> purchases) {
        if (this.purchasedListener != null) {
            this.purchasedListener.onPurchased(exception, purchases);
        }
    }



    @Override
    public void destroy() {
        // When sDestory is false nothing is released and the shared client stays in place.
        if (sDestory) {
            LogUtils.i(TAG, "destroy");
            billingManager.destroy();
            // Clearing the shared client makes the next createClient build a new one.
            instance = null;
        }
    }

    @Override
    public void onBillingClientSetupFinished() {
        // Marks setup as done so a repeated init reports success without building another manager.
        setupState = 3;
        notifyInitialized(initializeListener, GPCException.noneException());
    }

    @Override
    public void onBillingClientSetupFail() {
        setupState = -1;
        // Uses the same failure code 120303 as an exception thrown during init, so callers see one
        // setup error.
        notifyInitialized(initializeListener, GPCExceptionUtils.instantiatedException("120303", "10", GPCPayment.GPCPurchaseFailureType.IAB_SETUP.ordinal()));
    }

    @Override
    public void onPurchasesUpdated(int code, String msg, List<GPCPaymentClientPurchase> purchases) {
        if (purchases != null) {
            for (GPCPaymentClientPurchase p : purchases) {
                LogUtils.d(TAG, "Purchase isAcknowledged:" + p.isAcknowledged());
            }
        }

        // Success needs code 0 and at least one purchase; code 0 with an empty or null list falls
        // to the last branch and is reported as exception "0".
        if (code == 0 && purchases != null && purchases.size() > 0) {
            LogUtils.d(TAG, "Purchase successful try to post to northwind");
            notifyPurchased(GPCException.noneException(), purchases);
        } else if (code == -3) {
            notifyPurchased(GPCException.exception("-3", "USER_CANCELED"), null);
        } else {
            notifyPurchased(GPCException.exception("" + code, msg), null);
        }
        // Every outcome returns the client to idle (5), so the next purchaseFlow is accepted.
        purchaseState = 5;
    }

    @Override
    public void onConsumeFinished(String purchaseToken, int code) {
        // Removing the listener first makes a repeated callback for the same token find nothing
        // and do nothing.
        PaymentClientConsumePurchaseListener listener = consumeListeners.remove(purchaseToken);
        if (listener != null) {
            // The purchase is removed together with its listener and passed back to it.
            GPCPaymentClientPurchase purchase = pendingPurchases.remove(purchaseToken);
            if (code == 0) {
                listener.onConsumeFinished(GPCException.noneException(), purchase);
            } else {
                listener.onConsumeFinished(GPCException.exception("" + code), purchase);
            }
        }
    }
}
