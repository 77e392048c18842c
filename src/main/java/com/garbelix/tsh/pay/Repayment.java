/*
 * Runs a Google Play repayment flow as a small state machine: initialize builds the payment,
 * item-loading and transaction-query clients and asks the payment client to prepare, and the
 * preparing callback on this same object marks the flow prepared and ready. repay starts a
 * purchase only when isAvailable holds, and the purchase callbacks this class receives as
 * IPurchaseStateListener are turned into IRepaymentListener events tagged with the item kept in
 * repaymentItem. queryProducts loads items, keeps only some, then checks open transactions for a
 * matching product. destroy releases or drops each client and resets the flags so initialize can
 * run again.
 */
package com.garbelix.tsh.pay;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.garbelix.operations.base.CompatProxyManager;
import com.garbelix.operations.migrate.error.GPCException;
import com.garbelix.operations.migrate.error.utils.ExceptionUtils;
import com.garbelix.operations.utils.LogUtils;
import com.garbelix.ops.PaymentClient;
import com.garbelix.ops.PaymentPlatformClient;
import com.garbelix.tsh.pay.bean.GPCGameItem;
import com.garbelix.tsh.pay.bean.GPCPaymentClientPurchase;
import com.garbelix.tsh.pay.bean.GPCPaymentGatewayResult;
import com.garbelix.tsh.pay.bean.GPCProduct;
import com.garbelix.tsh.pay.bean.GPCPurchaseFailureType;
import com.garbelix.tsh.pay.bean.GPCRepaymentItem;
import com.garbelix.tsh.pay.bean.PaymentType;
import com.garbelix.tsh.pay.flow.composing.PaymentItemsLoadingManager;
import com.garbelix.tsh.pay.flow.listener.ILoadItemsListener;
import com.garbelix.tsh.pay.flow.listener.IPurchaseStateListener;
import com.garbelix.tsh.pay.flow.listener.IQueryRepaymentProductsListener;
import com.garbelix.tsh.pay.flow.listener.IRepaymentListener;
import com.garbelix.tsh.pay.flow.purchase.TransactionQuerier;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The encapsulation of payment module.
 */
public class Repayment implements IRepayment, IPurchaseStateListener {

    public static final String TAG = "Repayment";

    public PaymentItemsLoadingManager loadingManager;
    public TransactionQuerier transactionQuerier;
    /**
     * Starts as the default proxy; setRepaymentCompatProxy must be called before initialize to
     * affect the user id, which is read only there.
     */
    public RepaymentCompatProxy compatProxy = new RepaymentDefaultCompatProxy();

    /**
     * Guards against overlapping initialize calls; it is true from initialize until the preparing
     * callback arrives.
     */
    public AtomicBoolean initializing = new AtomicBoolean(false);
    /**
     * Set by the preparing callback whether or not preparing succeeded, so a failed prepare still
     * blocks initialize until destroy resets it.
     */
    public boolean prepared = false;
    public boolean ready = false;
    public IRepaymentListener listener;
    public PaymentPlatformClient platformClient;
    public PaymentClient paymentClient;

    /**
     * Target of this transaction.
     */
    public GPCRepaymentItem repaymentItem;

    @Override
    public void setRepaymentCompatProxy(RepaymentCompatProxy proxy) {
        compatProxy = proxy;
    }

    @Override
    public void destroy() {
        LogUtils.i(TAG, "destroy");
        // Resetting all three flags lets a later initialize pass both of its guards again.
        initializing = new AtomicBoolean(false);
        prepared = false;
        ready = false;
        platformClient = null;

        if (null != paymentClient) {
            paymentClient.release();
            paymentClient = null;
        }

        if (null != loadingManager) {
            loadingManager.destroy();
            loadingManager = null;
        }

        if (null != transactionQuerier) {
            transactionQuerier.destroy();
            transactionQuerier = null;
        }
    }

    @Override
    public void initialize(Activity activity, IRepaymentListener listener) {

        LogUtils.i(TAG, "initialize");

        // prepared rejects repeats once a prepare result has arrived; the compare-and-set below
        // then lets only one caller through while preparation is pending.
        if (prepared) {
            LogUtils.w(TAG, "Do not repeatedly call initialize !");
            return;
        }

        if (!initializing.compareAndSet(false, true)) {
            LogUtils.w(TAG, "Do not call initialize while it is initializing now !");
            return;
        }

        this.listener = listener;
        PaymentType type = PaymentType.GOOGLE_PLAY;
        // The same platform client is shared by the payment client and the loading manager.
        platformClient = new PaymentPlatformClient(type);
        // Read once here, so the id is fixed into both clients for this initialization.
        String userId = compatProxy.getUserId();

        paymentClient = new PaymentClient(activity, type, CompatProxyManager.sharedInstance().getProxy().getGameId(), userId, platformClient);
        loadingManager = new PaymentItemsLoadingManager(activity, type, userId, "android", platformClient);
        transactionQuerier = new TransactionQuerier(activity, type);
        // Passing this makes onGPCPurchasePreparingFinished arrive here; until it does,
        // isAvailable is false and repay fails.
        paymentClient.prepare(this);
    }

