/*
 * Drives the whole purchase cycle for one activity and user, and initialize must come first. It
 * builds the storage, item loader, consumer, acknowledgement, querier, poll scheduler and store
 * client, all sharing initParams and paymentType, then loads items and starts the poll on success.
 * pay checks owned purchases before opening the store, and results come back through
 * purchasedListener, which saves each new order's payload and hands it to deliver. deliver goes to
 * the gateway, and on success finish consumes or acknowledges. The delivering set keeps the poll
 * and a fresh purchase from handing in one order twice.
 */
package com.garbelix.sdk.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.garbelix.ops.PaymentStorage;
import com.garbelix.sdk.GPCConfigurationManager;
import com.garbelix.sdk.GPCSDKConstant;
import com.garbelix.sdk.account.GPCSessionManager;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.error.utils.GPCExceptionUtils;
import com.garbelix.sdk.payment.bean.GPCGameItem;
import com.garbelix.sdk.payment.bean.GPCGatewayPayload;
import com.garbelix.sdk.payment.bean.GPCPaymentClientPurchase;
import com.garbelix.sdk.payment.bean.GPCPaymentClientSkuDetails;
import com.garbelix.sdk.payment.bean.GPCPaymentGatewayResult;
import com.garbelix.sdk.payment.bean.GPCPaymentInitParams;
import com.garbelix.sdk.payment.bean.GPCPaymentPayload;
import com.garbelix.sdk.payment.bean.GPCPaymentPurchaseLimitation;
import com.garbelix.sdk.payment.bean.GPCPaymentPurchaseParams;
import com.garbelix.sdk.payment.bean.GPCSubscriptionPayload;
import com.garbelix.sdk.payment.flow.client.PaymentClientProxy;
import com.garbelix.sdk.payment.flow.client.PurchaseResult;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientInitializeListener;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientPurchasedListener;
import com.garbelix.sdk.payment.flow.composing.GPCPaymentItemsLoadingManager;
import com.garbelix.sdk.payment.flow.listener.IGPCLoadItemsListener;
import com.garbelix.sdk.payment.flow.purchase.GPCPurchaseAcknowledgement;
import com.garbelix.sdk.payment.flow.purchase.GPCPurchaseConsumer;
import com.garbelix.sdk.payment.flow.purchase.GPCQueryPurchasesScheduler;
import com.garbelix.sdk.payment.flow.purchase.GPCTransactionQuerier;
import com.garbelix.sdk.payment.service.PurchaseService;
import com.garbelix.sdk.utils.factory.PaymentFactory;
import com.garbelix.util.LogUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The game's payment: prepares the store client and the items on sale (from the payment server,
 * with the store's prices), buys an item, hands each paid purchase to the payment gateway and then
 * consumes it (acknowledges a subscription), and delivers the purchases left unfinished, which it
 * polls for. Every callback comes on the main thread, and none after destroy.
 */
public class GPCPayment {

    public static final String TAG = "GPCPayment";

    /**
     * SKUs per store price query when the configuration sets none (GPCConfigurationProvider's).
     */
    private static final int DEFAULT_ITEMS_PAGE_SIZE = 100;

