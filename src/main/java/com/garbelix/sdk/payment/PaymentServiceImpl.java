/*
 * Implements the payment service by sending every request through call(). call() builds a gateway
 * request, passes it to the module's service call, and unwraps the reply envelope into a
 * GPCException and a JSON data object. Each public method packs its arguments with values(), picks
 * GET or POST, and adapts the data for its listener. The listener gets a single field, the whole
 * data text through TextListener, or a result bean. loadItemsAndUserLimit chains two requests, and
 * the QR code methods answer at once without sending any request.
 */
package com.garbelix.sdk.payment;

import com.garbelix.sdk.GPCSDKConstant;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.payment.bean.GPCGameItem;
import com.garbelix.sdk.payment.bean.GPCPaymentClientPurchase;
import com.garbelix.sdk.payment.bean.GPCPaymentGatewayResult;
import com.garbelix.sdk.payment.bean.GPCPaymentPurchaseLimitation;
import com.garbelix.sdk.payment.bean.GPCPurchaseRestriction;
import com.garbelix.sdk.payment.flow.composing.BasePaymentCardsLoader;
import com.garbelix.sdk.payment.listener.GPCPaymentAntiAddictionResultListener;
import com.garbelix.sdk.payment.listener.GPCPaymentLimitStateListener;
import com.garbelix.sdk.payment.listener.PaymentAdvanceOrderDataListener;
import com.garbelix.sdk.payment.listener.PaymentItemsAndUserLimitListener;
import com.garbelix.sdk.payment.listener.PaymentItemsOrdersSerialListener;
import com.garbelix.sdk.payment.listener.PaymentLimitStateWithPriorityListener;
import com.garbelix.sdk.payment.listener.PaymentOrdersNoListener;
import com.garbelix.sdk.payment.listener.PaymentQRPayListener;
import com.garbelix.sdk.payment.listener.PaymentQRWaitingForPayListener;
import com.garbelix.sdk.payment.service.PaymentService;
import com.garbelix.sdk.payment.service.PurchaseService;
import com.garbelix.sdk.payment.service.listener.ApprovalAppNotifyListener;
import com.garbelix.sdk.service.request.cgi.GPCServiceRequest;
import com.garbelix.sdk.service.request.cgi.builder.GPCServiceRequestAGBuilder;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The payment server's calls, through the API gateway (the paths the operations SDK lists too).
 * Every answer is {"error":{"code":0},"data":{...}}: a transport failure keeps the service call's
 * code (4000, 6000 ...), a code other than 0 becomes the exception's code, an answer that cannot be
 * read is 5001.
 */
public class PaymentServiceImpl implements PaymentService {

    public static final String TAG = "PaymentService";

    public static final String PAY_HUB_GET_CARD_LIST = "/pay/hub/get_card_list";
    public static final String PAY_HUB_GET_USER_LIMIT = "/pay/hub/get_user_limit";
    public static final String PAY_HUB_ANTI_ADDICTION = "/pay/hub/anti_addiction";
    public static final String PAY_GATEWAY_APPROVAL_APP_NOTIFY = "/pay/gateway/approval/app/notify";

    /**
     * Receives the "data" object of an answer; data is null when exception occurred.
     */
    interface DataListener {
        void onData(GPCException exception, JSONObject data);
    }

    /**
     * Receives the "data" object as JSON text (null when exception occurred).
     */
    abstract static class TextListener implements DataListener {
        @Override
        public void onData(GPCException exception, JSONObject data) {
            // On success this text is at least "{}", because call() always passes an object then;
            // on failure it is null.
            onText(exception, data == null ? null : data.toString());
        }

        abstract void onText(GPCException exception, String data);
    }