    public final boolean isAvailable() {
        // All three must hold: e.g. after a failed prepare, prepared is true and initializing
        // false but ready is false, so repay reports code "220201".
        return ready && !initializing.get() && prepared;
    }

    @Override
    public void repay(GPCRepaymentItem productInfo) {
        LogUtils.i(TAG, "repay");
        if (!isAvailable()) {
            LogUtils.i(TAG, "isAvailable false");
            // listener is the one given to initialize, so repay relies on initialize having been
            // called.
            listener.onRepaymentFailed(ExceptionUtils.instantiatedException("220201", "10"), productInfo);
            return;
        }
        // The purchasing event is sent before the item is stored and the purchase starts; a later
        // repay replaces repaymentItem, so the purchase callbacks below report whichever item was
        // stored last.
        listener.onTransactionPurchasePurchasing(GPCException.noneException(), productInfo);
        this.repaymentItem = productInfo;
        paymentClient.purchase(productInfo.id, null);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.i(TAG, "onActivityResult:" + requestCode);
        // Needs initialize to have created paymentClient.
        return paymentClient.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onGPCPurchasePreparingFinished(GPCException error) {
        LogUtils.i(TAG, "onGPCPurchasePreparingFinished");
        prepared = true;
        // initializing is cleared only here or in destroy, so a prepare that never calls back
        // keeps further initialize calls rejected.
        initializing.set(false);
        if (error.isNone()) {
            ready = true;
        } else {
            ready = false;
            error.printReadableUniqueCode();
        }
    }

    @Override
    public void onGPCPurchaseStartingFinished(GPCException error) {
        LogUtils.i(TAG, "onGPCPurchaseStartingFinished");

        // A start error is reported as a start failure with code "220201".
        if (error.isOccurred()) {
            // Uses the stored repaymentItem, since the start callback carries only the error.
            listener.onRepaymentFailed(ExceptionUtils.instantiatedException("220201", "10"), repaymentItem);
        }
    }

    @Override
    public void onGPCPurchaseSuccessFromPlatfrom(GPCPaymentClientPurchase order) {
        LogUtils.i(TAG, "onGPCPurchaseSuccessFromPlatfrom");
        listener.onTransactionPurchasePurchased(GPCException.noneException(), repaymentItem);
    }

    @Override
    public void onGPCSubscriptionShouldMakeRecurringPaymentsInstead(GPCGameItem paymentItem) {
        // do nothing
    }

    @Override
    public void onGPCPurchaseFinished(GPCException error, GPCPaymentClientPurchase order, GPCPaymentGatewayResult gatewayResult) {
        LogUtils.i(TAG, "onGPCPurchaseFinished");
        if (null != gatewayResult) {
            LogUtils.i(TAG, "GPCPaymentGatewayResult:" + gatewayResult.deliveryState());
        }
        // The incoming error is not forwarded; the listener is told the purchase finished with a
        // none exception, and the gateway result is only logged.
        listener.onTransactionPurchaseFinished(GPCException.noneException(), repaymentItem);
    }

    @Override
    public void OnGPCPurchaseFailedDueToThePendingPurchaseOfTheSameItem(GPCException error, String orderId) {
        LogUtils.i(TAG, "PurchaseFailedDueToThePendingPurchaseOfTheSameItem");
        // A pending purchase of the same item is reported as a purchase failure with code
        // "220205", which RepaymentV3 maps like any non-cancel failure.
        listener.onTransactionPurchaseFailed(ExceptionUtils.instantiatedException("220205", "10"), repaymentItem);
    }

    @Override
    public void onGPCPurchaseFailed(GPCException error, GPCPurchaseFailureType failureType, GPCPaymentClientPurchase order) {
        LogUtils.i(TAG, "onGPCPurchaseFailed");
        error.printReadableUniqueCode();

        // Failure types map to codes: GPC_GATEWAY gives "220204" through onGatewayFailed,
        // IAB_CANCELED gives "220203", and every other type gives "220202", both through
        // onTransactionPurchaseFailed.
        if (failureType == GPCPurchaseFailureType.GPC_GATEWAY) {
            listener.onGatewayFailed(ExceptionUtils.instantiatedException("220204", "10"), repaymentItem);
        } else if (failureType == GPCPurchaseFailureType.IAB_CANCELED) {
            listener.onTransactionPurchaseFailed(ExceptionUtils.instantiatedException("220203", "10"), repaymentItem);
        } else {
            listener.onTransactionPurchaseFailed(ExceptionUtils.instantiatedException("220202", "10"), repaymentItem);
        }
    }

    @Override
    public void queryProducts(IQueryRepaymentProductsListener listener) {
        // 查询商品
        LogUtils.i(TAG, "queryProducts");
        // The querier is captured now, so the lookup uses the one from the current initialization;
        // loadingManager must exist, so initialize must have run.
        ProductQueryListener l = new ProductQueryListener(transactionQuerier, listener);

        loadingManager.loadItems(l);
    }

    /**
     * Chains the two lookups: an item-load error ends the query with an empty list, otherwise a
     * transaction query runs and its orders are matched against the converted products.
     */
    public static class ProductQueryListener implements ILoadItemsListener {

        public IQueryRepaymentProductsListener listener;
        public TransactionQuerier transactionQuerier;

        public ProductQueryListener(TransactionQuerier transactionQuerier, IQueryRepaymentProductsListener listener) {
            this.transactionQuerier = transactionQuerier;
            this.listener = listener;
        }

        public final void queryWithTransactions(final List<GPCGameItem> items) {
            // Products are converted first; with a null listener nothing else happens and no
            // callback is made.
            final List<GPCProduct> products = convertToProducts(items);
            if (null != this.listener) {
                transactionQuerier.queryTransactions(new TransactionQuerier.GPCQueryTransactionListener() {
                    @Override
                    public void onQueriedFinish(GPCException error, List<GPCPaymentClientPurchase> items) {
                        // 查询订单完成
                        LogUtils.i(TAG, "query transactions finish");
                        // The transaction query's own error is dropped; success is reported with
                        // hasTransactions set when any order's SKU matches a product id.
                        listener.onQueried(GPCException.noneException(), hasMatchingPurchase(items, products), products);
                    }
                });
            }

        }

        @Override
        public void onPaymentItemsLoadFinished(GPCException error, List<GPCGameItem> items) {
            LogUtils.i(TAG, "onPaymentItemsLoadFinished");
            if (error.isOccurred()) {
                // On a load error no transaction query is made and hasTransactions is false, which
                // RepaymentV3 turns into code 100102.
                listener.onQueried(error, false, new ArrayList<GPCProduct>());
            } else {
                queryWithTransactions(items);
            }
        }

        /**
         * Checks whether there are orders corresponding to products
         */
        public final boolean hasMatchingPurchase(List<GPCPaymentClientPurchase> orders, List<GPCProduct> products) {
            // A null or empty list on either side returns false; otherwise the first pair with
            // equal ids returns true, e.g. products 5 and 7 with an order for SKU 7 gives true.
            if (null != orders && orders.size() > 0) {
                if (null != products && products.size() > 0) {
                    for (GPCPaymentClientPurchase order : orders) {
                        for (GPCProduct product : products) {
                            if (TextUtils.equals(product.id, order.getSku())) {
                                LogUtils.i(TAG, "find a order with same order id from orders.");
                                return true;
                            }
                        }
                    }
                }
            }
            return false;
        }


        public final List<GPCProduct> convertToProducts(List<GPCGameItem> items) {
            List<GPCProduct> products = new ArrayList<>();
            if (null != items && items.size() > 0) {
                for (GPCGameItem item : items) {
                    // Only items of category 11 become products; a null or empty input yields an
                    // empty list, never null.
                    if (item.getCategory() == 11) {
                        GPCProduct product = new GPCProduct();
                        // The numeric item id becomes the string id that hasMatchingPurchase
                        // compares against order SKUs.
                        product.id = String.valueOf(item.getId());
                        product.price = item.getPurchase().getThirdPlatformOriginalCurrencyPrice();
                        product.currencySymbol = "";
                        product.currencyCode = item.getPurchase().getThirdPlatformPriceCurrencyCode();
                        product.priceAmountMicros = item.getPurchase().getGooglePlayPriceAmountMicros();
                        products.add(product);
                    }
                }
            }

            return products;
        }
    }

}
