/*
 * Wraps a PaymentClientWrapper to look up SKU details for lists of consumable and subscription
 * product ids. The wrapper is created and initialised in the constructor with this class as its
 * init listener. That callback does nothing, so queries here do not wait for initialisation. Each
 * wrapper response leads to one call to the given listener, and release destroys the wrapper when
 * the composer is no longer used.
 */
package com.garbelix.tsh.pay.flow.composing;

import android.app.Activity;

import com.garbelix.operations.migrate.error.GPCException;
import com.garbelix.operations.utils.LogUtils;
import com.garbelix.ops.PaymentClientWrapper;
import com.garbelix.tsh.pay.bean.GPCPaymentClientSkuDetails;
import com.garbelix.tsh.pay.bean.PaymentType;
import com.garbelix.tsh.pay.flow.client.listener.PaymentClientInitializeListener;

import java.util.ArrayList;
import java.util.List;

public class PaymentItemsComposer implements PaymentClientInitializeListener {
    public static final String TAG = "PaymentItemsComposer";

    public interface GPCPaymentCardsComposedListener {
        void onPaymentCardsComposed(GPCException error, List<GPCPaymentClientSkuDetails> paymentItems);
    }

    public PaymentClientWrapper billingClient;
    public PaymentType paymentType;

    public PaymentItemsComposer(Activity activity, PaymentType paymentType) {
        this.paymentType = paymentType;
        billingClient = new PaymentClientWrapper(activity, paymentType);
        billingClient.init(this);
    }

    public void composePaymentCards(List<String> consumableSkuList, List<String> subscriptionSkuList,
                                    GPCPaymentCardsComposedListener listener) {
        querySkuDetails(consumableSkuList, subscriptionSkuList, listener);
    }

    @Override
    public void onInitialized(GPCException error) {

    }

    /**
     * Null lists become empty ones, so the wrapper never receives null. The wrapper takes the
     * subscription list first and the consumable list second.
     */
    public final void querySkuDetails(List<String> consumableSkuList, List<String> subscriptionSkuList,
                                      GPCPaymentCardsComposedListener listener) {
        List<GPCPaymentClientSkuDetails> skuDetailsArray = new ArrayList<>();
        List<String> finalConsumableSkuList = consumableSkuList != null ? consumableSkuList : new ArrayList<String>();
        List<String> finalSubscriptionSkuList =
                subscriptionSkuList != null ? subscriptionSkuList : new ArrayList<String>();

        billingClient.querySkuDetails(finalSubscriptionSkuList, finalConsumableSkuList,
                (responseCode, skuDetailsList) -> {
                    // On error the listener still gets a list, which is empty, never null.
                    if (responseCode.isOccurred()) {
                        LogUtils.e(TAG, responseCode.getMessage(), responseCode);
                        listener.onPaymentCardsComposed(responseCode, skuDetailsArray);
                        return;
                    } else {
                        // A success with a null list is reported as success with an empty list.
                        if (skuDetailsList != null) {
                            LogUtils.i(TAG, "onSkuDetailsResponse skuDetailsList:" + skuDetailsList.size());
                            for (GPCPaymentClientSkuDetails details : skuDetailsList) {
                                skuDetailsArray.add(details);
                            }
                        }
                    }
                    listener.onPaymentCardsComposed(GPCException.noneException(), skuDetailsArray);
                });
    }

    public void release() {
        if (billingClient != null) {
            LogUtils.i(TAG, "PaymentItemsComposer destroy:" + billingClient);
            billingClient.destroy();
        }
    }
}
