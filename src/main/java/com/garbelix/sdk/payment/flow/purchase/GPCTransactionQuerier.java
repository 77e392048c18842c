/*
 * Wraps a PaymentClientProxy for querying purchases. The constructor builds the proxy for the
 * payment type and initializes it only when the client is the Google or RuStore client, ignoring
 * the init result. queryPurchases forwards the client's purchase list to the listener. The
 * exception it forwards is always a new none exception, whatever the client reported. The
 * scheduler creates one querier per start and destroys it on stop.
 */
package com.garbelix.sdk.payment.flow.purchase;

import android.app.Activity;

import com.android.billingclient.api.Purchase;
import com.garbelix.sdk.GPCSDKConstant;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.payment.GooglePaymentClient;
import com.garbelix.sdk.payment.bean.GPCPaymentClientPurchase;
import com.garbelix.sdk.payment.bean.GPCPaymentInitParams;
import com.garbelix.sdk.payment.flow.client.PaymentClientProxy;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientInitializeListener;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientQueryPurchasesListener;
import com.garbelix.sdk.payment.flow.client.rustore.RustoreBillingPaymentClient;
import com.garbelix.util.LogUtils;

import java.util.List;

public class GPCTransactionQuerier implements PaymentClientInitializeListener {

    public static final String TAG = "InventoryQuerier";
    public PaymentClientProxy proxy;

    public GPCTransactionQuerier(Activity activity, GPCPaymentInitParams params, GPCSDKConstant.PaymentType paymentType){
        proxy = new PaymentClientProxy(activity, paymentType);
        // Other client types skip init and are queried as constructed.
        if(proxy.getPaymentClient() instanceof GooglePaymentClient){
            proxy.init(params, this);
        }else if(proxy.getPaymentClient() instanceof RustoreBillingPaymentClient){
            proxy.init(params, this);
        }
    }

    public interface GPCQueryTransactionListener{
        void onQueriedFinish(GPCException exception, List<GPCPaymentClientPurchase> purchaseList);
    }

    /**
     * Holder pairing a billing library Purchase with a product id string.
     */
    public class PurchaseEntry {
        public Purchase purchase;

        public String productId;
    }


    public void queryPurchases(final GPCQueryTransactionListener listener){
        proxy.queryPurchases(new PaymentClientQueryPurchasesListener() {
            @Override
            public void onQueryPurchasesFinished(GPCException exception, List<GPCPaymentClientPurchase> paymentClientPurchaseList) {
                LogUtils.d(TAG, "paymentClient.queryPurchases ===================");
                // The client's exception parameter is not forwarded; the list is passed on as the
                // same reference.
                listener.onQueriedFinish(GPCException.noneException(), paymentClientPurchaseList);
            }
        });

    }

    /**
     * Releases the proxy; GPCQueryPurchasesScheduler.stop calls this.
     */
    public void destroy(){
        if(null != proxy){
            LogUtils.i(TAG, "TransactionQuerier destroy:"+proxy);
            proxy.destroy();
        }
    }

    @Override
    public void onInitialized(GPCException exception) {
        //do nothing
    }
}
