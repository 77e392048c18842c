/*
 * Shows real-name verification as a web page inside a full-screen dialog. showPanel builds and
 * shows the dialog first, then asks the compat proxy for a web SSO token. A non-empty token loads
 * the verify page with the token, user id and game id as query parameters plus the proxy's request
 * headers. An empty token is reported to the panel listener as error 290105. State checks go to a
 * cache service through the same proxy. The proxy is replaceable, and the appearance is applied
 * when the dialog content is created.
 */
package com.garbelix.sdk.realname;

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
import com.garbelix.sdk.account.ssotoken.GPCSSOTokenCompatProxy;
import com.garbelix.sdk.account.ssotoken.GPCSSOTokenException;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.misc.R;
import com.garbelix.sdk.realname.bean.GPCRealNameVerificationAppearance;
import com.garbelix.sdk.realname.helper.RealNameVerification;
import com.garbelix.sdk.utils.common.webview.CommonWebViewLayout;
import com.garbelix.sdk.utils.factory.MiscFactory;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.sdk.utils.modules.matcher.IURLMatcher;

import java.util.HashMap;
import java.util.Map;

public class GPCRealNameVerification implements RealNameVerification {

    public static final String TAG = "RealNameVerification";
    public GPCRealNameVerificationAppearance appearance;
    public RealNameVerificationPanel panel;

    /**
     * Read when showPanel or requestState is called, so a replacement proxy must be set before
     * those calls.
     */
    public GPCRealNameVerificationCompatProxy compatProxy = new GPCRealNameVerificationDefaultCompatProxy();

    @Override
    public void closePanel() {
        // Does nothing if no panel was built or it is already closed. Dismissing fires the panel's
        // dismiss listener, which calls onClose.
        if (panel != null && panel.isShowing()) {
            panel.dismiss();
        }
    }

    @Override
    public void requestState(final GPCVerificationStateListener listener) {
        MiscFactory.getRealNameVerificationCacheService().checkState(compatProxy,listener);
    }

    @Override
    public void setAppearance(GPCRealNameVerificationAppearance appearance) {
        this.appearance = appearance;
    }

    public void setRealNameVerificationCompatProxy(GPCRealNameVerificationCompatProxy compatProxy) {
        this.compatProxy = compatProxy;
    }

    @Override
    public void showPanel(Context context, final GPCVerificationPanelListener panelListener) {
        // Each call builds a new panel and replaces the field. The context must be an Activity,
        // because the constructor casts it.
        panel = new RealNameVerificationPanel(context);
        panel.requestWindowFeature(Window.FEATURE_NO_TITLE);
        panel.setCancelable(true);
        // Every dismissal calls onClose: the web close button, back press (the panel is
        // cancelable) and closePanel.
        panel.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface di) {
                if (panelListener != null) {
                    panelListener.onClose();
                }
            }
        });

        // Shows the dialog before the token arrives, so onCreate has already run, the appearance
        // is applied and webViewLayout exists when the page is loaded.
        panel.showLoading(appearance);
        compatProxy.getSSOTokenForWeb(new GPCSSOTokenCompatProxy.GPCGetWebSSOTokenListener() {
            @Override
            public void onComplete(GPCSSOTokenException exception, String ssoToken) {
                panel.hideLoading();

                // A null or empty token ends here with error 290105 wrapping the proxy's
                // exception, and no page is loaded.
                if (TextUtils.isEmpty(ssoToken)) {
                    if (panelListener != null) {
                        panelListener.onError(GPCException.exception("290105", null, null, exception.getException()));
                    }
                    return;
                }
                // Calls the panel's own five-argument show, which loads the page into the already
                // visible dialog.
                panel.show(GPCConfigurationManager.sharedInstance().configuration(), ssoToken, compatProxy.getUserId(), compatProxy.getGameId(), compatProxy.getCommonWebViewRequestHeaders());
            }
        });
    }

    public static final class RealNameVerificationPanel extends Dialog {

        public RelativeLayout contentLayout;
        public CommonWebViewLayout webViewLayout;
        public String ssoToken;
        public String userId;
        public String gameId;

        public GPCRealNameVerificationAppearance appearance;

        public RealNameVerificationPanel(Context context) {
            // Uses the platform full-screen Theme and sets the owner Activity. The other two
            // constructors set no owner.
            super(context, android.R.style.Theme);
            Activity activity = (Activity) context;
            setOwnerActivity(activity);
        }

        public RealNameVerificationPanel(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
            super(context, cancelable, cancelListener);
        }

        public RealNameVerificationPanel(Context context, int themeResId) {
            super(context, themeResId);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            this.setContentView(R.layout.gpc_a_misc_real_name_verification_panel);
            contentLayout = (RelativeLayout) findViewById(R.id.rl_content);

            webViewLayout = new CommonWebViewLayout(getContext());

            contentLayout.addView(webViewLayout);

            // Only two callbacks act: the close button dismisses the dialog, and each finished
            // page hides the back button. Errors and URL overrides are ignored.
            webViewLayout.setWebViewState(new GPCWebViewLayout.WebViewState() {

                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {

                }

                @Override
                public void shouldOverrideUrlLoading(WebView view, String url) {

                }

                @Override
                public void closeButtonClickListener() {
                    RealNameVerificationPanel.this.dismiss();
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    webViewLayout.setBackButtonHidden(true);
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

                }

            });

            // The appearance arrives through showLoading before show() triggers onCreate. An empty
            // colour or an icon of 0 keeps the layout's default.
            if (appearance != null) {
                if (!TextUtils.isEmpty(appearance.getHeaderBackgroundColor())) {
                    webViewLayout.setHeaderViewBackgroundColor(appearance.getHeaderBackgroundColor());
                }

                if (appearance.getBackBtnIcon() != 0) {
                    webViewLayout.setBackBtnIcon(appearance.getBackBtnIcon());
                }
            }
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        public void show(GPCConfiguration configuration, String ssoToken, String userId, String gameId, Map<String, String> webViewRequestHeaders) {
            this.ssoToken = ssoToken;
            this.userId = userId;
            this.gameId = gameId;

            IURLMatcher webUrl = ModulesManager.getLocalConfigManager().getWebUrl("verify");
            Map<String, String> urlHeaders = new HashMap<String, String>();
            // The version header is put first and the caller's headers after it, so a caller entry
            // with key x-gpc-ver replaces the value 2.2.
            urlHeaders.put("x-gpc-ver", "2.2");
            urlHeaders.putAll(webViewRequestHeaders);
            // For token t, user 7 and game 9 the page loaded is the verify base URL followed by
            // /cn/user?sso_token=t&user_id=7&g_id=9.
            webViewLayout.loadUrl(webUrl.URL() + "/cn/user?sso_token=" + ssoToken + "&user_id=" + userId + "&g_id=" + gameId, urlHeaders);
        }

        /**
         * Stores the appearance first, because Dialog.show() runs onCreate on the first show,
         * which reads it.
         */
        public void showLoading(GPCRealNameVerificationAppearance appearance) {
            this.appearance = appearance;
            this.show();
        }

        public void hideLoading() {
        }
    }
}
