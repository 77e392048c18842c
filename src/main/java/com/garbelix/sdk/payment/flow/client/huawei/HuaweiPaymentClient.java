/*
 * Adapts the HMS in-app purchase client to the SDK's IGPCPaymentClient interface, turning each
 * asynchronous Task result into a callback on one of the SDK's listener types together with a
 * GPCException. init must run first: it creates iapClient and sets initState, and queryPurchases
 * and querySkuDetails refuse to run until initState is 3, while purchaseFlow and consume call
 * iapClient without checking it. A purchase starts in purchaseFlow, which launches the payment
 * screen and records a PendingPurchase, and ends in onActivityResult, which the host must forward
 * so the result reaches that purchase's listener. Queries run price type 0 (in-app) and then type
 * 2 (subscription) one after the other and merge the results.
 */
package com.garbelix.sdk.payment.flow.client.huawei;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.payment.bean.GPCPaymentClientPurchase;
import com.garbelix.sdk.payment.bean.GPCPaymentClientSkuDetails;
import com.garbelix.sdk.payment.bean.GPCPaymentInitParams;
import com.garbelix.sdk.payment.bean.GPCPaymentPurchaseParams;
import com.garbelix.sdk.payment.flow.client.IGPCPaymentClient;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientAcknowledgePurchaseListener;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientConsumePurchaseListener;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientInitializeListener;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientPurchasedListener;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientQueryPurchasesListener;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientQuerySkuDetailsResponseListener;
import com.garbelix.util.LogUtils;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.iap.util.IapClientHelper;
import com.huawei.hms.support.api.client.Status;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HuaweiPaymentClient implements IGPCPaymentClient {
    public static final String TAG = "HuaweiPaymentClient";
    /**
     * Price type sent to the library for in-app products; the literal 2 is used throughout this
     * class for subscriptions, matching the "subs" purchase type.
     */
    public static final int PRICE_TYPE_IN_APP = 0;

    /**
     * SDK-level error codes, passed to GPCException as decimal strings when the library gives no
     * status code, when client creation throws, or when a query runs before init has succeeded.
     */
    public static final int ERROR_UNKNOWN = 999999;
    public static final int ERROR_INIT_EXCEPTION = 999998;
    public static final int ERROR_NOT_READY = 999997;

    /**
     * Request codes for the screens launched through Status.startResolutionForResult;
     * onActivityResult branches on them, so each must stay distinct from the host activity's own
     * request codes.
     */
    public static final int REQ_CODE_BUY = 19005;
    public static final int REQ_CODE_LOGIN = 19006;
    public static final int REQ_CODE_INIT_LOGIN = 19007;
    public static final int REQ_CODE_BUY_AGREEMENT = 19008;
    public static final int REQ_CODE_INIT_AGREEMENT = 19009;

    /**
     * Static switch read by destroy; while false, destroy leaves the shared instance in place.
     */
    public static boolean destroyable = false;
    /**
     * Set only by init's failure path, so they hold the status of the most recent failed
     * environment check and are shared by every instance.
     */
    public static Status lastStatus;
    public static IapApiException lastApiException;
    /**
     * Cached client returned by getInstance; replaced whenever a different activity asks for it.
     */
    public static HuaweiPaymentClient instance;
    /**
     * Created in init; every library call in this class goes through it, so it is null until init
     * has run.
     */
    public IapClient iapClient;

    public Activity activity;

    /**
     * Only 3 lets queryPurchases and querySkuDetails proceed; init sets it to 2 on entry and to 3
     * or -1 once the environment check or its resolution finishes.
     */
    public int initState = 1;//1=not_ready(default), 2=started, -1=failed, 3=succeed
    /**
     * Static flag returned by isAvailable; nothing in this class changes it.
     */
    public static boolean available = true;
    /**
     * When true, init launches the login or agreement screen for the two recoverable environment
     * errors; by default it is false and init simply reports success.
     */
    public static boolean resolutionEnabled = false;

    /**
     * Kept so the init login or agreement screen result, which arrives later in onActivityResult,
     * can be reported to the same listener.
     */
    public PaymentClientInitializeListener initListener;
    /**
     * Context of a purchase whose payment screen has been launched, kept until onActivityResult
     * can hand its result to the listener and tag it with the purchase type.
     */
    public static class PendingPurchase {
        public String extra;
        public String sku;
        public String purchaseType;
        public String developerPayload;
        public PaymentClientPurchasedListener listener;
    }

    /**
     * The most recently launched purchase, used as fallback when the SKU in a returned result has
     * no entry in pendingPurchases; it is never cleared.
     */
    public PendingPurchase pendingPurchase;
    /**
     * Keyed by SKU, so starting a second purchase of the same SKU before the first returns
     * replaces the first entry; entries are removed when their result arrives.
     */
    public Map<String, PendingPurchase> pendingPurchases = new HashMap<>();

    public HuaweiPaymentClient(Activity activity) {
        this.activity = activity;
    }

    /**
     * Reuses the cached client only for the same Activity object; a call with a different activity
     * creates a fresh client, losing the previous one's iapClient, initState and pending
     * purchases.
     */
    public static HuaweiPaymentClient getInstance(Activity activity) {
        if (null == instance || instance.activity != activity) {
            instance = new HuaweiPaymentClient(activity);
        }
        return instance;
    }

    @Override
    public void init(final GPCPaymentInitParams params, final PaymentClientInitializeListener listener) {
        LogUtils.d(TAG, "init");
        // Marks init as started so queries made before the environment check completes are refused
        // as not ready.
        initState = 2;
        initListener = listener;
        try {
            iapClient = Iap.getIapClient(activity);
            Task<IsEnvReadyResult> task = iapClient.isEnvReady();
            task.addOnSuccessListener(new OnSuccessListener<IsEnvReadyResult>() {
                    @Override
                    public void onSuccess(IsEnvReadyResult result) {
                        LogUtils.i(TAG, "isEnvReady, success");
                        LogUtils.i(TAG, "init success");
                        LogUtils.i(TAG, "getCountry:" + result.getCountry());
                        LogUtils.i(TAG, "getCarrierId:" + result.getCarrierId());
                        LogUtils.i(TAG, "getReturnCode:" + result.getReturnCode());
                        // Obtain the execution result.
                        initState = 3;
                        listener.onInitialized(GPCException.noneException());
                    }})
            .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        LogUtils.e(TAG, "isEnvReady, failed", e);
                        if (e instanceof IapApiException) {
                            IapApiException iape = (IapApiException)e;
                            // Saved in static fields so other code can inspect the last failure
                            // after the callback has returned.
                            lastApiException = iape;
                            lastStatus = iape.getStatus();
                            // Not logged in and agreement not accepted are treated as recoverable:
                            // init still succeeds, and the user can be prompted later during a
                            // purchase.
                            if (60050 == iape.getStatusCode()) {
                                LogUtils.i(TAG, "user not login");
                                if (resolutionEnabled) {
                                    startResolution(iape.getStatus(), REQ_CODE_INIT_LOGIN);
                                }
                                initState = 3;
                                listener.onInitialized(GPCException.noneException());
                            }else if (60055 == iape.getStatusCode()) {
                                LogUtils.i(TAG, "user not accept agreement");
                                if (resolutionEnabled) {
                                    startResolution(iape.getStatus(), REQ_CODE_INIT_AGREEMENT);
                                }
                                initState = 3;
                                listener.onInitialized(GPCException.noneException());
                            } else {
                                initState = -1;
                                final int errorCode = getErrorCode(e);
                                listener.onInitialized(GPCException.exception(errorCode + ""));
                            }
                        }else if (e instanceof ApiException) {
                            ApiException apiException = (ApiException) e;
                            int statusCode = apiException.getStatusCode();
                            String errorMsg = apiException.getStatusMessage();
                            // A plain ApiException carries no Status object, so one is rebuilt
                            // from the code; its message becomes the suggestion text.
                            lastStatus = new Status(statusCode);
                            initState = -1;
                            listener.onInitialized(GPCException.exception(statusCode + "")
                                    .suggestion(errorMsg));
                        } else {
                            initState = -1;
                            listener.onInitialized(GPCException.exception(ERROR_UNKNOWN + "")
                                    .suggestion(e.getLocalizedMessage()));
                        }
                    }});
        } catch (Exception e) {
            LogUtils.e(TAG, "init failed", e);
            initState = -1;
            listener.onInitialized(GPCException.exception(ERROR_INIT_EXCEPTION + ""));
        }
    }

    @Override
    public void destroy() {
        if (destroyable) {
            LogUtils.i(TAG, "destroy");
            instance = null;
        }
    }

    @Override
    public boolean isAvailable(String feature, boolean checkOnly) {
        if (available) {
            LogUtils.i(TAG, "hasResolution");
            return true;
        }else{
            return false;
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.i(TAG, "requestCode:" + requestCode);
        if (requestCode == REQ_CODE_BUY) {
            if (data == null) {
                LogUtils.e(TAG, "onActivityResult REQ_CODE_BUY data is null！");
                // With no result intent, there is no SKU to match, so the error goes to the most
                // recently started purchase.
                pendingPurchase.listener.onPurchased(GPCException.exception(ERROR_UNKNOWN + ""), null);
                return true;
            }
            PurchaseResultInfo purchaseResultInfo = Iap.getIapClient(activity).parsePurchaseResultInfoFromIntent(data);
            LogUtils.i(TAG, "onActivityResult purchaseResultInfo.getReturnCode():" + purchaseResultInfo.getReturnCode());
            // Built with a null purchase type only to read the SKU out of the purchase data for
            // the lookup below.
            GPCPaymentClientPurchase pcp = new GPCPaymentClientPurchase(null,purchaseResultInfo.getInAppPurchaseData(),purchaseResultInfo.getInAppDataSignature());
            LogUtils.i(TAG, "onActivityResult REQ_CODE_BUY:" + pcp.getSku());
            PendingPurchase pending;
            // Falls back to the last started purchase when the SKU is unknown, for example when
            // the same client handled a purchase started elsewhere.
            if (!pendingPurchases.containsKey(pcp.getSku())) {
                LogUtils.w(TAG, "onActivityResult REQ_CODE_BUY not contain listener. sku:" + pcp.getSku());
                pending = pendingPurchase;
            }else{
                pending = pendingPurchases.remove(pcp.getSku());
            }
            PaymentClientPurchasedListener listener = pending.listener;
            // Rebuilt with the pending purchase type so the caller receives the "inapp" or "subs"
            // label it asked for.
            GPCPaymentClientPurchase purchase = new GPCPaymentClientPurchase(pending.purchaseType,purchaseResultInfo.getInAppPurchaseData(),purchaseResultInfo.getInAppDataSignature());
            // Maps the library return code to the SDK result: 0 is success with one purchase,
            // 60000 becomes "-3" USER_CANCELED, and any other code is passed through as the error
            // code with no purchases.
            switch (purchaseResultInfo.getReturnCode()) {
                case 0:
                    List<GPCPaymentClientPurchase> purchases = new ArrayList<>();
                    purchases.add(purchase);
                    listener.onPurchased(GPCException.noneException(), purchases);
                    break;
                case 60000:
                    listener.onPurchased(GPCException.exception(
                            "-3",
                            "USER_CANCELED"), null);
                    break;
                case -1:
                case 1:
                case 60051:
                    //Product already owned error! 商品已经拥有了
                    List<GPCPaymentClientPurchase> purchase1s = new ArrayList<>();
                    purchase1s.add(purchase);
                    // The owned case still hands over the purchase data so the caller can consume
                    // or restore it; the raw return code travels in the nested exception, e.g.
                    // 60051 gives "-5" PRODUCT_OWNED wrapping "60051".
                    listener.onPurchased(GPCException.exception(
                            "-5",
                            "",
                            "PRODUCT_OWNED",
                            GPCException.exception(""+purchaseResultInfo.getReturnCode())), purchase1s);
                    break;
                default:
                    listener.onPurchased(GPCException.exception(purchaseResultInfo.getReturnCode() + ""), null);
                    break;
            }
            return true;

        }
        if (requestCode == REQ_CODE_LOGIN || requestCode == REQ_CODE_BUY_AGREEMENT) {
            // The parsed code is replaced by the intent's "returnCode" extra whenever an intent is
            // present, defaulting to -1 when the extra is missing.
            int returnCode = IapClientHelper.parseRespCodeFromIntent(data);
            if (data != null) {
                returnCode = data.getIntExtra("returnCode", -1);
            }
            LogUtils.i(TAG, "returnCode:" + returnCode);
            // The purchase that triggered this screen is not retried here; the result is only
            // logged.
            if (returnCode == 0) {
                LogUtils.i(TAG, "login success.");
            } else {
                LogUtils.i(TAG, "login failed." + returnCode);
            }
            return true;
        }
        // Results of the screens init opens when resolutionEnabled is true; these decide the final
        // init state.
        if (requestCode == REQ_CODE_INIT_LOGIN || requestCode == REQ_CODE_INIT_AGREEMENT) {
            int returnCode = IapClientHelper.parseRespCodeFromIntent(data);
            if (data != null) {
                returnCode = data.getIntExtra("returnCode", -1);
            }
            LogUtils.i(TAG, "returnCode:" + returnCode);
            PaymentClientInitializeListener listener = initListener;
            // Without a listener the result is dropped and initState keeps its current value.
            if (listener == null) {
                LogUtils.w(TAG, "initListener is null.");
                return true;
            }
            if (returnCode == 0) {
                initState = 3;
                listener.onInitialized(GPCException.noneException());
            } else {
                initState = -1;
                // The SDK code depends on which screen failed ("120311" for login, "60055" for
                // agreement), and the screen's own return code is kept in the nested exception,
                // e.g. login returning 1 yields "120311" wrapping "1".
                listener.onInitialized(GPCException.exception(
                        requestCode == REQ_CODE_INIT_LOGIN ? "120311" : "60055",
                        "",
                        "10",
                        GPCException.exception(""+returnCode)));
            }
            return true;
        }
        return false;
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void purchaseFlow(
            String productId,
            String purchaseType,
            String extra,
            String developerPayload,
            GPCPaymentPurchaseParams purchaseParams,
            final PaymentClientPurchasedListener listener) {
        LogUtils.i(TAG, "purchaseFlow:" + productId);
        // Any purchase type other than "inapp" or "subs" is logged and falls back to the in-app
        // price type 0.
        int type = PRICE_TYPE_IN_APP;
        if ("inapp".equals(purchaseType)) {
            type = PRICE_TYPE_IN_APP;
        } else if("subs".equals(purchaseType)){
            type = 2;
        } else {
            LogUtils.e(TAG, "Error purchaseFlowType:"+purchaseType);
        }
        PurchaseIntentReq purchaseIntentReq = buildPurchaseIntentRequest(type, productId, developerPayload);
        Task<PurchaseIntentResult> purchaseResultTask = iapClient.createPurchaseIntent(purchaseIntentReq);
        final String sku = productId;
        purchaseResultTask.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
            @Override
            public void onSuccess(PurchaseIntentResult result) {
                LogUtils.i(TAG, "createPurchaseIntent, success");
                if (null == result) {
                    LogUtils.e(TAG, "result is null");
                    listener.onPurchased(GPCException.exception(ERROR_UNKNOWN + ""), null);
                    return;
                }
                Status status = result.getStatus();
                if (null == status) {
                    LogUtils.e(TAG, "status is null");
                    listener.onPurchased(GPCException.exception(ERROR_UNKNOWN + ""), null);
                    return;
                }
                // A nonzero return code from the intent request ends the flow with that code
                // before the status is examined.
                if (result.getReturnCode() != 0) {
                    LogUtils.e(TAG, "purchaseFlow error:" + result.getReturnCode() + ",msg:" + result.getErrMsg());
                    listener.onPurchased(GPCException.exception(result.getReturnCode() +""), null);
                    return;
                }
                // Login and agreement prompts are launched here, and the code below still runs
                // with the same nonzero status.
                if (60050 == status.getStatusCode()) {
                    LogUtils.i(TAG, "user not login");
                    startResolution(status, REQ_CODE_LOGIN);
                } else if (60055 == status.getStatusCode()) {
                    LogUtils.i(TAG, "user not accept agreement");
                    startResolution(status, REQ_CODE_BUY_AGREEMENT);
                }

                LogUtils.i(TAG, "purchaseFlow status.getStatusCode():" + status.getStatusCode());
                // Any nonzero status launches its resolution under REQ_CODE_BUY and reports
                // ERROR_UNKNOWN at once, so onActivityResult may later receive a REQ_CODE_BUY
                // result with no pending entry for it.
                if (status.getStatusCode() != 0) {
                    startResolution(status, REQ_CODE_BUY);
                    listener.onPurchased(GPCException.exception(ERROR_UNKNOWN + ""), null);
                    return;
                }
                try {
                    // The screen is launched before the pending entry is stored; if launching
                    // throws, the exception is only logged and no entry is recorded.
                    status.startResolutionForResult(activity, HuaweiPaymentClient.REQ_CODE_BUY);
                    PendingPurchase pending = new PendingPurchase();
                    pending.sku = sku;
                    pending.listener = listener;
                    pending.developerPayload = developerPayload;
                    pending.extra = extra;
                    pending.purchaseType = purchaseType;
                    pendingPurchases.put(sku,pending);
                    pendingPurchase = pending;
                } catch (Exception e) {
                    LogUtils.e(TAG, "", e);
                }
            }
        })
        .addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                LogUtils.e(TAG, "createPurchaseIntent, fail");
                final int errorCode = getErrorCode(e);
                listener.onPurchased(GPCException.exception(errorCode + ""), null);
            }});
    }

    @Override
    public void queryPurchases(final PaymentClientQueryPurchasesListener listener) {
        LogUtils.d(TAG, "queryPurchases");
        if (3 != initState) {
            LogUtils.w(TAG, "not ready."+"initState:"+initState);
            listener.onQueryPurchasesFinished(
                    GPCException.exception(ERROR_NOT_READY + ""),
                    null);
            return;
        }
        final List<GPCPaymentClientPurchase> purchases = new ArrayList<>();
        // The subscription query starts only after the in-app query has finished, so both append
        // to the same list without overlapping.
        queryOwnedPurchases(PRICE_TYPE_IN_APP, new PaymentClientQueryPurchasesListener() {
            @Override
            public void onQueryPurchasesFinished(GPCException errorInAPP, List<GPCPaymentClientPurchase> purchasesType1) {
                if (null != purchasesType1) {
                    purchases.addAll(purchasesType1);
                }
                queryOwnedPurchases(2, new PaymentClientQueryPurchasesListener() {
                    @Override
                    public void onQueryPurchasesFinished(GPCException errorSUBS, List<GPCPaymentClientPurchase> purchasesType2) {
                        if (null != purchasesType2) {
                            purchases.addAll(purchasesType2);
                        }
                        // Any purchase found means success even if one query failed. Example:
                        // in-app returns 2 purchases and subscriptions fail, so the listener gets
                        // no error and 2 purchases; if both return none, the in-app error wins
                        // when it occurred, otherwise the subscription result, possibly no error,
                        // is passed with null.
                        if (purchases.size() > 0) {
                            listener.onQueryPurchasesFinished(GPCException.noneException(), purchases);
                        }else{
                            if (errorInAPP.isOccurred()) {
                                listener.onQueryPurchasesFinished(errorInAPP, null);
                            } else {
                                listener.onQueryPurchasesFinished(errorSUBS, null);
                            }
                        }
                    }
                });
            }
        });

    }

    @Override
    public void consume(GPCPaymentClientPurchase purchase, String remark, final PaymentClientConsumePurchaseListener listener) {
        LogUtils.i(TAG, "consume");
        final GPCPaymentClientPurchase purchase1 = purchase;
        String purchaseToken = purchase.getToken();
        ConsumeOwnedPurchaseReq consumeOwnedPurchaseReq = buildConsumeRequest(purchaseToken, remark);
        Task<ConsumeOwnedPurchaseResult> consumeTask = iapClient.consumeOwnedPurchase(consumeOwnedPurchaseReq);
        consumeTask.addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
            @Override
            public void onSuccess(ConsumeOwnedPurchaseResult consumeOwnedPurchaseResult) {
                LogUtils.i(TAG, "consumeOwnedPurchase success");
                if (consumeOwnedPurchaseResult == null) {
                    LogUtils.w(TAG, "consume onSuccess, but result is null!");
                }
                // A nonzero return code is reported as that code; zero reports success.
                if (consumeOwnedPurchaseResult.getReturnCode() != 0) {
                    LogUtils.w(TAG, "consume error:" + consumeOwnedPurchaseResult.getReturnCode() + ",msg:" + consumeOwnedPurchaseResult.getErrMsg());
                    listener.onConsumeFinished(GPCException.exception(consumeOwnedPurchaseResult.getReturnCode() + ""), purchase1);
                    return;
                }
                listener.onConsumeFinished(GPCException.noneException(), purchase1);
            }
        })
        .addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // getErrorCode may also open the login or agreement screen for those two status
                // codes.
                int errorCode = getErrorCode(e);
                listener.onConsumeFinished(GPCException.exception(errorCode+""), purchase1);
            }
        });
    }

    @Override
    public void acknowledgePurchase(GPCPaymentClientPurchase purchase, String remark, PaymentClientAcknowledgePurchaseListener listener) {
        listener.onAcknowledgeFinished(GPCException.noneException());
    }

    @Override
    public void querySkuDetails(List<String> skuList, final List<String> skuDetailsList, final PaymentClientQuerySkuDetailsResponseListener listener) {
        LogUtils.d(TAG, "querySkuDetails");
        if (3 != initState) {
            LogUtils.w(TAG, "not ready."+"initState:"+initState);
            listener.onSkuDetailsResponse(
                    GPCException.exception(ERROR_NOT_READY + ""),
                    null);
            return;
        }
        final List<GPCPaymentClientSkuDetails> details = new ArrayList<>();
        querySkuDetailsByType(PRICE_TYPE_IN_APP, skuList, new PaymentClientQuerySkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(GPCException errorInAPP, List<GPCPaymentClientSkuDetails> detailsType1) {
                if (null != detailsType1) {
                    details.addAll(detailsType1);
                }
                querySkuDetailsByType(2, skuDetailsList, new PaymentClientQuerySkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(GPCException errorSUBS, List<GPCPaymentClientSkuDetails> detailsType2) {
                        if (null != detailsType2) {
                            details.addAll(detailsType2);
                        }
                        // Example: 3 in-app details and a failed subscription query give success
                        // with the 3 details; with no details at all, the in-app error is returned
                        // if it occurred, else the subscription result.
                        if (details.size() > 0) {
                            listener.onSkuDetailsResponse(GPCException.noneException(), details);
                        }else{
                            if (errorInAPP.isOccurred()) {
                                listener.onSkuDetailsResponse(errorInAPP, null);
                            } else {
                                listener.onSkuDetailsResponse(errorSUBS, null);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Narrow callback used to hand raw library results from obtainProductInfo and
     * obtainOwnedPurchases to the query methods that interpret them.
     */
    public interface IapApiCallback<T> {
        /**
         * Indicates that the operation is completed.
         *
         * @param result result
         */
        void onSuccess(T result);

        /**
         * Indicates that the operation failed.
         *
         * @param e exception
         */
        void onFail(Exception e);
    }

    /**
     * Static so it needs no client state; the price type is 0 for in-app or 2 for subscriptions as
     * chosen in purchaseFlow.
     */
    public static PurchaseIntentReq buildPurchaseIntentRequest(int type, String sku, String developerPayload) {
        PurchaseIntentReq req = new PurchaseIntentReq();
        req.setPriceType(type);
        req.setProductId(sku);
        req.setDeveloperPayload(developerPayload);
        return req;
    }


    /**
     * Fetches product details for one price type and converts each ProductInfo into an SDK detail
     * tagged "subs" for type 2 and "inapp" otherwise. A null result or null product list counts as
     * success with a null list, a nonzero return code as an error with that code.
     */
    public final void querySkuDetailsByType(
            final int type,
            List<String> skuList,
            final PaymentClientQuerySkuDetailsResponseListener listener) {
        obtainProductInfo(type, skuList, new IapApiCallback<ProductInfoResult>() {
            @Override
            public void onSuccess(ProductInfoResult result) {
                if (result == null) {
                    LogUtils.w(TAG, "querySkuDetails onSuccess, but result is null!");
                    listener.onSkuDetailsResponse(GPCException.noneException(), null);
                    return;
                }
                if (result.getReturnCode() != 0) {
                    LogUtils.e(TAG, "querySkuDetails error:" + result.getReturnCode() + ",msg:" + result.getErrMsg());
                    listener.onSkuDetailsResponse(GPCException.exception(result.getReturnCode()+""), null);
                    return;
                }
                if (result.getProductInfoList() == null) {
                    LogUtils.w(TAG, "querySkuDetails onSuccess, but getProductInfoList is null!");
                    listener.onSkuDetailsResponse(GPCException.noneException(), null);
                    return;
                }
                Iterator<ProductInfo> productInfoIterator = result.getProductInfoList().iterator();
                List<GPCPaymentClientSkuDetails> details = new ArrayList<>();
                while (productInfoIterator.hasNext()) {
                    ProductInfo productInfo = productInfoIterator.next();
                    String skuType = "inapp";
                    if (2 == type) {
                        skuType = "subs";
                    }else{
                        // Any type other than 0 or 2 is logged but still labelled "inapp".
                        if (type != PRICE_TYPE_IN_APP) {
                            LogUtils.e(TAG, "Error Type:" + type);
                        }
                    }
                    details.add(new GPCPaymentClientSkuDetails(skuType,productInfo));
                }
                listener.onSkuDetailsResponse(GPCException.noneException(), details);
            }

            @Override
            public void onFail(Exception e) {
                int errorCode = getErrorCode(e);
                listener.onSkuDetailsResponse(
                        GPCException.exception(errorCode+""),
                        null);
            }
        });
    }

    /**
     * Fetches every owned purchase of one price type, following continuation tokens page by page,
     * and reports once with all pages combined or with the first error.
     */
    public void queryOwnedPurchases(final int type, final PaymentClientQueryPurchasesListener listener) {
        // Created once per call and shared by every page, because the same callback object is
        // reused for each follow-up request.
        final List<GPCPaymentClientPurchase> purchases = new ArrayList<>();
        obtainOwnedPurchases(type, null, new IapApiCallback<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                if (null == result) {
                    LogUtils.w(TAG, "queryPurchases onSuccess, but result is null!");
                    listener.onQueryPurchasesFinished(GPCException.noneException(), null);
                    return;
                }
                if (result.getReturnCode() != 0) {
                    LogUtils.e(TAG, "queryPurchases error:" + result.getReturnCode() + ",msg:" + result.getErrMsg());
                    listener.onQueryPurchasesFinished(GPCException.exception(result.getReturnCode()+""), null);
                    return;
                }
                // A result with no purchase data or no signatures is treated as success with a
                // null list, even on a later page, so purchases from earlier pages are not
                // reported in that case.
                if (null == result.getInAppPurchaseDataList() || null == result.getInAppSignature()) {
                    LogUtils.w(TAG, "queryPurchases onSuccess, but getInAppPurchaseDataList is null!");
                    listener.onQueryPurchasesFinished(GPCException.noneException(), null);
                    return;
                }
                List<String> inAppPurchaseDataList = result.getInAppPurchaseDataList();
                List<String> inAppSignatureList = result.getInAppSignature();
                List<String> itemIdList = result.getItemList();
                // The three lists are read by the same index, so the signature and item id at
                // index i belong to the purchase data at index i.
                for (int i = 0; i < inAppPurchaseDataList.size(); i++) {
                    String inAppPurchaseData = inAppPurchaseDataList.get(i);
                    String signature = inAppSignatureList.get(i);
                    String orderID = itemIdList.get(i);
                    LogUtils.i(TAG, "Purchases itemId:" + orderID);
                    String purchaseType = "inapp";
                    if (2 == type) {
                        purchaseType = "subs";
                    }else{
                        if (type != PRICE_TYPE_IN_APP) {
                            LogUtils.e(TAG, "Error Type:" + type);
                        }
                    }
                    GPCPaymentClientPurchase pcp = new GPCPaymentClientPurchase(purchaseType,inAppPurchaseData,signature);
                    purchases.add(pcp);
                }
                // Passing this callback again makes the next page append to the same list.
                // Example: page one returns 3 purchases and a token, page two returns 1 and no
                // token, so the listener gets 4; a failure on page two instead reports the error
                // with null.
                if (!TextUtils.isEmpty(result.getContinuationToken())) {
                    LogUtils.d(TAG, "queryPurchases ContinuationToken is not null!");
                    obtainOwnedPurchases(type, result.getContinuationToken(), this);
                }else{
                    LogUtils.d(TAG, "queryPurchases finish!");
                    listener.onQueryPurchasesFinished(GPCException.noneException(), purchases);
                }
            }

            @Override
            public void onFail(Exception e) {
                final int errorCode = getErrorCode(e);
                listener.onQueryPurchasesFinished(GPCException.exception(errorCode + ""), null);
            }
        });
    }

    /**
     * Thin wrapper that logs and forwards the library task result to the callback.
     */
    public void obtainProductInfo(int type, List<String> skuList, final IapApiCallback callback) {
        ProductInfoReq req = buildProductInfoRequest(type, skuList);
        Task<ProductInfoResult> task = iapClient.obtainProductInfo(req);
        task.addOnSuccessListener(new OnSuccessListener<ProductInfoResult>() {
            @Override
            public void onSuccess(ProductInfoResult result) {
                LogUtils.i(TAG, "obtainProductInfo, success");
                callback.onSuccess(result);
            }
        })
        .addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                LogUtils.e(TAG, "obtainProductInfo, fail");
                callback.onFail(e);
            }
        });
    }

    public final ProductInfoReq buildProductInfoRequest(int type, List<String> skuList) {
        ProductInfoReq req = new ProductInfoReq();
        req.setPriceType(type);
        req.setProductIds(skuList);
        return req;
    }

    /**
     * A null continuation token asks for the first page; a later token asks for the page after it.
     */
    public void obtainOwnedPurchases(int type, String continuationToken, final IapApiCallback callback) {
        OwnedPurchasesReq req = buildOwnedPurchasesRequest(type, continuationToken);
        Task<OwnedPurchasesResult> task = iapClient.obtainOwnedPurchases(req);
        task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                LogUtils.i(TAG, "obtainOwnedPurchases, success");
                callback.onSuccess(result);
            }
        })
        .addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                LogUtils.e(TAG, "obtainOwnedPurchases, fail", e);
                callback.onFail(e);
            }
        });
    }

    /**
     * Used for both the first request (null token) and the follow-ups in queryOwnedPurchases.
     */
    public OwnedPurchasesReq buildOwnedPurchasesRequest(int type, String continuationToken) {
        OwnedPurchasesReq req = new OwnedPurchasesReq();
        req.setPriceType(type);
        req.setContinuationToken(continuationToken);
        return req;
    }

    /**
     * The caller's remark is sent as the developer challenge.
     */
    public final ConsumeOwnedPurchaseReq buildConsumeRequest(String purchaseToken, String developerChallenge) {
        ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
        req.setPurchaseToken(purchaseToken);
        req.setDeveloperChallenge(developerChallenge);
        return req;
    }

    /**
     * Binds this client's activity so toErrorCode can launch a login or agreement screen from it.
     */
    public int getErrorCode(Exception e) {
        return toErrorCode(activity, e);
    }

    /**
     * 处理错误
     *
     * @param exception Exception
     */
    public static int toErrorCode(Activity activity, Exception exception) {
        if (exception instanceof IapApiException) {
            IapApiException apiException = (IapApiException) exception;
            LogUtils.e(TAG, " exceptionHandle returnCode: " + apiException.getStatusCode());
            switch (apiException.getStatusCode()) {
                case 60000:
                    // User cancel payment.
                    LogUtils.e(TAG, "Order has been canceled!");
                    break;
                case 60051:
                    LogUtils.e(TAG, "Product already owned error!");
                    break;
                case 60052:
                    LogUtils.e(TAG, "Product not owned error!");
                    break;
                case 60053:
                    LogUtils.e(TAG, "Product consumed error!");
                    break;
                case 60054:
                    LogUtils.e(TAG, "Order account area not supported error!");
                    break;
                case 60020:
                    LogUtils.e(TAG, "Order vr uninstall error!");
                    break;
                case 60055:
                    LogUtils.e(TAG, "ORDER_NOT_ACCEPT_AGREEMENT!");
                    startStatusResolution(activity, apiException.getStatus(), REQ_CODE_BUY_AGREEMENT);
                    break;
                case 60050:
                    // User not logged in.
                    LogUtils.e(TAG, "ORDER_HWID_NOT_LOGIN!");
                    startStatusResolution(activity, apiException.getStatus(), REQ_CODE_LOGIN);
                    break;
                case 60005:
                    // Network error.
                    LogUtils.e(TAG, "Order state net error!");
                    break;
                case 60001:
                    LogUtils.e(TAG, "Order state param error!");
                    break;
                case 1:
                    LogUtils.e(TAG, "ORDER_STATE_DEFAULT_CODE!");
                    break;
                case -1:
                    LogUtils.e(TAG, "ORDER_STATE_FAILED!");
                    // The payment fails.
                    break;
                default:
                    LogUtils.e(TAG, "Order unknown error!");
                    break;
            }
            // The status code is returned unchanged whichever branch logged it.
            return apiException.getStatusCode();
        } else if (exception instanceof ApiException) {
            LogUtils.e(TAG, "", exception);
            return ((ApiException)exception).getStatusCode();
        } else {
            // Other external errors.
            LogUtils.e(TAG, "Unknown error!", exception);
            return ERROR_UNKNOWN;
        }
    }

    /**
     * Instance shortcut that launches the resolution from this client's activity.
     */
    public void startResolution(Status status, int requestCode) {
        startStatusResolution(activity, status, requestCode);
    }

    /**
     * Launches the screen that lets the user resolve a status, with the result returning to
     * onActivityResult under requestCode; a null status, a status without a resolution, or a
     * failure while launching is only logged.
     */
    public static void startStatusResolution(Activity activity, Status status, int requestCode) {
        if (status == null) {
            Log.e(TAG, "status is null");
            return;
        }

        if (status.hasResolution()) {
            try {
                status.startResolutionForResult(activity, requestCode);
            } catch (Exception e) {
                LogUtils.e(TAG, "startResolutionForResult error", e);
            }

        } else {
            LogUtils.e(TAG, "startResolutionForResult intent is null");
        }
    }
}