    private final Activity activity;
    private final String gameId;
    private final String userId;
    private final GPCSDKConstant.PaymentType paymentType;
    /**
     * One instance is handed to the loader, consumer, acknowledgement, querier, scheduler and
     * store client, so they all share one set of parameters.
     */
    private final GPCPaymentInitParams initParams = new GPCPaymentInitParams();
    /**
     * Shared with the loader: it holds the loaded items and SKU details that pay, loadItems and
     * recurringInstead read.
     */
    private final PaymentItemsState itemsState = new PaymentItemsState();
    /**
     * Every listener call is posted here, so callbacks run on the main thread whatever thread the
     * store or gateway answered on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Orders being handed to the gateway, so the poll does not hand them in a second time.
     */
    private final Set<String> delivering = new HashSet<>();
    /**
     * volatile because destroy sets it while store, gateway and poll callbacks read it from other
     * threads; post and the poll both check it.
     */
    private volatile boolean destroyed;
    private GPCPurchaseListener listener;
    private PaymentStorage storage;
    private PaymentClientProxy paymentClient;
    private GPCPaymentItemsLoadingManager loadingManager;
    private GPCPurchaseConsumer consumer;
    private GPCPurchaseAcknowledgement acknowledgement;
    private GPCTransactionQuerier querier;
    private GPCQueryPurchasesScheduler scheduler;
    /**
     * Lets startScheduler refuse a second start, and lets destroy stop the poll only when it was
     * started.
     */
    private boolean schedulerStarted;
    /**
     * The developer payload of the purchase being made.
     */
    private String purchasePayload = "";

    /**
     * Google Play payment of the game and user given.
     */
    public GPCPayment(Activity activity, String gameId, String userId) {
        this(activity, gameId, userId, GPCSDKConstant.PaymentType.GOOGLE_PLAY);
    }

    /**
     * Payment through the store given, for the configured game and the user of the current session.
     */
    public GPCPayment(Activity activity, GPCSDKConstant.PaymentType paymentType) {
        // currentSession() is read once here, so a later change of session does not change this
        // payment's user.
        this(activity, GPCConfigurationManager.sharedInstance().configuration().getGameId(),
                GPCSessionManager.sharedInstance().currentSession().getUserId(), paymentType);
    }

    private GPCPayment(Activity activity, String gameId, String userId, GPCSDKConstant.PaymentType paymentType) {
        this.activity = activity;
        this.gameId = gameId;
        this.userId = userId;
        this.paymentType = paymentType;
    }

    public String getUserID() {
        return userId;
    }

    /**
     * The user's purchase limit the payment server gave with the items (a
     * GPCPaymentPurchaseLimitation value).
     */
    public int getPurchaseLimit() {
        // Before initialize there is no loader, so the value of GPCPaymentPurchaseLimitationNone
        // is returned.
        return loadingManager == null ? GPCPaymentPurchaseLimitation.GPCPaymentPurchaseLimitationNone.getValue()
                : loadingManager.getPurchaseLimit();
    }

