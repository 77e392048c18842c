/*
 * Shows the embedded passport web page for login or account binding and hands its outcome back to
 * the calling activity as an activity result. A caller starts it with startActivityForResult and a
 * params proxy. onCreate reads the proxy, builds the entry URL from the scenario, gets signed
 * headers from the proxy and loads the page with lowercased header keys. The page reports its
 * outcome by navigating to an "/embed/result" URL whose query carries code, msg, token and
 * is_new_user. These map to result codes 16897 for success, 16898 for failure and 16899 for
 * cancel, after which the activity finishes; load errors on the login page also end it with 16898.
 */
package com.garbelix.sdk.account.passport.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.garbelix.sdk.GPCBaseActivity;
import com.garbelix.sdk.GPCWebViewLayout;
import com.garbelix.sdk.account.passport.bean.GPCScenario;
import com.garbelix.sdk.i18n.GPCI18NHelper;
import com.garbelix.sdk.i18n.GPCI18NItem;
import com.garbelix.sdk.misc.R;
import com.garbelix.sdk.utils.common.webview.CommonWebViewLayout;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.sdk.utils.modules.matcher.IURLMatcher;
import com.garbelix.util.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class GPCPassportWebViewActivity extends GPCBaseActivity {

    public static final String TAG = "GPCPassportWebViewActivity";
    public static final String PASSPORT_PARAMS_PROXY_KEY = "passportParamsProxy";
    public static final String QUERY_CODE = "code";
    public static final String QUERY_MSG = "msg";
    public static final String QUERY_TOKEN = "token";
    public static final String IS_NEW_USER = "is_new_user";
    /**
     * Compared with the "code" query value; only an exact "0" counts as success.
     */
    public static final String SUCCESS_CODE = "0";
    public static final int FALSE = 0;
    public static final int TRUE = 1;

    public RelativeLayout contentLayout;
    public CommonWebViewLayout webViewLayout;
    public IGPCPassportParamsProxy paramsProxy;

    /**
     * Resolved in onCreate; URL() supplies the base that every entry URL is built on.
     */
    public IURLMatcher accountWebUrl;

    /**
     * The proxy travels in the intent extras and is read back in onCreate with
     * getSerializableExtra under the same key.
     */
    public static void startActivityForResult(Activity activity, int requestCode, IGPCPassportParamsProxy passportParamsProxy) {
        Intent intent = new Intent(activity, GPCPassportWebViewActivity.class);
        intent.putExtra(PASSPORT_PARAMS_PROXY_KEY, passportParamsProxy);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Ends the flow only when the failing request is the login page itself, setting failure code
     * 16898 with exception code "114107"; errors for any other URL return early and leave the page
     * running.
     */
    public final void onLoginPageError(WebResourceRequest request) {
        if (isNotLoginPage(request)) {
            return;
        }
        setActivityResult(
                16898,
                "114107",
                "",
                "",
                false
        );
        finish();
    }

    @Override
    public boolean handleOnBackPressed() {
        if (webViewLayout.getWebView().canGoBack()) {
            webViewLayout.getWebView().goBack();
        } else {
            setActivityResult(
                    16899,
                    "",
                    "",
                    "",
                    false
            );
            finish();
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before setContentView adds content, so it comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        applyLayoutDirection();
        this.setContentView(R.layout.gpc_a_misc_activity_passport_webview);
        paramsProxy = (IGPCPassportParamsProxy) getIntent().getSerializableExtra(PASSPORT_PARAMS_PROXY_KEY);
        accountWebUrl = ModulesManager.getLocalConfigManager().getWebUrl("account");
        webViewLayout = new CommonWebViewLayout(context);
        // In audit mode the header takes the proxy's background color, nav button style "1" and a
        // white title; otherwise the layout keeps its defaults.
        if (paramsProxy.getIsForAudting()) {//在审核阶段，使用定制化参数来控制头部
            webViewLayout.setHeaderViewBackgroundColor(paramsProxy.getHeaderBackground());
            webViewLayout.setWebViewNavBarButtonStyle("1");
            webViewLayout.setWebViewTitleColor("#FFFFFF");//标题为白色

        }

        contentLayout = (RelativeLayout) findViewById(R.id.rl_content);
        contentLayout.addView(webViewLayout);

        webViewLayout.setWebViewState(new GPCWebViewLayout.WebViewState() {

            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Network errors and HTTP errors both go through handleWebResourceRequest, so
                // either kind ends the flow when it hits the login page.
                handleWebResourceRequest(GPCPassportWebViewActivity.this, request);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                handleWebResourceRequest(GPCPassportWebViewActivity.this, request);
            }

            @Override
            public void closeButtonClickListener() {
                // The close button reports the same cancel result (16899) as pressing back with no
                // history.
                publishResult(GPCPassportWebViewActivity.this,
                        16899,
                        "",
                        "",
                        "",
                        false
                );
                finish();
            }

            @Override
            public void shouldOverrideUrlLoading(WebView view, String url) {
                // 不记录查询参数，其中可能带有token
                int queryStart = url.indexOf('?');
                LogUtils.d(TAG, queryStart >= 0 ? url.substring(0, queryStart) : url);
                // Only URLs containing "/embed/result" end the flow; other navigations are just
                // logged. When the result URL has no query, no result is set before finish, so the
                // caller gets the default RESULT_CANCELED with no data.
                if (url.contains("/embed/result")) {
                    URI uri = URI.create(url);
                    String query = uri.getRawQuery();
                    if (query != null) {
                        // Example: "code=0&token=abc&is_new_user=1" yields code "0", token "abc"
                        // and isNewUser "1", which publishes 16897 with isNewUser true. An item
                        // without "=" makes indexOf return -1, so substring throws, and the catch
                        // below reports "114101".
                        String[] entry = query.split("&");
                        String key, value;
                        // A missing code stays "", which is not SUCCESS_CODE, so a result URL
                        // without code is treated as failure.
                        String code = "", msg = "", token = "", isNewUser = "0";
                        try {
                            for (String item : entry) {
                                int separatorPos = item.indexOf("=");
                                key = Uri.decode(item.substring(0, separatorPos));
                                // Keys and values are percent-decoded after splitting; a repeated
                                // key keeps its last value.
                                value = Uri.decode(item.substring(separatorPos + 1));
                                if (QUERY_CODE.equals(key)) {
                                    code = value;
                                } else if (QUERY_MSG.equals(key)) {
                                    msg = value;
                                } else if (QUERY_TOKEN.equals(key)) {
                                    token = value;
                                } else if (IS_NEW_USER.equals(key)) {
                                    isNewUser = value;
                                }
                            }

                            // is_new_user counts as true only when it is exactly "1"; any other
                            // value, or its absence, gives false.
                            if (SUCCESS_CODE.equals(code)) {
                                publishResult(GPCPassportWebViewActivity.this,
                                        16897,
                                        code,
                                        msg,
                                        token,
                                        TextUtils.equals("1", isNewUser)
                                );
                            } else {
                                // On a non-zero code the server's code and token are passed
                                // through with result 16898, and the new-user flag is forced
                                // false.
                                publishResult(GPCPassportWebViewActivity.this,
                                        16898,
                                        code,
                                        msg,
                                        token,
                                        false
                                );
                            }
                        } catch (Exception e) {
                            // Any exception while parsing the query ends the flow as failure 16898
                            // with local code "114101" and empty token.
                            LogUtils.e(TAG, "", e);

                            publishResult(GPCPassportWebViewActivity.this,
                                    16898,
                                    "114101",
                                    "",
                                    "",
                                    false
                            );
                        }
                    }

                    finish();
                }
            }
        });

        String entryUrl;
        // Login example: with auditing on, the URL is base +
        // "/embed/entry?scenario=sign_in&for_audting=1", and with auditing off it ends in "0".
        // Binding gives base + "/embed/entry?scenario=bind".
        if (GPCScenario.PassportScenarioLogin.getScenario() == paramsProxy.getScenario()) {
            entryUrl = String.format(Locale.US,
                    accountWebUrl.URL() + "/embed/entry?scenario=%s&for_audting=%d",
                    "sign_in",
                    paramsProxy.getIsForAudting() ? 1 : 0
            );
        } else if (GPCScenario.PassportScenarioBinding.getScenario() == paramsProxy.getScenario()) {
            entryUrl = String.format(
                    Locale.US,
                    accountWebUrl.URL() + "/embed/entry?scenario=%s",
                    "bind"
            );
        } else {
            entryUrl = accountWebUrl.URL() + "/embed/entry?scenario=%s";
            // An unknown scenario is logged and the page still loads with the unformatted entry
            // URL.
            LogUtils.e(TAG, "unknown scenario:" + paramsProxy.getScenario());
        }

        String requestUrl;
        try {
            // The headers are signed over the processed, URL-decoded form of the entry URL, while
            // loadUrl below receives the unprocessed entryUrl; if UTF-8 decoding is unsupported,
            // the raw entry URL is signed instead.
            requestUrl = URLDecoder.decode(webViewLayout.getProcessingURL(entryUrl), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            requestUrl = entryUrl;
        }

        Map<String, String> serviceCallHeaders = paramsProxy.getHeaders(requestUrl);

        // Keys are lowercased so that the common headers added next can override a signed header
        // of the same lowercase name through putAll. Two signed keys that differ only in case
        // collapse to one entry.
        Map<String, String> lowerKeyHeaderMap = new HashMap<>(serviceCallHeaders.size());

        for (String key : serviceCallHeaders.keySet()) {
            lowerKeyHeaderMap.put(key.toLowerCase(Locale.US), serviceCallHeaders.get(key));
        }

        Map<String, String> webViewLoadUrlRequestHeaders = paramsProxy.getCommonWebViewRequestHeaders();
        if (webViewLoadUrlRequestHeaders != null) {
            lowerKeyHeaderMap.putAll(webViewLoadUrlRequestHeaders);
        }

        webViewLayout.loadUrl(entryUrl, lowerKeyHeaderMap);
    }

    /**
     * Only sets the result and does not finish; every caller calls finish itself afterwards.
     */
    public static void publishResult(GPCPassportWebViewActivity activity, int resultCode, String exceptionCode, String exceptionMsg, String resultToken, boolean isNewUser) {
        activity.setActivityResult(resultCode, exceptionCode, exceptionMsg, resultToken, isNewUser);
    }

    /**
     * 对于阿拉伯语用户，调用setLayoutDirection设置页面从右到左展示。
     */
    public void applyLayoutDirection() {
        // Any locale other than the Arabic item's locale gets an explicit LTR direction, so the
        // direction is always set, never inherited.
        if (GPCI18NHelper.getCurrentI18NItem().getLocale().equals(GPCI18NItem.ARB.getLocale())) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
    }


    public static void handleWebResourceRequest(GPCPassportWebViewActivity activity, WebResourceRequest request) {
        activity.onLoginPageError(request);
    }


    /**
     * True when the URL is empty or lacks "embed/login/index"; for example,
     * ".../embed/login/index?lang=en" gives false, so an error on it ends the flow.
     */
    public final boolean isNotLoginPage(WebResourceRequest request) {
        return TextUtils.isEmpty(request.getUrl().toString())||  !request.getUrl().toString().contains("embed/login/index");
    }

    /**
     * The caller reads the outcome from the result code plus three extras: KEY_EXCEPTION_CODE,
     * PASSPORT_TOKEN and the boolean GPC_PASSPORT_IS_NEW_USER.
     */
    public final void setActivityResult(int resultCode, String exceptionCode, String exceptionMsg, String token, boolean isNewUser) {
        Intent intent = new Intent();
        intent.putExtra("KEY_EXCEPTION_CODE", exceptionCode);
        intent.putExtra("PASSPORT_TOKEN", token);
        intent.putExtra("GPC_PASSPORT_IS_NEW_USER", isNewUser);
        setResult(resultCode, intent);
    }

}
