/*
 * Consumes a purchase through a PaymentClientProxy and reports the purchase with a success flag.
 * The constructor creates the proxy for the payment type and calls init only when its client is
 * the Google or RuStore client, ignoring the initialization callback. consume hands the caller's
 * listener an adapter that turns the client's exception into a boolean. destroy releases the proxy
 * when the consumer is no longer needed.
 */
package com.garbelix.sdk.payment.flow.purchase;

import android.app.Activity;

import com.garbelix.sdk.GPCSDKConstant;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.payment.GooglePaymentClient;
import com.garbelix.sdk.payment.bean.GPCPaymentClientPurchase;
import com.garbelix.sdk.payment.bean.GPCPaymentInitParams;
import com.garbelix.sdk.payment.flow.client.PaymentClientProxy;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientConsumePurchaseListener;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientInitializeListener;
import com.garbelix.sdk.payment.flow.client.rustore.RustoreBillingPaymentClient;
import com.garbelix.util.LogUtils;

public class GPCPurchaseConsumer implements PaymentClientInitializeListener {

    public static final String TAG = "PurchaseConsumer";
    public PaymentClientProxy proxy;

    public GPCPurchaseConsumer(Activity activity, GPCPaymentInitParams params, GPCSDKConstant.PaymentType paymentType){
        proxy = new PaymentClientProxy(activity, paymentType);
        // Clients of other types are not initialized here.
        if(proxy.getPaymentClient() instanceof GooglePaymentClient){
            proxy.init(params, this);
        }else if(proxy.getPaymentClient() instanceof RustoreBillingPaymentClient){
            proxy.init(params, this);
        }
    }

    public void consume(GPCPaymentClientPurchase purchase, String developerPayload, GPCConsumePurchaseListener listener){
        // The purchase given to the caller's listener is the one returned by the client callback,
        // not necessarily the argument passed in.
        proxy.consume(purchase, developerPayload, new PaymentClientConsumePurchaseListener() {
            @Override
            public void onConsumeFinished(GPCException exception, GPCPaymentClientPurchase purchase) {
                // A none exception maps to true, anything else to false; the exception itself is
                // dropped.
                if(exception.isNone()){
                    listener.onConsumeFinished(purchase, true);
                }else{
                    listener.onConsumeFinished(purchase, false);
                }
            }
        });
    }

    public void destroy() {
        if(null != proxy){
            LogUtils.i(TAG, "PurchaseConsumer destroy:"+proxy);
            proxy.destroy();
        }
    }

    /**
     * The init outcome is not used, so a failed initialization shows up only if consume later
     * fails.
     */
    @Override
    public void onInitialized(GPCException exception) {
        //do nothing
    }

    public interface GPCConsumePurchaseListener{
        public void onConsumeFinished(GPCPaymentClientPurchase purchase, boolean success);
    }
}
