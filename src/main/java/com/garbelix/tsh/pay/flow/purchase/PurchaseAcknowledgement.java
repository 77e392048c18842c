/*
 * Acknowledges a purchase through its own PaymentClientProxy and reduces the proxy's GPCException
 * outcome to a boolean for the caller's GPCAcknowledgePurchaseListener. The constructor builds the
 * proxy and at once starts its initialization, with this object as the init listener.
 * onInitialized keeps no state, so nothing here waits for initialization before
 * acknowledgePurchase is called. destroy releases the proxy once the caller is done with it.
 */
package com.garbelix.tsh.pay.flow.purchase;

import android.app.Activity;

import com.garbelix.operations.migrate.error.GPCException;
import com.garbelix.operations.utils.LogUtils;
import com.garbelix.ops.PaymentClientProxy;
import com.garbelix.tsh.pay.bean.GPCPaymentClientPurchase;
import com.garbelix.tsh.pay.bean.PaymentType;
import com.garbelix.tsh.pay.flow.client.listener.PaymentClientAcknowledgePurchaseListener;
import com.garbelix.tsh.pay.flow.client.listener.PaymentClientInitializeListener;

public class PurchaseAcknowledgement implements PaymentClientInitializeListener {

    public static final String LOG_TAG = "PurchaseConsumer";

    public PaymentClientProxy paymentClient;

    public PurchaseAcknowledgement(Activity activity, PaymentType paymentType) {
        paymentClient = new PaymentClientProxy(activity, paymentType);
        paymentClient.init(this);
    }

    @Override
    public void onInitialized(GPCException initializeException) {
        //Nothing to do
    }

    public void acknowledgePurchase(GPCPaymentClientPurchase targetPurchase, String roleId, final GPCAcknowledgePurchaseListener listener) {
        paymentClient.acknowledgePurchase(targetPurchase, roleId, new PaymentClientAcknowledgePurchaseListener() {
            @Override
            public void onAcknowledgeFinished(GPCException exception) {
                // Success is exactly isNone(), and every other outcome reports false. The
                // exception object is dereferenced without a check, so the proxy must always pass
                // a non-null one.
                if (exception.isNone()) {
                    listener.onAcknowledgeFinished(true);
                } else {
                    listener.onAcknowledgeFinished(false);
                }
            }
        });
    }

    public void destroy(){
        if(paymentClient != null){
            LogUtils.i(LOG_TAG, "PurchaseAcknowledgement destroy:" + paymentClient);
            paymentClient.destroy();
        }
    }

    public interface GPCAcknowledgePurchaseListener {
        void onAcknowledgeFinished(boolean purchaseAcknowledged);
    }
}
