/*
 * Dialog that hosts a web view and loads the passport device-management page. show(String, String,
 * String) stores the SSO token, user id and game id before showing the dialog. onCreate then uses
 * them to build the entry URL, adds custom headers and loads it. An appearance set before creation
 * restyles the header buttons and color. The web view's close button dismisses the dialog.
 */
package com.garbelix.sdk.account.devices.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.garbelix.sdk.GPCWebViewLayout;
import com.garbelix.sdk.account.devices.manager.bean.GPCLoginedDevicesManagerAppearance;
import com.garbelix.sdk.misc.R;
import com.garbelix.sdk.utils.common.webview.CommonWebViewLayout;
import com.garbelix.sdk.utils.modules.ModulesManager;

import java.util.HashMap;
import java.util.Map;

public class LoginedDevicesManagerPanel extends Dialog {
    public static final String TAG = "DevicesManagerPanel";
    public RelativeLayout contentRoot;
    public CommonWebViewLayout webViewLayout;
    public GPCLoginedDevicesManagerAppearance appearance;
    public String ssoToken;
    public String gameId;
    public String userId;

    public LoginedDevicesManagerPanel(Context context) {
        super(context, android.R.style.Theme);
        // The context is cast, so this constructor requires an Activity and throws
        // ClassCastException for any other context.
        setOwnerActivity((Activity) context);
    }

    public LoginedDevicesManagerPanel(Context context, int themeResId) {
        super(context, themeResId);
    }

    public LoginedDevicesManagerPanel(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Appends sso_token, gpc_game_id and gpc_udid to any existing query of the base URL, encoding
     * each value; for example, token "abc" and game "7" give
     * ".../game/device/entry?sso_token=abc&gpc_game_id=7&gpc_udid=" followed by the guest device
     * id.
     */
    public final String buildEntryUrl(String baseUrl) {

        String guestDeviceId = ModulesManager.dataCenterModule().getGuestDeviceId();
        Uri.Builder uriBuilder = Uri.parse(baseUrl).buildUpon();
        uriBuilder.appendQueryParameter("sso_token", ssoToken)
                .appendQueryParameter("gpc_game_id", gameId)
                .appendQueryParameter("gpc_udid", guestDeviceId);

        return uriBuilder.build().toString();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gpc_a_core_login_devices_manager_panel);

        contentRoot = (RelativeLayout) findViewById(R.id.rl_content_root);
        webViewLayout = new CommonWebViewLayout(getContext());
        contentRoot.addView(webViewLayout);

        webViewLayout.setWebViewState(new GPCWebViewLayout.WebViewState() {
            @Override
            public void closeButtonClickListener() {
                LoginedDevicesManagerPanel.this.dismiss();
            }

            @Override
            public void shouldOverrideUrlLoading(WebView webView, String url) {
                // Every navigation is loaded back into the same web view.
                webView.loadUrl(url);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {

            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {

            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

            }
        });

        if (appearance != null) {
            // Icon values are resource ids; zero or a negative value keeps the layout's default
            // icon.
            if (appearance.getBackBtnIcon() > 0) {
                webViewLayout.setBackBtnIcon(appearance.getBackBtnIcon());
            }
            if (appearance.getCloseBtnIcon() > 0) {
                webViewLayout.setCloseBtnIcon(appearance.getCloseBtnIcon());
            }
            // Only a nonempty value starting with '#', such as "#ff222222", is passed on; any
            // other value keeps the default header color.
            if (!TextUtils.isEmpty(appearance.getHeaderBackgroundColor()) && appearance.getHeaderBackgroundColor().startsWith("#")) {
                webViewLayout.setHeaderViewBackgroundColor(appearance.getHeaderBackgroundColor());
            }
        }

        // These headers go with the initial load only, carrying a fixed version and the configured
        // id alias.
        Map<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("x-gpc-ver", "1.0");
        extraHeaders.put("x-gpc-family", ModulesManager.getLocalConfigManager().getIdAlias());
        // The passport base URL from local config is concatenated with the entry path before the
        // query parameters are added.
        String baseURL = ModulesManager.getLocalConfigManager().getWebUrl("passport").URL();
        String url = buildEntryUrl(baseURL + "/game/device/entry");

        webViewLayout.loadUrl(url, extraHeaders);

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void setAppearance(GPCLoginedDevicesManagerAppearance appearance) {
        this.appearance = appearance;
    }

    /**
     * The fields are assigned before show() because onCreate, which builds the URL from them, runs
     * during the first show(); later calls on the same dialog do not recreate it, so new values
     * would not reach the loaded URL.
     */
    public void show(String ssoToken, String userId, String gameId) {
        this.ssoToken = ssoToken;
        this.userId = userId;
        this.gameId = gameId;
        this.show();
    }

}
