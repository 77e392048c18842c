/*
 * Bottom sheet that shows a page in a WebView under a bar with back and close buttons, switching
 * between a loading view with a progress bar, the page, and an error view with a reload button.
 * The webState field decides which view is visible: loadUrl and reload set LOADING, the
 * WebViewClient error callbacks mark ERROR, and onPageFinished turns any non-error state into
 * SUCCESS and applies it. Views are bound during construction, so loadUrl can be called on a new
 * instance. The back button and system back walk web history, while close and a tap on the mask
 * dismiss.
 */
package com.garbelix.sdk.utils.common.dialog;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.garbelix.sdk.R;
import com.garbelix.sdk.i18n.GPCI18NHelper;
import com.garbelix.sdk.i18n.GPCI18NItem;
import com.garbelix.sdk.utils.common.webview.WebState;
import com.garbelix.util.LogUtils;
import com.garbelix.util.UserAgentHelperKt;

public class BottomSheetWebDialog extends BaseBottomDialog implements View.OnClickListener {

    private static final String TAG = "BottomSheetWebDialog";

    private ImageView ivBack;
    private TextView tvTitle;
    private ImageView ivClose;
    private WebView webView;
    private RelativeLayout layoutError;
    private TextView tvLoadErrorTip;
    private TextView btnReload;
    private RelativeLayout layoutLoading;
    private ProgressBar progressBar;
    private View mask;

    private String originalUrl;
    /**
     * Only updateUIByWebState turns this into visibility. ERROR stays until loadUrl or reload
     * resets it to LOADING, so a later onPageFinished cannot hide an error.
     */
    private WebState webState = WebState.LOADING;

    public BottomSheetWebDialog(Context context) {
        super(context);
    }

