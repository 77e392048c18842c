/*
 * Wraps a PaymentClientProxy to query existing purchases and hand the list to a
 * GPCQueryTransactionListener. QueryPurchasesScheduler's timer task calls it on each poll. The
 * proxy is created and initialized in the constructor, with this object as the init listener.
 * onInitialized only logs the outcome, so queryTransactions does not check whether initialization
 * succeeded. destroy releases the proxy.
 */
package com.garbelix.tsh.pay.flow.purchase;

import android.app.Activity;

import com.garbelix.operations.migrate.error.GPCException;
import com.garbelix.operations.utils.LogUtils;
import com.garbelix.ops.PaymentClientProxy;
import com.garbelix.tsh.pay.bean.GPCPaymentClientPurchase;
import com.garbelix.tsh.pay.bean.PaymentType;
import com.garbelix.tsh.pay.flow.client.listener.PaymentClientInitializeListener;
import com.garbelix.tsh.pay.flow.client.listener.PaymentClientQueryPurchasesListener;

import java.util.List;

public class TransactionQuerier implements PaymentClientInitializeListener {

    public static final String LOG_TAG = "InventoryQuerier";

    public PaymentClientProxy paymentClient;

    public TransactionQuerier(Activity activity, PaymentType paymentType) {
        paymentClient = new PaymentClientProxy(activity, paymentType);
        paymentClient.init(this);
    }

    public void queryTransactions(final GPCQueryTransactionListener listener){
        // Each call issues one proxy query, and the purchases list from its callback is handed to
        // the listener as received.
        paymentClient.queryPurchases(new PaymentClientQueryPurchasesListener() {
            @Override
            public void onQueryPurchasesFinished(GPCException queryException, List<GPCPaymentClientPurchase> purchases) {
                LogUtils.d(LOG_TAG, "paymentClient.queryPurchases ===================");
                listener.onQueriedFinish(GPCException.noneException(), purchases);
            }
        });
    }

    @Override
    public void onInitialized(final GPCException initializeException) {
        // isOccurred() marks a failed init. The result is only logged and is not stored.
        if (initializeException.isOccurred()) {
            LogUtils.e(LOG_TAG, "PaymentClientProxy init failed: " + initializeException);
        } else {
            LogUtils.d(LOG_TAG, "PaymentClientProxy init success");
        }
    }

    public void destroy(){
        if(paymentClient != null){
            LogUtils.i(LOG_TAG, "TransactionQuerier destroy:" + paymentClient);
            paymentClient.destroy();
        }
    }

    public interface GPCQueryTransactionListener {
        void onQueriedFinish(GPCException queryException, List<GPCPaymentClientPurchase> purchaseList);
    }
}
