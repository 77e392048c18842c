/*
 * Hosts a web page inside a BaseWebActivity and connects it to the repayment module. The activity
 * is started with a CommonWebDataWrapper in the "data_wrapper" extra. beforeInit rejects a missing
 * wrapper, or a notification launch before the SDK is ready; afterInit registers repayment
 * callbacks. load first fetches an SSO token, and only then builds the final URL and calls the
 * base load. Page requests to repay or list products go to the repayment module, and the results
 * return to the page through the inherited jsHandler.
 */
package com.garbelix.webapp.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.garbelix.operations.OperationsSDK;
import com.garbelix.operations.OperationsSDKApplication;
import com.garbelix.operations.base.BaseWebActivity;
import com.garbelix.operations.base.CompatProxyManager;
import com.garbelix.operations.compact.OperationsCompatProxy;
import com.garbelix.operations.migrate.utils.modules.ModulesManager;
import com.garbelix.operations.utils.IntentHelper;
import com.garbelix.operations.utils.JsonUtils;
import com.garbelix.operations.utils.LogUtils;
import com.garbelix.tsh.bridge.OnBridgeRepaymentInitListener;
import com.garbelix.tsh.bridge.OnQueryProductsResultListener;
import com.garbelix.webapp.bean.CommonWebDataWrapper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONArray;

public class CommonWebAppController extends BaseWebActivity {
    private static final String TAG = "CommonWebViewController";

    public static void showPanel(Activity activity, CommonWebDataWrapper commonWebDataWrapper) {
        // The cast selects the Context overload, so this call delegates instead of calling itself
        // again.
        showPanel((Context) activity, commonWebDataWrapper);
    }

    public static void showPanel(Context context, CommonWebDataWrapper commonWebDataWrapper) {
        Intent intent = new Intent(context, CommonWebAppController.class);
        intent.putExtra("data_wrapper", commonWebDataWrapper);
        context.startActivity(intent);
    }

    @Override
    public void beforeInit() {
        // Without a wrapper there is no URL or settings to show, so the activity closes at once.
        if (this.getWrapper() == null) {
            LogUtils.e(TAG, "WebViewDataWrapper is null");
            this.finish();
        } else {
            if (CommonWebDataWrapper.SOURCE_NOTIFICATION.equals(this.getWrapper().getOpenSource())) {
                LogUtils.d(TAG, "WebViewDataWrapper source is notification");
                OperationsCompatProxy sdk = CompatProxyManager.sharedInstance().getProxy();
                // If the SDK is not initialised or has no game id, the app's launch screen is
                // started instead and this activity finishes.
                if (!OperationsSDK.sharedInstance().isInit() || TextUtils.isEmpty(sdk.getGameId())) {
                    LogUtils.d(TAG, "WebViewDataWrapper source is notification, but gameId is empty");
                    Intent intent = IntentHelper.getAppLaunchIntent(this);
                    this.startActivity(intent);
                    this.finish();
                }
            }
        }
    }

    @Override
    public void afterInit() {
        // Each repayment event is forwarded unchanged to the page's JS handler, so the page sees
        // payment progress and failure codes.
        ModulesManager.repaymentModule().init(this, new OnBridgeRepaymentInitListener() {
            @Override
            public void onRepaymentFailed(int responseCode) {
                jsHandler.onRepaymentFailed(responseCode);
            }

            @Override
            public void onGatewayFailed(int jsCode) {
                jsHandler.onGatewayFailed(jsCode);
            }

            @Override
            public void onTransactionPurchasePurchased() {
                jsHandler.onTransactionPurchasePurchased();
            }

            @Override
            public void onTransactionPurchasePurchasing() {
                jsHandler.onTransactionPurchasePurchasing();

            }

            @Override
            public void onTransactionPurchaseFinished() {
                jsHandler.onTransactionPurchaseFinished();
            }

            @Override
            public void onTransactionPurchaseFailed(int jsCode, int errCode) {
                jsHandler.onTransactionPurchaseFailed(jsCode, errCode);
            }
        });
    }