    /**
     * Sets up the store client, then loads the items; preparing finishes with the first of them.
     */
    public void initialize(GPCPurchaseListener purchaseListener) {
        // Stored before any helper is built: every callback goes through post, which drops calls
        // while the listener is null.
        listener = purchaseListener;
        // A page size of zero or less from the configuration falls back to
        // DEFAULT_ITEMS_PAGE_SIZE, so 0 gives 100 SKUs per price query.
        int pageSize = GPCConfigurationManager.sharedInstance().configuration().getIapItemsPageSize();
        storage = new PaymentStorage(activity);
        loadingManager = new GPCPaymentItemsLoadingManager(pageSize > 0 ? pageSize : DEFAULT_ITEMS_PAGE_SIZE, activity, initParams,
                paymentType, null, null, true, null, itemsState);
        consumer = new GPCPurchaseConsumer(activity, initParams, paymentType);
        acknowledgement = new GPCPurchaseAcknowledgement(activity, initParams, paymentType);
        querier = new GPCTransactionQuerier(activity, initParams, paymentType);
        scheduler = new GPCQueryPurchasesScheduler(activity, initParams, paymentType);
        paymentClient = new PaymentClientProxy(activity, paymentType);
        paymentClient.init(initParams, new PaymentClientInitializeListener() {
            @Override
            public void onInitialized(final GPCException exception) {
                // A failed store setup reports through onGPCPurchasePreparingFinished and stops
                // there: no items are loaded and the poll never starts.
                if (exception.isOccurred()) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onGPCPurchasePreparingFinished(exception);
                        }
                    });
                    return;
                }
                // loadItems already posts its answer to the main thread, so this listener calls
                // onGPCPurchasePreparingFinished directly. The poll starts only when the load
                // reports none.
                loadItems(new GPCPaymentItemsListener() {
                    @Override
                    public void onPaymentItemsLoadFinished(GPCException error, List<GPCGameItem> list) {
                        if (error.isNone()) {
                            startScheduler();
                        }
                        listener.onGPCPurchasePreparingFinished(error);
                    }
                });
            }
        });
    }

    /**
     * Answers once: with the items as soon as they are loaded (the store's prices are put into
     * them as they come). While a load is running it answers with the items known.
     */
    public void loadItems(final GPCPaymentItemsListener itemsListener) {
        // The flag makes the first answer win. Any later report from the loader, or the fallback
        // below, is dropped.
        final AtomicBoolean answered = new AtomicBoolean(false);
        IGPCLoadItemsListener once = new IGPCLoadItemsListener() {
            @Override
            public void onPaymentItemsLoadFinished(final GPCException exception, final List<GPCGameItem> list) {
                if (answered.compareAndSet(false, true)) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            itemsListener.onPaymentItemsLoadFinished(exception, list);
                        }
                    });
                }
            }
        };
        // Before initialize there is no loader, so this branch answers at once, with no error and
        // whatever itemsState holds.
        if (loadingManager == null || !loadingManager.loadItems(once)) {
            once.onPaymentItemsLoadFinished(GPCException.noneException(), itemsState.getLoadedItems());
        }
    }

    /**
     * Buys the item of that id. An item of the same SKU still owned (not yet delivered, or pending)
     * stops the purchase; a subscription the store cannot sell, or one already active, asks for
     * recurring payments of its timed item instead.
     */
    public void pay(final String itemId, final GPCPaymentPayload payload) {
        // The item must be among the loaded items; otherwise the caller gets error 120306/10.
        // Before initialize the listener is still null, so post drops that answer.
        final GPCGameItem item = itemsState.findItem(itemId);
        if (paymentClient == null || item == null) {
            LogUtils.e(TAG, "cannot pay for item " + itemId);
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onGPCPurchaseStartingFinished(GPCExceptionUtils.instantiatedException("120306", "10"), null, null);
                }
            });
            return;
        }
        final boolean subscription = item.getType() == GPCGameItem.Type.AUTO_RENEWABLE_SUBSCRIPTION;
        // The developer payload differs by kind. A subscription's is built from user, game and
        // payload; an in-app item's from user, a NORMAL order type, an empty string and the
        // payload. For a subscription the same string is wrapped in the GPCSubscriptionPayload
        // handed back to the caller.
        final String developerPayload = subscription ? GPCGatewayPayload.generateSubItemPayload(userId, gameId, payload)
                : GPCGatewayPayload.generateInAppItemPayload(userId, GPCSDKConstant.OrderType.NORMAL, "", payload);
        final GPCSubscriptionPayload subscriptionPayload = subscription ? new GPCSubscriptionPayload(developerPayload) : null;
        // Without subscription support in the store client, nothing is bought and the timed item
        // is offered at once, with no query of owned purchases.
        if (subscription && !paymentClient.isAvailable("subscriptions", false)) {
            recurringInstead(item, subscriptionPayload);
            return;
        }
        querier.queryPurchases(new GPCTransactionQuerier.GPCQueryTransactionListener() {
            @Override
            public void onQueriedFinish(GPCException exception, List<GPCPaymentClientPurchase> purchases) {
                if (purchases != null) {
                    for (final GPCPaymentClientPurchase owned : purchases) {
                        if (!itemId.equals(owned.getSku())) {
                            continue;
                        }
                        // An acknowledged, settled subscription of this SKU means one is active,
                        // so the timed item is offered instead. Any other owned copy, pending or
                        // unacknowledged, is reported as a pending purchase of the same item. Only
                        // the first match is handled.
                        if (subscription && owned.isAcknowledged() && !owned.isPending()) {
                            recurringInstead(item, subscriptionPayload);
                        } else {
                            pendingOfSameItem(owned);
                        }
                        return;
                    }
                }
                // Only the first subscription offer's token is passed; in-app items and items
                // without offers go with no offerToken.
                GPCPaymentPurchaseParams params = new GPCPaymentPurchaseParams(0);
                GPCPaymentClientSkuDetails details = itemsState.getSkuDetails(itemId);
                if (details != null && details.getSubscriptionOfferDetails() != null && !details.getSubscriptionOfferDetails().isEmpty()) {
                    params.putParam("offerToken", details.getSubscriptionOfferDetails().get(0).getToken());
                }
                // Stored before the flow starts, so purchasedListener can save it with the new
                // order.
                purchasePayload = developerPayload;
                paymentClient.purchaseFlow(itemId, subscription ? "subs" : "inapp", "", developerPayload, params, purchasedListener);
                // Posted right after the flow is started, not after the store screen answers; the
                // outcome arrives later through purchasedListener.
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onGPCPurchaseStartingFinished(GPCException.noneException(), item, subscriptionPayload);
                    }
                });
            }
        });
    }

    private final PaymentClientPurchasedListener purchasedListener = new PaymentClientPurchasedListener() {
        @Override
        public void onPurchased(final GPCException exception, List<GPCPaymentClientPurchase> purchases) {
            // PRODUCT_OWNED with purchases attached is not treated as a failure. Those purchases
            // are delivered like new ones, with the payload saved when each was paid, read through
            // payloadOf.
            boolean owned = ("" + PurchaseResult.PRODUCT_OWNED).equals(exception.getCode()) && purchases != null && !purchases.isEmpty();
            if (exception.isOccurred() && !owned) {
                // A cancel from the store maps to IAB_CANCELED and every other code to
                // IAB_PURCHASE; the failure carries no purchase.
                final GPCPurchaseFailureType type = ("" + PurchaseResult.PURCHASE_CANCELED).equals(exception.getCode())
                        ? GPCPurchaseFailureType.IAB_CANCELED : GPCPurchaseFailureType.IAB_PURCHASE;
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onGPCPurchaseFailed(exception, type, null);
                    }
                });
                return;
            }
            // Each purchase is handled on its own: pending ones are reported as pending, settled
            // ones go to the gateway with reportFailure true.
            for (GPCPaymentClientPurchase purchase : purchases) {
                if (purchase.isPending()) {
                    pendingOfSameItem(purchase);
                } else {
                    if (!owned) {
                        // Saving order, user, game and payload before delivery lets payloadOf find
                        // the payload again if the poll delivers this order later.
                        storage.savePurchaseInfo(new PaymentStorage.PaymentInfo(purchase.getOrderId(), userId, gameId, purchasePayload));
                    }
                    deliver(purchase, owned ? payloadOf(purchase) : purchasePayload, true);
                }
            }
        }
    };

    /**
     * The developer payload the purchase was made with, as kept when it was paid.
     */
    private String payloadOf(GPCPaymentClientPurchase purchase) {
        PaymentStorage.PaymentInfo info = storage.getPurchaseInfo(purchase.getOrderId());
        // An order with no saved info gets an empty payload rather than null.
        return info != null ? info.payload : "";
    }

    /**
     * Hands the purchase to the gateway, then consumes it (acknowledges a subscription) and
     * reports it finished. A purchase the gateway refused stays owned for the next poll; only a
     * purchase just made reports that failure.
     */
    private void deliver(final GPCPaymentClientPurchase purchase, final String payload, final boolean reportFailure) {
        synchronized (delivering) {
            // add returns false when the order is already in flight, for example when the poll
            // finds an order that purchasedListener is still handing in. The second call then
            // returns without any callback.
            if (!delivering.add(purchase.getOrderId())) {
                return;
            }
        }
        PurchaseService.GatewayListener gatewayListener = new PurchaseService.GatewayListener() {
            @Override
            public void onGatewayFinished(final GPCException exception, final GPCPaymentGatewayResult result) {
                if (exception.isNone()) {
                    finish(purchase, payload, result);
                    return;
                }
                // Released on refusal so a later poll can try again. The poll passes reportFailure
                // false, so those retries fail silently apart from the log.
                delivered(purchase);
                LogUtils.e(TAG, "gateway refused " + purchase.getOrderId() + ": " + exception.getReadableUniqueCode());
                if (reportFailure) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onGPCPurchaseFailed(exception, GPCPurchaseFailureType.GPC_GATEWAY, purchase);
                        }
                    });
                }
            }
        };
        // Subscriptions go to the subscription service and everything else to the purchase
        // service; both report to the same listener.
        if ("subs".equals(purchase.getItemType())) {
            PaymentFactory.getSubscriptionService().notifySubscription(paymentType, purchase, payload, gatewayListener);
        } else {
            PaymentFactory.getPurchaseService().notifyPurchase(paymentType, purchase, payload, gatewayListener);
        }
    }

    private void finish(final GPCPaymentClientPurchase purchase, String payload, final GPCPaymentGatewayResult result) {
        // The success callback runs once the consume or acknowledge finishes, whatever its result,
        // which is only logged.
        final Runnable finished = new Runnable() {
            @Override
            public void run() {
                listener.onGPCPurchaseFinished(GPCException.noneException(), purchase, result);
            }
        };
        if ("subs".equals(purchase.getItemType())) {
            acknowledgement.acknowledge(purchase, payload, new GPCPurchaseAcknowledgement.GPCAcknowledgePurchaseListener() {
                @Override
                public void onAcknowledgeFinished(boolean success) {
                    LogUtils.i(TAG, "acknowledged " + purchase.getOrderId() + ": " + success);
                    // Released whether or not the acknowledge succeeded. A subscription left
                    // unacknowledged passes the poll's filter and is delivered again.
                    delivered(purchase);
                    post(finished);
                }
            });
        } else {
            consumer.consume(purchase, payload, new GPCPurchaseConsumer.GPCConsumePurchaseListener() {
                @Override
                public void onConsumeFinished(GPCPaymentClientPurchase consumed, boolean success) {
                    LogUtils.i(TAG, "consumed " + purchase.getOrderId() + ": " + success);
                    // Released whether or not the consume succeeded, before the listener hears of
                    // it.
                    delivered(purchase);
                    post(finished);
                }
            });
        }
    }

    private void delivered(GPCPaymentClientPurchase purchase) {
        synchronized (delivering) {
            delivering.remove(purchase.getOrderId());
        }
    }

    private void pendingOfSameItem(final GPCPaymentClientPurchase purchase) {
        post(new Runnable() {
            @Override
            public void run() {
                // The code is PurchaseResult.REPEAT_PURCHASE as a string, and only the order id of
                // the owned purchase is passed.
                listener.OnGPCPurchaseFailedDueToThePendingPurchaseOfTheSameItem(
                        GPCException.exception("" + PurchaseResult.REPEAT_PURCHASE), purchase.getOrderId());
            }
        });
    }

    /**
     * Offers the consumable item timed by the subscription (its associated subscription).
     */
    private void recurringInstead(final GPCGameItem subscription, final GPCSubscriptionPayload subscriptionPayload) {
        GPCGameItem timed = null;
        // The loop keeps the last item whose associated subscription id matches; with no match
        // timedItem stays null and the listener gets null.
        for (GPCGameItem item : itemsState.getLoadedItems()) {
            if (subscription.getId().equals(item.getAssociatedSubscriptionItemId())) {
                timed = item;
            }
        }
        final GPCGameItem timedItem = timed;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onGPCSubscriptionShouldMakeRecurringPaymentsInstead(subscription, timedItem, subscriptionPayload);
            }
        });
    }

    /**
     * Polls the store for purchases paid and not yet delivered (and not pending), and delivers them.
     */
    private void startScheduler() {
        // Called only after a successful load. The flag stops a second start, and destroyed
        // prevents a start after teardown.
        if (schedulerStarted || destroyed) {
            return;
        }
        schedulerStarted = true;
        scheduler.start(new GPCQueryPurchasesScheduler.GPCQueryPurchasesScheduleResultListener() {
            @Override
            public void onQueryPurchasesScheduleResult(GPCException exception, List<GPCPaymentClientPurchase> purchases) {
                // Every poll result is logged, even a null list or one that arrives after destroy.
                PurchaseEventLogger.logQueryResult(paymentType, purchases);
                if (purchases == null || destroyed) {
                    return;
                }
                for (GPCPaymentClientPurchase purchase : purchases) {
                    // Pending purchases and subscriptions already acknowledged are skipped. The
                    // rest go to deliver with the saved payload and reportFailure false, so a
                    // refused order shows only in the log.
                    if (!purchase.isPending() && !("subs".equals(purchase.getItemType()) && purchase.isAcknowledged())) {
                        deliver(purchase, payloadOf(purchase), false);
                    }
                }
            }
        });
    }

    /**
     * Hands an activity result to the store client; true when it was the client's.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // False before initialize, when there is no store client yet.
        return paymentClient != null && paymentClient.onActivityResult(requestCode, resultCode, data);
    }

    public void destroy() {
        // Set first, so any callback still queued on mainHandler is dropped by post.
        destroyed = true;
        if (schedulerStarted) {
            scheduler.stop();
        }
        // loadingManager is set only by initialize, which builds all these helpers with it, so its
        // presence stands for all of them.
        if (loadingManager != null) {
            loadingManager.destroy();
            consumer.destroy();
            acknowledgement.destroy();
            querier.destroy();
            paymentClient.destroy();
        }
    }

    private void post(final Runnable callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The checks run on the main thread when the callback is due, not when it was
                // posted, so a callback queued before destroy is still dropped.
                if (!destroyed && listener != null) {
                    callback.run();
                }
            }
        });
    }

    /**
     * How a purchase failed; the ordinal is used as a code (IAB_SETUP by the store clients).
     */
    public enum GPCPurchaseFailureType {
        /**
         * Order matters because the ordinal is the code: GPC_GATEWAY is 3.
         */
        IAB_SETUP, IAB_PURCHASE, IAB_CANCELED, GPC_GATEWAY
    }

    /**
     * Lets the game pass an items listener to loadItems under this class's own type; it adds no
     * methods.
     */
    public interface GPCPaymentItemsListener extends IGPCLoadItemsListener {
    }

    public interface GPCPurchaseListener {

        /**
         * The store client is set up and the items are loaded (or why not).
         */
        void onGPCPurchasePreparingFinished(GPCException exception);

        /**
         * The purchase screen is opened for the item (or why not).
         */
        void onGPCPurchaseStartingFinished(GPCException exception, GPCGameItem item, GPCSubscriptionPayload subscriptionPayload);

        /**
         * The subscription cannot be bought: its timed item (may be null) can be bought instead.
         */
        void onGPCSubscriptionShouldMakeRecurringPaymentsInstead(GPCGameItem subscriptionItem, GPCGameItem timedItem,
                                                                 GPCSubscriptionPayload subscriptionPayload);

        /**
         * The gateway delivered the purchase.
         */
        void onGPCPurchaseFinished(GPCException exception, GPCPaymentClientPurchase purchase, GPCPaymentGatewayResult result);

        /**
         * The purchase is null for store failures and set for gateway refusals.
         */
        void onGPCPurchaseFailed(GPCException exception, GPCPurchaseFailureType failureType, GPCPaymentClientPurchase purchase);

        /**
         * A purchase of the same item is pending or not yet delivered.
         */
        void OnGPCPurchaseFailedDueToThePendingPurchaseOfTheSameItem(GPCException exception, String orderId);
    }
}
