/*
 * Sends payment diagnostics to SDKEventHelper.sdkLog as text. Each message starts with the payment
 * type name in brackets, followed by sections wrapped in ### markers. logEvent builds one message
 * from an optional purchase and optional supplement text. logQueryResult writes a whole list of
 * queried purchases and keeps the last logged list in the shared static cachedPurchases, so it can
 * skip repeats. Exceptions while building or sending are caught and logged under TAG rather than
 * thrown.
 */
package com.garbelix.sdk.payment;

import android.text.TextUtils;

import com.garbelix.sdk.GPCSDKConstant;
import com.garbelix.sdk.payment.bean.GPCPaymentClientPurchase;
import com.garbelix.sdk.utils.common.eventcollection.SDKEventHelper;
import com.garbelix.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class PurchaseEventLogger {

    public static final String TAG = "QueryPurchasesEventLogH";
    /**
     * Last list logged by logQueryResult, shared by all callers and empty at start, so a first
     * result that is null or empty is not logged.
     */
    public static List<GPCPaymentClientPurchase> cachedPurchases = new ArrayList<>();

    public static void logEvent(String eventName, GPCSDKConstant.PaymentType type) {
        // Passing an empty supplement means the message gets no supplement section, only the
        // bracketed type name.
        logEvent(eventName, type, null, "");
    }

    public static void logEvent(String eventName, GPCSDKConstant.PaymentType type, GPCPaymentClientPurchase purchase) {
        logEvent(eventName, type, purchase, "");
    }

    public static void logEvent(String eventName, GPCSDKConstant.PaymentType type, GPCPaymentClientPurchase purchase, String supplementStr) {
        try {
            StringBuilder msgBuilder = new StringBuilder();
            msgBuilder.append("[")
                    .append(type.getName())
                    .append("]");
            if(purchase != null) {
                msgBuilder.append("###")
                        .append(purchase.toAllString())
                        .append("###");
            }
            if(!TextUtils.isEmpty(supplementStr)) {
                msgBuilder.append("###")
                        .append(supplementStr)
                        .append("###");
            }

            SDKEventHelper.Companion.sdkLog(eventName, msgBuilder.toString());
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
    }

    /**
     * 记录计时查询结果
     */
    public static void logQueryResult(GPCSDKConstant.PaymentType type, List<GPCPaymentClientPurchase> purchases) {
        try {
            // A null list counts as empty, so it is compared against the cached size like any
            // other result.
            if(purchases == null) {
                purchases = new ArrayList<>();
            }

            // Only the counts are compared. With two cached purchases, a new result of two
            // different purchases logs nothing and leaves the cache as it was.
            if(purchases.size() == cachedPurchases.size()) {
                return;
            }

            StringBuilder msgBuilder = new StringBuilder();
            msgBuilder.append("[")
                    .append(type.getName())
                    .append("]");
            for(int i = 0; i < purchases.size(); i++) {
                msgBuilder.append("###")
                        .append("[")
                        .append(i)
                        .append("]")
                        .append(purchases.get(i).toAllString())
                        .append("###");
            }
            SDKEventHelper.Companion.sdkLog("payment.timer.purchase.query.result", msgBuilder.toString());

            // The cache is replaced only after sdkLog returns, so if sending throws, the old list
            // stays for the next comparison.
            cachedPurchases.clear();
            cachedPurchases.addAll(purchases);
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
    }
}