    @Override
    public void load() {
        // The base load waits until the token request completes. A missing token is only logged,
        // and the page still loads with whatever token value came back.
        CompatProxyManager.sharedInstance().getProxy().getSSOTokenForWeb(new OperationsCompatProxy.GetWebSSOTokenListener() {
            @Override
            public void onComplete(String errorMsg, String ssoToken) {
                if (TextUtils.isEmpty(ssoToken)) {
                    LogUtils.e(TAG, "get web sso token error." + errorMsg);
                }
                // 最终的链接是提供出去的链接套上公用参数。
                setOriginalURL(getFinalOriginalURL(ssoToken));

                CommonWebAppController.super.load();
            }
        });

    }

    private String getFinalOriginalURL(String ssoToken) {
        String originalURL = getOriginalURL();
        if (getWrapper() == null) {
            return originalURL;
        }
        OperationsCompatProxy sdk = CompatProxyManager.sharedInstance().getProxy();
        String gameId = sdk.getGameId();
        // This is checked only on the supplied URL. is_payable is always appended next, so every
        // later parameter can safely start with "&".
        boolean queryAppended = originalURL.contains("?");

        StringBuilder urlBuilder = new StringBuilder(originalURL);
        if (ModulesManager.repaymentModule().isRepaymentEnable()){
            urlBuilder.append(queryAppended ? "&" : "?").append("is_payable=1");
        } else {
            urlBuilder.append(queryAppended ? "&" : "?").append("is_payable=0");
        }
        Map<String, String> payload = getWrapper().getPayload();
        if (payload != null && !payload.isEmpty()) {
            try {
                // The payload map is turned into JSON and URL-encoded as one value. If encoding
                // fails, the parameter is left out and the URL is still returned.
                String encodePayload = URLEncoder.encode(JsonUtils.map2JsonString(getWrapper().getPayload()), "UTF-8");
                urlBuilder.append("&").append("payload=").append(encodePayload);
            } catch (UnsupportedEncodingException e) {
                LogUtils.e(TAG, "URLEncoder.encode error: " + e.getMessage());
            }
        }
        if (OperationsSDKApplication.isDebug()) {
            urlBuilder.append("&debug=1");
        }

        // A flags value of -1 stops after is_payable, payload and debug, and adds neither
        // sso_token nor game_id.
        int flag = getWrapper().getFlags();
        if (flag == -1) {
            LogUtils.d(TAG, "getFinalOriginalURL flags is -1");
            return urlBuilder.toString();
        }

        // bit 2: sso_token, bit 1: game_id
        if ((flag & 2) != 0) {
            // For example, flags 3 adds both sso_token and game_id, 2 adds only sso_token and 1
            // adds only game_id. Higher bits are ignored.
            urlBuilder.append("&sso_token=").append(ssoToken);
        }
        if ((flag & 1) != 0) {
            urlBuilder.append("&game_id=").append(gameId);
        }

        // This is reached for flags such as 0 or 4, where neither low bit is set. The URL still
        // carries the common parameters.
        if ((flag & 3) == 0) {
            LogUtils.d(TAG, "getFinalOriginalURL flags is not sso_token or game_id");
        }
        return urlBuilder.toString();
    }

    @Override
    public void onRepay(String jsonStr) {
        LogUtils.d(TAG, "onRepay");
        ModulesManager.repaymentModule().onRepay(jsonStr);
    }

    @Override
    public void onQueryProducts() {
        LogUtils.d(TAG, "onQueryProducts");
        ModulesManager.repaymentModule().onQueryProducts(new OnQueryProductsResultListener() {
            @Override
            public void onQueried(int code, JSONArray data, int payable) {
                // A null product list is replaced by an empty array, so the page always receives
                // an array.
                if (data == null) {
                    data = new JSONArray();
                }
                jsHandler.onQueried(code, data, payable);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base activity handles the result first, and then the same result is passed to the
        // repayment module.
        super.onActivityResult(requestCode, resultCode, data);

        ModulesManager.repaymentModule().onActivityResult(requestCode, resultCode, data);
    }
}
