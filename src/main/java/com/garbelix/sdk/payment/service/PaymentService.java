package com.garbelix.sdk.payment.service;

import androidx.annotation.NonNull;

import com.garbelix.sdk.payment.bean.GPCPurchaseRestriction;
import com.garbelix.sdk.payment.listener.GPCPaymentAntiAddictionResultListener;
import com.garbelix.sdk.payment.listener.GPCPaymentLimitStateListener;
import com.garbelix.sdk.payment.listener.PaymentAdvanceOrderDataListener;
import com.garbelix.sdk.payment.listener.PaymentItemsAndUserLimitListener;
import com.garbelix.sdk.payment.listener.PaymentItemsOrdersSerialListener;
import com.garbelix.sdk.payment.listener.PaymentLimitStateWithPriorityListener;
import com.garbelix.sdk.payment.listener.PaymentOrdersNoListener;
import com.garbelix.sdk.payment.listener.PaymentQRPayListener;
import com.garbelix.sdk.payment.listener.PaymentQRWaitingForPayListener;
import com.garbelix.sdk.payment.service.listener.ApprovalAppNotifyListener;

/**
 * Contract for the SDK's payment back-end calls: each method reports its outcome through the
 * listener passed last, not through a return value.
 */
public interface PaymentService {

    /**
     * Limit check driven by a single order price plus an urgency level; the overload below
     * replaces those two values with a GPCPurchaseRestriction and reports through a priority-aware
     * listener.
     */
    void requestLimitState(String serverId, String characterId, int maximumAge, int urgencyLevels,
                           float orderPrice, String priceCurrencyCode, @NonNull final GPCPaymentLimitStateListener listener);


    /**
     * @param priceCurrencyCode
     * @param listener
     */
    void requestLimitState(String serverId, String characterId, int maximumAge,
                           @NonNull GPCPurchaseRestriction restriction, String priceCurrencyCode, @NonNull final PaymentLimitStateWithPriorityListener listener);

    /**
     * @param orderID
     * @param flag
     * @param listener
     */
    void loadItemsAndUserLimit(@NonNull String serverID, @NonNull String language, String orderID,
                               boolean flag, final PaymentItemsAndUserLimitListener listener);

    /**
     * @param orderId
     * @param productId
     * @param productName
     * @param productDesc
     * @param price
     * @param userId
     * @param listener
     */
    void getWeChatOrder(@NonNull String orderId, @NonNull String productId,
                        @NonNull String productName, @NonNull String productDesc,
                        @NonNull String price, @NonNull String userId,
                        final PaymentAdvanceOrderDataListener listener);

    /**
     * @param orderId
     * @param productId
     * @param productName
     * @param price
     * @param listener
     */
    void getRustoreOrder(@NonNull String orderId, @NonNull String productId,
                         @NonNull String productName, @NonNull String price,
                         final PaymentItemsOrdersSerialListener listener);

    /**
     * @param orderId
     * @param productId
     * @param productName
     * @param productDesc
     * @param price
     * @param userId
     * @param extraInfo
     * @param listener
     */
    void getAlipayOrder(@NonNull String orderId, @NonNull String productId,
                        @NonNull String productName, @NonNull String productDesc,
                        @NonNull String price, @NonNull String userId,
                        @NonNull String extraInfo,
                        final PaymentOrdersNoListener listener);

    /**
     * @param orderId
     * @param productId
     * @param price
     * @param listener
     */
    void getSamsungOrdersSerialNumber(@NonNull String orderId, @NonNull String productId,
                                      @NonNull String price,
                                      final PaymentItemsOrdersSerialListener listener);

    /**
     * QR Code Scanning Payment API Specifications
     *
     * @param orderNo
     * @param timeout
     * @param listener
     */
    void getWeChatWaitingForQRPay(@NonNull String orderNo, int timeout, final PaymentQRWaitingForPayListener listener);

    /**
     * @param orderNo
     * @param productId
     * @param productDesc
     * @param price
     * @param listener
     */
    void getWeChatQRPay(@NonNull String orderNo, @NonNull String productId, @NonNull String productDesc, @NonNull String price,
                        final PaymentQRPayListener listener);

    /**
     * @param orderNo
     * @param productId
     * @param productDesc
     * @param price
     * @param listener
     */
    void getAlipayQRPay(@NonNull String orderNo, @NonNull String productId, @NonNull String productDesc, @NonNull String price,
                        final PaymentQRPayListener listener);

    /**
     * @param orderNo
     * @param timeout
     * @param listener
     */
    void getAlipayWaitingForQRPay(@NonNull String orderNo, int timeout, final PaymentQRWaitingForPayListener listener);

    /**
     * @param serialNo
     * @param productCostLocal
     * @param productNameLocal
     * @param productPurchaseQuantity
     * @param productId
     * @param listener
     */
    void antiAddiction(String serialNo, int productCostLocal,
                       String productNameLocal, double productPurchaseQuantity,
                       double lastMonthPurchaseSum, double lastMonthSubTotal,
                       String productId, GPCPaymentAntiAddictionResultListener listener);

    /**
     * @param serialNo
     * @param orderNo
     * @param productId
     * @param nextTaskStage
     * @param taskStatus
     * @param otherInfo
     * @param listener
     */
    void getApprovalAppNotify(@NonNull final String serialNo, @NonNull final String orderNo,
                              @NonNull final String productId, @NonNull final String nextTaskStage,
                              @NonNull final String taskStatus, @NonNull final String otherInfo,
                              final ApprovalAppNotifyListener listener);

}