    /**
     * Reads the arguments as key, value, key, value. A key whose value is null is left out, and a
     * trailing key with no value is ignored, e.g. values("a", "1", "b", null, "c") gives {a=1}.
     */
    static HashMap<String, String> values(String... keysAndValues) {
        HashMap<String, String> values = new HashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            if (keysAndValues[i + 1] != null) {
                values.put(keysAndValues[i], keysAndValues[i + 1]);
            }
        }
        return values;
    }

    /**
     * GET sends the values as query parameters, POST as a form.
     */
    static void call(GPCServiceRequest.RequestMethod method, String path, HashMap<String, String> values, final DataListener listener) {
        // Every request gets the same finish listener, so all answers go through the same envelope
        // handling.
        GPCServiceRequest.Builder builder = new GPCServiceRequestAGBuilder(path)
                .method(method)
                .requestFinishListener(new GPCServiceRequest.GPCServiceRequestFinishListener() {
                    @Override
                    public void onFinished(GPCException exception, String response) {
                        LogUtils.d(TAG, "response:" + response);
                        // A transport failure is passed on unchanged, and the response is not
                        // read.
                        if (exception.isOccurred()) {
                            listener.onData(exception, null);
                            return;
                        }
                        JSONObject data;
                        int code;
                        try {
                            JSONObject json = new JSONObject(response);
                            // A missing "error" object or "code" throws and is reported the same
                            // way as unreadable JSON; a missing "data" object is allowed.
                            code = json.getJSONObject("error").getInt("code");
                            data = json.optJSONObject("data");
                        } catch (Exception e) {
                            LogUtils.e(TAG, "", e);
                            listener.onData(GPCException.exception("5001", "20"), null);
                            return;
                        }
                        if (code != 0) {
                            // The server's code becomes the exception code as text, e.g.
                            // {"error":{"code":1002}} gives code "1002", and no data is passed.
                            listener.onData(GPCException.exception(code + "", "20"), null);
                        } else {
                            // Success always hands over a non-null object, so listeners can read
                            // fields without a null check; an answer without "data" gives an empty
                            // object.
                            listener.onData(GPCException.noneException(), data != null ? data : new JSONObject());
                        }
                    }
                });
        // Only GET puts the values in the query; POST and any other method send them as the body.
        if (method == GPCServiceRequest.RequestMethod.GET) {
            builder.parameters(values);
        } else {
            builder.body(values);
        }
        // The built request goes to the module factory's service call, and its answer comes back
        // later through the finish listener above.
        ModulesManager.serviceFactory().getServiceCall().call(builder.build());
    }

    /**
     * The gateway's name of a store: "android" for Google Play, else the payment type's name.
     */
    static String channelOf(GPCSDKConstant.PaymentType paymentType) {
        return paymentType == GPCSDKConstant.PaymentType.GOOGLE_PLAY ? GPCSDKConstant.ProductsChannel.Android : paymentType.getName();
    }

    /**
     * Sends the store's purchase (its JSON and signature) with the developer payload; the answer's
     * "state" is the delivery state.
     */
    static void notifyGateway(String path, GPCPaymentClientPurchase purchase, String developerPayload,
                              final PurchaseService.GatewayListener listener) {
        // Null fields, such as a purchase with no order id, are left out of the form instead of
        // being sent empty.
        call(GPCServiceRequest.RequestMethod.POST, path, values(
                "order_id", purchase.getOrderId(),
                "product_id", purchase.getSku(),
                "purchase_data", purchase.getOriginalJson(),
                "signature", purchase.getSignature(),
                "payload", developerPayload), new DataListener() {
            @Override
            public void onData(GPCException exception, JSONObject data) {
                // A missing "state" is read as 0, and the raw data text is kept alongside it.
                listener.onGatewayFinished(exception, data == null ? null
                        : new GPCPaymentGatewayResult(data.optInt("state"), data.toString()));
            }
        });
    }

    /**
     * The items ("items", read by GPCGameItem.createFromJsonV2, in maintenance mode when
     * "maintain" is true) and then the user's limit ("limit", a GPCPaymentPurchaseLimitation).
     */
    @Override
    public void loadItemsAndUserLimit(String serverID, String language, String orderID, boolean flag,
                                      final PaymentItemsAndUserLimitListener listener) {
        // Built once and reused for the user-limit request, so both calls send the same server,
        // language, order and flag; the flag is sent as "1" or "0".
        final HashMap<String, String> values = values("server_id", serverID, "language", language, "order_id", orderID,
                "flag", flag ? "1" : "0");
        call(GPCServiceRequest.RequestMethod.GET, PAY_HUB_GET_CARD_LIST, values, new DataListener() {
            @Override
            public void onData(GPCException exception, JSONObject data) {
                if (exception.isOccurred()) {
                    listener.onPaymentItemsLoadFinished(exception, null);
                    return;
                }
                final ArrayList<GPCGameItem> items = new ArrayList<>();
                final ArrayList<GPCGameItem> subItems = new ArrayList<>();
                try {
                    // A missing "items" array throws and ends the load with code 5001 before the
                    // limit is requested.
                    JSONArray list = data.getJSONArray("items");
                    for (int i = 0; i < list.length(); i++) {
                        // The maintenance flag comes from the data object, not from each item, so
                        // it applies to every item; auto-renewable subscriptions go to subItems
                        // and every other type goes to items.
                        GPCGameItem item = GPCGameItem.createFromJsonV2(list.getJSONObject(i), data.optBoolean("maintain"));
                        (item.getType() == GPCGameItem.Type.AUTO_RENEWABLE_SUBSCRIPTION ? subItems : items).add(item);
                    }
                } catch (JSONException e) {
                    LogUtils.e(TAG, "", e);
                    listener.onPaymentItemsLoadFinished(GPCException.exception("5001", "20"), null);
                    return;
                }
                // The limit request starts only after every item has been parsed; if it fails, the
                // whole load fails and the parsed items are discarded.
                call(GPCServiceRequest.RequestMethod.GET, PAY_HUB_GET_USER_LIMIT, values, new DataListener() {
                    @Override
                    public void onData(GPCException exception, JSONObject data) {
                        // The Result constructor takes subscriptions first, and a missing "limit"
                        // falls back to the value of the none limitation.
                        listener.onPaymentItemsLoadFinished(exception, exception.isOccurred() ? null : new BasePaymentCardsLoader.Result(
                                subItems, items, data.optInt("limit", GPCPaymentPurchaseLimitation.GPCPaymentPurchaseLimitationNone.getValue())));
                    }
                });
            }
        });
    }

    @Override
    public void requestLimitState(String serverId, String characterId, int maximumAge, int urgencyLevels, float orderPrice,
                                  String priceCurrencyCode, final GPCPaymentLimitStateListener listener) {
        // Numbers are sent as their decimal text, e.g. an orderPrice of 4.99f is sent as "4.99".
        call(GPCServiceRequest.RequestMethod.GET, PAY_HUB_GET_USER_LIMIT, values("server_id", serverId, "character_id", characterId,
                "maximum_age", "" + maximumAge, "urgency_levels", "" + urgencyLevels, "order_price", "" + orderPrice,
                "price_currency_code", priceCurrencyCode), new TextListener() {
            @Override
            void onText(GPCException exception, String data) {
                listener.onLimitStateResult(exception, data);
            }
        });
    }

    @Override
    public void requestLimitState(String serverId, String characterId, int maximumAge, GPCPurchaseRestriction restriction,
                                  String priceCurrencyCode, final PaymentLimitStateWithPriorityListener listener) {
        // Sends server, character, age and currency to the same user-limit path as the other
        // overload, and the listener gets the whole data text.
        call(GPCServiceRequest.RequestMethod.GET, PAY_HUB_GET_USER_LIMIT, values("server_id", serverId, "character_id", characterId,
                "maximum_age", "" + maximumAge, "price_currency_code", priceCurrencyCode), new TextListener() {
            @Override
            void onText(GPCException exception, String data) {
                listener.onLimitStateResult(exception, data);
            }
        });
    }

    @Override
    public void getWeChatOrder(String orderId, String productId, String productName, String productDesc, String price, String userId,
                               final PaymentAdvanceOrderDataListener listener) {
        // The data object is handed over as JSON text, whatever fields it holds.
        call(GPCServiceRequest.RequestMethod.POST, "/pay/gateway/wechat/app/create", values("order_id", orderId,
                "product_id", productId, "product_name", productName, "product_desc", productDesc, "price", price,
                "user_id", userId), new TextListener() {
            @Override
            void onText(GPCException exception, String data) {
                listener.onAdvanceOrderData(exception, data);
            }
        });
    }

    /**
     * RuStore's client calls this with the user id, the game id, the SKU and the developer payload;
     * the answer's "serial" is the order the purchase is made under.
     */
    @Override
    public void getRustoreOrder(String userId, String gameId, String productId, String developerPayload,
                                final PaymentItemsOrdersSerialListener listener) {
        call(GPCServiceRequest.RequestMethod.POST, "/pay/gateway/rustore/app/create", values("user_id", userId,
                "game_id", gameId, "product_id", productId, "payload", developerPayload), new DataListener() {
            @Override
            public void onData(GPCException exception, JSONObject data) {
                // A failure gives null, and a data object without "serial" gives the empty string,
                // the default of optString.
                listener.onPaymentItemsOrdersSerialFinished(exception, data == null ? null : data.optString("serial"));
            }
        });
    }

    @Override
    public void getAlipayOrder(String orderId, String productId, String productName, String productDesc, String price, String userId,
                               String extraInfo, final PaymentOrdersNoListener listener) {
        // Passing extraInfo as null leaves "extra_info" out of the form completely.
        call(GPCServiceRequest.RequestMethod.POST, "/pay/gateway/alipay/app/create", values("order_id", orderId,
                "product_id", productId, "product_name", productName, "product_desc", productDesc, "price", price,
                "user_id", userId, "extra_info", extraInfo), new TextListener() {
            @Override
            void onText(GPCException exception, String data) {
                listener.onOrdersNo(exception, data);
            }
        });
    }

    @Override
    public void getSamsungOrdersSerialNumber(String orderId, String productId, String price,
                                             final PaymentItemsOrdersSerialListener listener) {
        call(GPCServiceRequest.RequestMethod.POST, "/pay/gateway/samsung/app/create", values("order_id", orderId,
                "product_id", productId, "price", price), new DataListener() {
            @Override
            public void onData(GPCException exception, JSONObject data) {
                // Handles the serial the same way as getRustoreOrder: null on failure, the empty
                // string when "serial" is missing.
                listener.onPaymentItemsOrdersSerialFinished(exception, data == null ? null : data.optString("serial"));
            }
        });
    }

    /**
     * The SDK names no server path for QR code payments: they answer 3000 (no such request).
     */
    @Override
    public void getWeChatWaitingForQRPay(String orderNo, int timeout, PaymentQRWaitingForPayListener listener) {
        // No request is made: the listener is called at once, on the calling thread, with a null
        // result; the other three QR methods do the same.
        listener.onWaitingForPay(GPCException.exception("3000", "10"), null);
    }

    @Override
    public void getWeChatQRPay(String orderNo, String productId, String productDesc, String price, PaymentQRPayListener listener) {
        listener.onQRPay(GPCException.exception("3000", "10"), null);
    }

    @Override
    public void getAlipayQRPay(String orderNo, String productId, String productDesc, String price, PaymentQRPayListener listener) {
        listener.onQRPay(GPCException.exception("3000", "10"), null);
    }

    @Override
    public void getAlipayWaitingForQRPay(String orderNo, int timeout, PaymentQRWaitingForPayListener listener) {
        listener.onWaitingForPay(GPCException.exception("3000", "10"), null);
    }

    @Override
    public void antiAddiction(String serialNo, int productCostLocal, String productNameLocal, double productPurchaseQuantity,
                              double lastMonthPurchaseSum, double lastMonthSubTotal, String productId,
                              final GPCPaymentAntiAddictionResultListener listener) {
        // Doubles are sent in Java's text form, so 12.0 is sent as "12.0", not "12"; the int cost
        // is sent as plain digits.
        call(GPCServiceRequest.RequestMethod.POST, PAY_HUB_ANTI_ADDICTION, values("serial_no", serialNo,
                "product_cost_local", "" + productCostLocal, "product_name_local", productNameLocal,
                "product_purchase_quantity", "" + productPurchaseQuantity, "last_month_purchase_sum", "" + lastMonthPurchaseSum,
                "last_month_sub_total", "" + lastMonthSubTotal, "product_id", productId), new TextListener() {
            @Override
            void onText(GPCException exception, String data) {
                listener.onAntiAddictionResult(exception, data);
            }
        });
    }

    @Override
    public void getApprovalAppNotify(String serialNo, String orderNo, String productId, String nextTaskStage, String taskStatus,
                                     String otherInfo, final ApprovalAppNotifyListener listener) {
        // Every argument is optional in the form, because values() leaves out the null ones.
        call(GPCServiceRequest.RequestMethod.POST, PAY_GATEWAY_APPROVAL_APP_NOTIFY, values("serial_no", serialNo,
                "order_no", orderNo, "product_id", productId, "next_task_stage", nextTaskStage, "task_status", taskStatus,
                "other_info", otherInfo), new TextListener() {
            @Override
            void onText(GPCException exception, String data) {
                listener.onApprovalAppNotify(exception, data);
            }
        });
    }
}
