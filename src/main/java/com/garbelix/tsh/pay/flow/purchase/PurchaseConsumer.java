/*
 * Consumes a purchase through its own PaymentClientProxy and turns the proxy's GPCException
 * outcome into a boolean for the caller's GPCConsumePurchaseListener. The proxy is created in the
 * constructor and its initialization started there, with this object as the init listener. Since
 * onInitialized records nothing, consumePurchase does not wait for initialization. destroy hands
 * the proxy back for cleanup when the caller is finished.
 */
package com.garbelix.tsh.pay.flow.purchase;

import android.app.Activity;

import com.garbelix.operations.migrate.error.GPCException;
import com.garbelix.operations.utils.LogUtils;
import com.garbelix.ops.PaymentClientProxy;
import com.garbelix.tsh.pay.bean.GPCPaymentClientPurchase;
import com.garbelix.tsh.pay.bean.PaymentType;
import com.garbelix.tsh.pay.flow.client.listener.PaymentClientConsumePurchaseListener;
import com.garbelix.tsh.pay.flow.client.listener.PaymentClientInitializeListener;

public class PurchaseConsumer implements PaymentClientInitializeListener {

    public static final String LOG_TAG = "PurchaseConsumer";

    public PaymentClientProxy paymentClient;

    public PurchaseConsumer(Activity activity, PaymentType paymentType) {
        paymentClient = new PaymentClientProxy(activity, paymentType);
        paymentClient.init(this);
    }

    @Override
    public void onInitialized(GPCException initializeException) {
        //Nothing to do
    }

    public void consumePurchase(GPCPaymentClientPurchase targetPurchase, String roleId, final GPCConsumePurchaseListener listener) {
        paymentClient.consume(targetPurchase, roleId, new PaymentClientConsumePurchaseListener() {
            @Override
            public void onConsumeFinished(GPCException exception, GPCPaymentClientPurchase consumedGPCPurchase) {
                // The consumed purchase from the proxy is forwarded in both branches, so the
                // listener receives it even when consumption failed. Success means isNone() on a
                // non-null exception.
                if (exception.isNone()) {
                    listener.onConsumeFinished(consumedGPCPurchase, true);
                } else {
                    listener.onConsumeFinished(consumedGPCPurchase, false);
                }
            }
        });
    }

    public void destroy(){
        if(paymentClient != null){
            LogUtils.i(LOG_TAG, "PurchaseConsumer destroy:" + paymentClient);
            paymentClient.destroy();
        }
    }

    public interface GPCConsumePurchaseListener {
        void onConsumeFinished(GPCPaymentClientPurchase consumedPurchase, boolean purchaseConsumed);
    }
}
