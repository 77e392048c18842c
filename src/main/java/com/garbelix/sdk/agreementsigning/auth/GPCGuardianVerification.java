/*
 * Opens a full-screen dialog holding a web page for guardian verification, passing the current SSO
 * token and game id in the URL query. A controller holds the params, the compat proxy and the
 * panel. showPanel builds the panel, wires its dismiss and show callbacks to the params listener,
 * then loads the page. The panel's web view only exists after Dialog.show has run onCreate, so
 * showLoading must come before the load call. The page's close button, the back key and closePanel
 * all dismiss the dialog, which reports onClosed through the listener.
 */
package com.garbelix.sdk.agreementsigning.auth;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.garbelix.sdk.GPCConfiguration;
import com.garbelix.sdk.GPCConfigurationManager;
import com.garbelix.sdk.GPCWebViewLayout;
import com.garbelix.sdk.account.GPCSession;
import com.garbelix.sdk.account.GPCSessionManager;
import com.garbelix.sdk.misc.R;
import com.garbelix.sdk.utils.common.webview.CommonWebViewLayout;

import java.util.HashMap;

/**
 * 认证进入入口类
 */
public class GPCGuardianVerification implements GuardianVerification {

    /**
     * Supplies the user id and game id for the load call. Replace it through
     * setGuardianVerificationCompatProxy before showPanel, because it is read only there.
     */
    public GPCGuardianVerificationCompatProxy compatProxy = new GPCGuardianVerificationDefaultCompatProxy();

    /**
     * Set by showPanel and null until then; while it is null, closePanel does nothing.
     */
    public GPCGuardianVerificationPanel panel;
    public GPCGuardianVerificationParams params;

    public static final String TAG = "GPCGuardianVerification";


    /**
     * Convenience entry that makes a fresh controller on each call, with the default proxy and a
     * fixed header colour. The controller is not returned, so the caller cannot reach it for
     * closePanel.
     */
    public static void showGuardianVerificationPanel(
        Context context,
        String url,
        GPCGuardianVerificationPanelListener listener) {
        GPCGuardianVerificationParams params = new GPCGuardianVerificationParams();
        params.setHeaderBackgroundColor("#EEEEEE");
        params.setUrl(url);
        params.setListener(listener);

        GPCGuardianVerification controller = new GPCGuardianVerification();
        controller.params = params;
        controller.showPanel(context);
    }


    @Override
    public void closePanel() {
        if (panel != null && panel.isShowing()) {
            panel.dismiss();
        }
    }

    @Override
    public void setGuardianVerificationCompatProxy(GPCGuardianVerificationCompatProxy compatProxy) {
        this.compatProxy = compatProxy;
    }


    @Override
    public void setParams(GPCGuardianVerificationParams params) {
        this.params = params;
    }

    /**
     * Precondition: params is set and context is an Activity. The panel constructor casts the
     * context, and the listeners call params.getListener().
     */
    @Override
    public void showPanel(Context context) {
        panel = new GPCGuardianVerificationPanel(context);
        panel.requestWindowFeature(Window.FEATURE_NO_TITLE);
        panel.setCancelable(true);
        panel.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (params.getListener() != null) {
                    params.getListener().onClosed();
                }
            }
        });
        panel.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (params.getListener() != null) {
                    params.getListener().onShow();
                }
            }
        });

        // Stores params on the panel and shows it. Dialog.show runs onCreate, which creates
        // webViewLayout and applies the header colour and icon, so this step must come before
        // panel.show(...) below.
        panel.showLoading(params);

        GPCSession session = GPCSessionManager.sharedInstance().currentSession();
        // Without a session the token is an empty string, which gives a query such as
        // ?sso_token=&game_id=7.
        String ssoToken = session != null ? session.getWebSSOToken() : "";

        panel.hideLoading();
        panel.show(GPCConfigurationManager.sharedInstance().configuration(),
            ssoToken,
            compatProxy.getUserId(),
            compatProxy.getGameId());
    }

    /**
     * Full-screen dialog using android.R.style.Theme whose content view hosts a
     * CommonWebViewLayout. It must be built with an Activity context, because that context becomes
     * its owner activity.
     */
    public static final class GPCGuardianVerificationPanel extends Dialog {
        // CN: 承载 web 页面的容器
        public RelativeLayout contentLayout;
        // CN: 页面展示View 标题等
        public CommonWebViewLayout webViewLayout;
        /**
         * Copied in by showLoading before the dialog first shows, so that onCreate can style the
         * header from it.
         */
        public GPCGuardianVerificationParams params;

        public GPCGuardianVerificationPanel(Context context) {
            super(context, android.R.style.Theme);
            this.setOwnerActivity((Activity) context);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            this.setContentView(R.layout.gpc_a_misc_guardian_verification_panel);
            contentLayout = (RelativeLayout) this.findViewById(R.id.rl_content);
            webViewLayout = new CommonWebViewLayout(getContext());
            // CN: 将webViewLayout控件添加到contentLayout集合结构中
            contentLayout.addView(this.webViewLayout);
            // CN: 在这里处理具体的回调
            webViewLayout.setWebViewState(new GPCWebViewLayout.WebViewState() {
                @Override
                public void closeButtonClickListener() {
                    // Dismissing fires the controller's dismiss listener, so the page's close
                    // button also reports onClosed.
                    dismiss();
                }

                // CN: 其他的方法暂时用不到
                @Override
                public void onPageFinished(WebView view, String url) {

                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

                }

                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {

                }

                @Override
                public void shouldOverrideUrlLoading(WebView view, String url) {

                }
            });
            // Null when the dialog is shown directly rather than through showLoading; the default
            // header look then stays.
            if (this.params != null) {
                if (!TextUtils.isEmpty(params.getHeaderBackgroundColor())) {
                    webViewLayout.setHeaderViewBackgroundColor(params.getHeaderBackgroundColor());
                }
                // Zero means no icon was set, so the default back icon is kept.
                if (params.getBackBtnIcon() != 0) {
                    webViewLayout.setBackBtnIcon(params.getBackBtnIcon());
                }
            }
        }

        /**
         * Builds the address by plain string concatenation. For example, base P, token abc and
         * game 7 give P?sso_token=abc&game_id=7.
         */
        public void show(GPCConfiguration configuration,
                  String accessToken, String userId, String gameId) {
            HashMap<String, String> cookieMap = new HashMap<>();
            // CN: 变为url拼接形式
            webViewLayout.loadUrl(params.getUrl() + "?sso_token=" + accessToken + "&game_id=" + gameId, cookieMap);
        }

        /**
         * Stores params first, because Dialog.show triggers onCreate, which reads them.
         */
        public void showLoading(GPCGuardianVerificationParams params) {
            this.params = params;
            this.show();
        }

        public void hideLoading() {
        }
    }
}
