/*
 * Acknowledges a purchase through a PaymentClientProxy and reduces the client's result to a
 * success flag. The constructor builds the proxy for the given payment type and initializes it
 * only when the proxy's client is the Google or RuStore client. The initialization result is not
 * acted on, and nothing here waits for it before acknowledge is called. Call destroy when finished
 * to release the proxy.
 */
package com.garbelix.sdk.payment.flow.purchase;

import android.app.Activity;

import com.garbelix.sdk.GPCSDKConstant;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.payment.GooglePaymentClient;
import com.garbelix.sdk.payment.bean.GPCPaymentClientPurchase;
import com.garbelix.sdk.payment.bean.GPCPaymentInitParams;
import com.garbelix.sdk.payment.flow.client.PaymentClientProxy;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientAcknowledgePurchaseListener;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientInitializeListener;
import com.garbelix.sdk.payment.flow.client.rustore.RustoreBillingPaymentClient;
import com.garbelix.util.LogUtils;

public class GPCPurchaseAcknowledgement implements PaymentClientInitializeListener {

    public static final String TAG = "PurchaseConsumer";
    public PaymentClientProxy proxy;

    public GPCPurchaseAcknowledgement(Activity activity, GPCPaymentInitParams params, GPCSDKConstant.PaymentType paymentType){
        proxy = new PaymentClientProxy(activity, paymentType);
        // For any other client type init is never called and the proxy is used as built.
        if(proxy.getPaymentClient() instanceof GooglePaymentClient){
            proxy.init(params, this);
        }else if(proxy.getPaymentClient() instanceof RustoreBillingPaymentClient){
            proxy.init(params, this);
        }
    }

    public void acknowledge(GPCPaymentClientPurchase purchase, String developerPayload, GPCAcknowledgePurchaseListener listener){
        proxy.acknowledgePurchase(purchase, developerPayload, new PaymentClientAcknowledgePurchaseListener() {
            @Override
            public void onAcknowledgeFinished(GPCException exception) {
                // Only a none exception counts as success; every other exception becomes false,
                // and its details are not passed to the caller's listener.
                if(exception.isNone()){
                    listener.onAcknowledgeFinished(true);
                }else{
                    listener.onAcknowledgeFinished(false);
                }
            }
        });
    }

    public void destroy() {
        // The proxy is assigned in the constructor, so this check only matters if the field is
        // cleared elsewhere.
        if(null != proxy){
            LogUtils.i(TAG, "PurchaseAcknowledgement destroy:"+proxy);
            proxy.destroy();
        }
    }

    @Override
    public void onInitialized(GPCException exception) {
        //do nothing
    }

    public interface GPCAcknowledgePurchaseListener{
        public void onAcknowledgeFinished(boolean success);
    }
}