    public BottomSheetWebDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_bottom_sheet;
    }

    /**
     * Always consumes the back event, so the base class never runs its own dismissal: web history
     * is popped while there is any, and the dialog is dismissed at the first page.
     */
    @Override
    public boolean handleOnBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            dismiss();
        }
        return true;
    }

    @Override
    public void initView() {
        ivBack = (ImageView) view.findViewById(R.id.iv_back);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        ivClose = (ImageView) view.findViewById(R.id.iv_close);
        webView = (WebView) view.findViewById(R.id.web);
        layoutError = (RelativeLayout) view.findViewById(R.id.rl_load_error);
        tvLoadErrorTip = (TextView) view.findViewById(R.id.tv_load_error_tip);
        tvLoadErrorTip.setText(GPCI18NHelper.getString("gpc_a_webview_load_failed"));
        btnReload = (TextView) view.findViewById(R.id.bt_reload);
        btnReload.setText(GPCI18NHelper.getString("gpc_a_webview_reload"));
        layoutLoading = (RelativeLayout) view.findViewById(R.id.rl_loading);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        mask = view.findViewById(R.id.mask);

        ivBack.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        btnReload.setOnClickListener(this);
        mask.setOnClickListener(this);

        setDecorViewRTL();
        initRTLUI();
        setRippleUI();
        initWebView();

    }

    /**
     * Shows the loading view before the load starts; the page appears only after onPageFinished.
     */
    public void loadUrl(String url) {
        originalUrl = url;
        webState = WebState.LOADING;
        updateUIByWebState();

        webView.loadUrl(url);
    }

    @Override
    public void onClick(View view) {
        // The checks are independent and the four views differ, so each click matches at most one
        // branch; the back button acts only when there is history, which matches its visibility
        // from updateBackUIState.
        if (view == ivClose) {
            dismiss();
        }

        if (view == ivBack && webView.canGoBack()) {
            webView.goBack();
        }

        // Resetting to LOADING clears a sticky ERROR, so the reload can end in SUCCESS.
        if (view == btnReload) {
            webState = WebState.LOADING;
            updateUIByWebState();
            webView.reload();
        }

        if (view == mask) {
            dismiss();
        }
    }

    private void initRTLUI() {
        // Mirroring the back icon horizontally flips it for the Arabic right-to-left layout; the
        // scale is set in both cases so that an earlier mirror is undone.
        boolean isArabic = GPCI18NHelper.getCurrentI18NItem().getLocale().equals(GPCI18NItem.ARB.getLocale());
        if (isArabic) {
            ivBack.setScaleX(-1);
        } else {
            ivBack.setScaleX(1);
        }
    }

    private void setDecorViewRTL() {
        boolean isArabic = GPCI18NHelper.getCurrentI18NItem().getLocale().equals(GPCI18NItem.ARB.getLocale());
        if (isArabic) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
    }

    private void setRippleUI() {
        ivBack.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.gpc_a_bg_ripple_gray_radius_100));
        ivClose.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.gpc_a_bg_ripple_gray_radius_100));
        // The first layer is recoloured to #333333 for the reload button, on the assumption that
        // it is a GradientDrawable; a null drawable leaves the button background unchanged.
        RippleDrawable drawable = (RippleDrawable) ContextCompat.getDrawable(getContext(), R.drawable.gpc_a_bg_ripple_gray);
        if (drawable == null) {
            return;
        }
        if (drawable.getNumberOfLayers() > 0) {
            GradientDrawable layerDrawable = (GradientDrawable) drawable.getDrawable(0);
            layerDrawable.setColor(ColorStateList.valueOf(Color.parseColor("#333333")));
        }
        btnReload.setBackground(drawable);
    }

    private void initWebView() {
        //得到WebView的配置对象
        WebSettings settings = webView.getSettings();
        //混合内容按兼容模式加载
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        settings.setJavaScriptEnabled(true);                        //支持Js.
        settings.setSavePassword(false);
        settings.setDomStorageEnabled(true);//支持存储
        settings.setSaveFormData(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Builds the user agent from the WebView default through the shared helper.
        settings.setUserAgentString(UserAgentHelperKt.generateWebUA(getContext(), settings.getUserAgentString(), ""));
        //WebViewClient是为WebView 操作的一些回调。
        webView.setWebViewClient(new WebViewClient() {
            //操作之前调用
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                LogUtils.d(TAG, "SDK_INT:" + Build.VERSION.SDK_INT);
                LogUtils.d(TAG, "shouldOverrideUrlLoading url:" + request.getUrl());
                // The default returns false, so the WebView keeps loading every link itself.
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtils.i(TAG, "onPageFinished url:" + url);
                // An error recorded during the load wins over page completion, so a failed page
                // still ends on the error view; the back icon visibility is also refreshed for the
                // new history.
                if (webState != WebState.ERROR) {
                    webState = WebState.SUCCESS;
                }

                updateBackUIState();
                updateUIByWebState();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                LogUtils.e(TAG, "onReceivedError:" + error.getErrorCode() + ";" + error.getDescription());
                // Only main-frame failures count; a failed image or script inside a loaded page
                // leaves the state alone. The UI changes when onPageFinished follows.
                if (request.isForMainFrame()) {
                    webState = WebState.ERROR;
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                LogUtils.e(TAG, "onReceivedError:" + errorCode + ";" + description);
                // This older callback reports main-frame errors only, so every call marks the load
                // as failed.
                webState = WebState.ERROR;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The default handler cancels the request, so the page does not load and the state
                // becomes ERROR.
                super.onReceivedSslError(view, handler, error);
                LogUtils.e(TAG, "onReceivedSslError:");
                webState = WebState.ERROR;
            }
        });

        //WebChromeClient是辅助WebView处理Javascript的对话框，网站图标，网站标题等。
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // newProgress runs from 0 to 100 and goes straight to the loading bar.
                progressBar.setProgress(newProgress);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return super.onConsoleMessage(consoleMessage);
            }
        });
    }

    private void updateBackUIState() {
        if (webView.canGoBack()) {
            ivBack.setVisibility(View.VISIBLE);
        } else {
            ivBack.setVisibility(View.GONE);
        }
    }

    /**
     * Each state shows exactly one of the loading view, the WebView and the error view.
     */
    private void updateUIByWebState() {
        if (webState == WebState.LOADING) {
            showLoadingView();
        } else if (webState == WebState.SUCCESS) {
            showSuccessfulView();
        } else if (webState == WebState.ERROR) {
            showErrorView();
        }
    }

    private void showLoadingView() {
        // Progress resets to 0 so that a new load does not start from the previous page's value.
        progressBar.setProgress(0);
        layoutLoading.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        layoutError.setVisibility(View.GONE);
    }

    private void showErrorView() {
        layoutLoading.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
        layoutError.setVisibility(View.VISIBLE);
    }

    private void showSuccessfulView() {
        layoutLoading.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        layoutError.setVisibility(View.GONE);
    }
}
