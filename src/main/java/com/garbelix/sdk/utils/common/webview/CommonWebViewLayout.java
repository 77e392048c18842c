/*
 * Hosts a WebView under a title bar with back, close and home buttons, plus a progress bar and an
 * error panel with a reload button. loadUrl stores the URL and headers and switches to the loading
 * view. It then loads the URL with the bridge query parameter and merged headers, and arms a
 * 30-second timeout that stops loading and shows the error view unless a finish or error callback
 * cancels it first. A JavaScriptHandler is registered as the page bridge, and its UI callbacks are
 * routed back into this layout's setters. Page and error events update a load state that picks the
 * visible panel, and are forwarded to an optional WebViewState listener.
 */
package com.garbelix.sdk.utils.common.webview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.RippleDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.garbelix.sdk.GPCIdsManager;
import com.garbelix.sdk.GPCSDKFundamental;
import com.garbelix.sdk.GPCWebViewLayout;
import com.garbelix.sdk.R;
import com.garbelix.sdk.i18n.GPCI18NHelper;
import com.garbelix.sdk.i18n.GPCI18NItem;
import com.garbelix.sdk.utils.common.webview.bridge.GPCJavaScriptUIBehaviour;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.util.LogUtils;
import com.garbelix.util.UserAgentHelperKt;

import java.util.HashMap;
import java.util.Map;

public class CommonWebViewLayout extends RelativeLayout implements View.OnClickListener, Runnable, GPCWebViewLayout {

    /**
     * Values for setWebViewNavBarButtonStyle: only "0" selects the dark back and close icons; "1"
     * and any other string, null included, get the normal ones.
     */
    public static final String NAVBAR_BUTTON_STYLE_BLACK = "0";
    public static final String NAVBAR_BUTTON_STYLE_WHITE = "1";

    private String TAG = "CommonWebViewLayout";
    private RelativeLayout layoutTitle;
    private RelativeLayout layoutWebView;
    private WebView webView;
    private RelativeLayout layoutError;
    protected ImageView btnBack;
    private TextView tvTitle;
    protected ImageView btnClose;
    protected ImageView btnHome;
    private TextView tvReloadFailed;
    private TextView btnReload;
    private ProgressBar progressBar;
    /**
     * Bound to the looper of the thread that built the layout; the load timeout (this object's
     * run()) executes there.
     */
    private Handler taskHandler;

    /**
     * Headers and raw URL of the last loadUrl call, kept so reload can repeat the same request;
     * httpHeaders may be null.
     */
    private Map<String, String> httpHeaders;
    private String url;

    private JavaScriptHandler javaScriptHandler;

    private WebViewState webViewState;

    /**
     * Starts IDLE. loadUrl sets LOADING, and a main-frame error or the timeout sets ERROR.
     * onPageFinished sets SUCCESS only while the state is still LOADING, so a page that finishes
     * after an error or timeout keeps showing the error panel.
     */
    private WebLoadState webLoadState = WebLoadState.IDLE;

    /**
     * Set by the page through the bridge; when true, one close tap is reported to the page instead
     * of closing, and the flag then drops back to false.
     */
    private boolean closeButtonDefaultBehavior = false;
    private Context context;

    public CommonWebViewLayout(@NonNull Context context) {
        super(context);
        this.context = context;
        taskHandler = new Handler(Looper.myLooper());
        initView(context);
        initWebView(context);
    }

    /**
     * Later putAll calls overwrite earlier keys, so caller headers win over bridge headers, which
     * win over the two id headers; e.g. a caller passing x-gpc-uiid replaces the value from
     * GPCIdsManager.
     */
    private Map<String, String> getProcessingHeaders() {
        Map<String, String> map = new HashMap<>();
        map.put("x-gpc-udid", ModulesManager.dataCenterModule().getGuestDeviceId());
        map.put("x-gpc-uiid", GPCIdsManager.sharedInstance().getUIID());
        Map<String, String> jsBridgeInHeaders = javaScriptHandler.getJSBridgeInHeaders();
        if (jsBridgeInHeaders != null) {
            map.putAll(jsBridgeInHeaders);
        }
        if (httpHeaders != null) {
            map.putAll(httpHeaders);
        }
        return map;
    }

    private void initView(Context context) {
        // Inflates with this layout as the parent, so the findViewById calls below search the
        // inflated children.
        inflate(context, R.layout.gpc_a_common_webview, this);

        layoutTitle = findViewById(R.id.webview_rl_title);
        layoutWebView = findViewById(R.id.webview_content);
        layoutError = findViewById(R.id.webview_rl_error);
        webView = findViewById(R.id.webview_web);
        btnBack = findViewById(R.id.webview_btn_back);
        btnClose = findViewById(R.id.webview_btn_close);
        btnHome = findViewById(R.id.webview_btn_home);
        tvTitle = findViewById(R.id.webview_title);
        progressBar = findViewById(R.id.webview_content_load_progress);
        tvReloadFailed = findViewById(R.id.webview_text_reload);
        btnReload = findViewById(R.id.webview_btn_reload);


        btnBack.setOnClickListener(this);
        btnClose.setOnClickListener(this);
        btnReload.setOnClickListener(this);
        btnHome.setOnClickListener(this);

        // Back starts INVISIBLE and is shown by onPageFinished only once the WebView has history;
        // home stays hidden until setHomePageHidden(false).
        btnBack.setVisibility(View.INVISIBLE);
        btnHome.setVisibility(View.GONE);
        btnBack.setBackground(ContextCompat.getDrawable(context, R.drawable.gpc_a_bg_ripple_gray_radius_100));
        btnClose.setBackground(ContextCompat.getDrawable(context, R.drawable.gpc_a_bg_ripple_gray_radius_100));
        btnReload.setBackground(ContextCompat.getDrawable(context, R.drawable.gpc_a_bg_ripple_gray));
        btnReload.setText(GPCI18NHelper.getString("gpc_a_webview_reload"));
        tvReloadFailed.setText(GPCI18NHelper.getString("gpc_a_webview_load_failed"));

        initRTLUI();
    }

    private void initWebView(Context context) {
        // Bridge callbacks can arrive off the UI thread, so most view changes are posted to this
        // view. setCloseButtonDefaultBehaviour is called directly.
        // setHomePageHidden posts on its own.
        GPCJavaScriptUIBehaviour gpcJavaScriptUIBehaviour = new GPCJavaScriptUIBehaviour() {
            @Override
            public void clearHistory() {
                if (webView != null) {
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.clearHistory();
                        }
                    });
                }
            }

            @Override
            public void closeView() {
                post(() -> onClose());
            }

            @Override
            public void goBack() {
                post(() -> CommonWebViewLayout.this.goBack());
            }

            @Override
            public void setCloseButtonDefaultBehaviour(boolean enable) {
                closeButtonDefaultBehavior = enable;
            }

            @Override
            public void setHomePageHidden(boolean isHidden) {
                CommonWebViewLayout.this.setHomePageHidden(isHidden);
            }

            @Override
            public void setNavBarBackButton(boolean isHidden) {
                post(() -> CommonWebViewLayout.this.setBackButtonHidden(isHidden));
            }

            @Override
            public void setNavBarBackground(String channel) {
                post(() -> CommonWebViewLayout.this.setHeaderViewBackgroundColor(channel));
            }

            @Override
            public void setNavBarButtonStyle(String channel) {
                post(() -> CommonWebViewLayout.this.setWebViewNavBarButtonStyle(channel));
            }

            @Override
            public void setNavBarCloseButton(boolean isHidden) {
                post(() -> CommonWebViewLayout.this.setCloseButtonHidden(isHidden));
            }

            @Override
            public void setRippleColor(String channel) {
                // A colour that does not parse still throws to the bridge, which answers failure.
                Color.parseColor(channel);
                post(() -> CommonWebViewLayout.this.setRippleColor(channel));
            }

            @Override
            public void setTitle(String title) {
                post(() -> CommonWebViewLayout.this.setWebViewTitle(title));
            }

            @Override
            public void setTitleColor(String channel) {
                post(() -> CommonWebViewLayout.this.setWebViewTitleColor(channel));
            }

            @Override
            public void showWebErrorPage() {
                post(() -> showErrorView());
            }
        };
        // The handler has to exist before the settings below, because its namespace names the
        // JavaScript interface and its user-agent part goes into the custom UA.
        javaScriptHandler = new JavaScriptHandler(context, webView, gpcJavaScriptUIBehaviour);
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setJavaScriptEnabled(true);
        webView.addJavascriptInterface(javaScriptHandler, javaScriptHandler.getJSNameSpace());
        // 设置useragent
        String originUserAgent = webSettings.getUserAgentString();
        // The custom agent is derived from the WebView's default string combined with the bridge's
        // user-agent part.
        webSettings.setUserAgentString(UserAgentHelperKt.generateWebUA(context, originUserAgent, javaScriptHandler.getJSBridgeInUserAgent()));
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                LogUtils.d(TAG, "onConsoleMessage" + consoleMessage.message());
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress runs 0 to 100; the bar is only visible while the state is LOADING.
                progressBar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Asks the bridge to check the loaded page on each finish, before the state and
                // listener are updated.
                javaScriptHandler.checkGPCBridgeMeta();
                // Debug builds only: a toast flags any page loaded over plain http.
                if (GPCSDKFundamental.isDebugMode() && !TextUtils.isEmpty(url) && url.startsWith("http:")) {
                    Toast.makeText(context, "HTTP地址异常:" + url, Toast.LENGTH_SHORT).show();
                }
                if (webLoadState == WebLoadState.LOADING) {
                    updateWebViewState(WebLoadState.SUCCESS);
                }
                // A finished page cancels every pending timeout run, including ones armed by
                // earlier navigations.
                cancelStopLoadTask();
                // Back is hidden on the first page and shown once history exists, e.g. after
                // following one link.
                setBackButtonHidden(!view.canGoBack());
                LogUtils.i(TAG, "onPageFinished:" + url);
                LogUtils.i(TAG, "onPageFinished Title:" + view.getTitle());
                if (webViewState != null) {
                    webViewState.onPageFinished(view, url);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                cancelStopLoadTask();
                // A failed subresource such as an image only logs and notifies the listener; only
                // a main-frame failure switches to the error panel. The timeout is cancelled in
                // both cases.
                if (request.isForMainFrame()) {
                    updateWebViewState(WebLoadState.ERROR);
                }
                LogUtils.e(TAG, "onReceivedError:" + error.getErrorCode() + " " + error.getDescription());
                if (webViewState != null) {
                    webViewState.onReceivedError(view, request, error);
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // HTTP status errors cancel the timeout but leave the state unchanged, so the
                // panel shown then depends on onPageFinished.
                cancelStopLoadTask();
                LogUtils.e(TAG, "onReceivedHttpError:" + errorResponse.getStatusCode() + " " + errorResponse.getReasonPhrase());
                if (webViewState != null) {
                    webViewState.onReceivedHttpError(view, request, errorResponse);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.i(TAG, url);
                if (GPCSDKFundamental.isDebugMode() && !TextUtils.isEmpty(url) && url.startsWith("http:")) {
                    Toast.makeText(context, "HTTP地址异常:" + url, Toast.LENGTH_SHORT).show();
                }
                if (webViewState != null) {
                    webViewState.shouldOverrideUrlLoading(view, url);
                }
                // Each navigation arms another 30 s timeout; removeCallbacks in cancelStopLoadTask
                // clears all armed copies at once.
                stopLoadIfNeedByTimeout();
                // Returning the default (false) lets the WebView load the URL itself; the listener
                // sees the URL but its call cannot stop the load.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    private void showErrorView() {
        layoutError.setVisibility(VISIBLE);
        webView.setVisibility(GONE);
        progressBar.setVisibility(GONE);
    }

    private void showLoadingView() {
        layoutError.setVisibility(GONE);
        webView.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
    }

    private void showWebView() {
        layoutError.setVisibility(GONE);
        webView.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
    }

    /**
     * Only the three non-idle states change visibility; IDLE just records the value.
     */
    private void updateWebViewState(WebLoadState webLoadState) {
        this.webLoadState = webLoadState;
        if (webLoadState == WebLoadState.LOADING) {
            showLoadingView();
        } else if (webLoadState == WebLoadState.ERROR) {
            showErrorView();
        } else if (webLoadState == WebLoadState.SUCCESS) {
            showWebView();
        }
    }

    /**
     * Removes every queued run() of this layout, however many times stopLoadIfNeedByTimeout posted
     * it.
     */
    public void cancelStopLoadTask() {
        try {
            taskHandler.removeCallbacks(this);
        } catch (Exception e) {
            LogUtils.e(TAG, "cancelStopLoadTask", e);
        }
    }

    public String getProcessingURL(String urlStr) {
        Uri uri = Uri.parse(urlStr);
        Uri.Builder builder = uri.buildUpon();
        String jsBridgeInQueries = javaScriptHandler.getJSBridgeInQueries();
        LogUtils.d(TAG, "getProcessingURL jsBridgeInQueries:" + jsBridgeInQueries);
        if (!TextUtils.isEmpty(jsBridgeInQueries)) {
            String[] jsBridgeInQueriesArray = jsBridgeInQueries.split("=");
            if (jsBridgeInQueriesArray.length == 2) {
                if (TextUtils.isEmpty(uri.getQueryParameter(jsBridgeInQueriesArray[0]))) {
                    builder.appendQueryParameter(jsBridgeInQueriesArray[0], jsBridgeInQueriesArray[1]);
                }
            }
        }
        return builder.toString();
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    @Override
    public void setWebViewState(WebViewState webState) {
        webViewState = webState;
    }

    @Override
    public void goBack() {
        // Does nothing when there is no history, i.e. on the first page.
        if (webView.canGoBack()) {
            LogUtils.w(TAG, "canGoBack");
            webView.goBack();
        }
    }

    @Override
    public void loadUrl(String url) {
        LogUtils.w(TAG, "loadUrl:" + url);
        loadUrl(url, null);
    }

    @Override
    public void loadUrl(String url, Map<String, String> headers) {
        LogUtils.w(TAG, "loadUrl:" + url);
        // Stores the raw URL, not the processed one, so every reload re-applies the bridge
        // parameter and headers.
        this.url = url;
        this.httpHeaders = headers;

        updateWebViewState(WebLoadState.LOADING);
        webView.loadUrl(getProcessingURL(url), getProcessingHeaders());

        // Armed after the load starts; without a finish or error callback within 30 s, run() stops
        // loading and shows the error panel.
        stopLoadIfNeedByTimeout();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.webview_btn_back) { // 返回上一页
            goBack();
        } else if (v.getId() == R.id.webview_btn_close) {
            if (closeButtonDefaultBehavior) {
                // The page handles this tap itself: the layout stays open and the flag resets, so
                // the next tap closes unless the page sets it again.
                javaScriptHandler.sendCloseButtonDefaultBehaviourResponser();
                closeButtonDefaultBehavior = false;
            } else {
                onClose();
            }
        } else if (v.getId() == R.id.webview_btn_reload) {
            reload();
        } else if (v.getId() == R.id.webview_btn_home) { // 返回首页
            // Hides the home button, then reloads the URL last passed to loadUrl.
            setHomePageHidden(true);
            reload();
        }
    }

    /**
     * Notifies the bridge first, then the host listener; the layout itself removes no views here.
     */
    public void onClose() {
        javaScriptHandler.onClose();
        if (webViewState != null) {
            webViewState.closeButtonClickListener();
        }
    }

    @Override
    public void reload() {
        // Repeats the last request with the stored URL and headers, which resets the state to
        // LOADING and rearms the timeout.
        if (httpHeaders == null) {
            loadUrl(url);
        } else {
            loadUrl(url, httpHeaders);
        }
    }

    /**
     * Timeout body posted by stopLoadIfNeedByTimeout: stops the page and forces the error panel
     * even if part of the page has already rendered.
     */
    @Override
    public void run() {
        try {
            webView.stopLoading();
            updateWebViewState(WebLoadState.ERROR);
        } catch (Exception e) {
            LogUtils.e(TAG, "stopLoading", e);
        }
    }

    public void setBackBtnIcon(@DrawableRes int resId) {
        btnBack.setImageResource(resId);
    }

    @Override
    public void setBackButtonHidden(boolean isHidden) {
        LogUtils.d(TAG, "setBackButtonHidden isHidden:" + isHidden);
        // GONE frees the button's layout space, unlike setCloseButtonHidden, which uses INVISIBLE
        // and keeps the slot.
        if (isHidden) {
            btnBack.setVisibility(View.GONE);
        } else {
            btnBack.setVisibility(View.VISIBLE);
        }
    }

    public void setCloseBtnIcon(@DrawableRes int resId) {
        btnClose.setImageResource(resId);
    }

    @Override
    public void setCloseButtonHidden(boolean isHidden) {
        LogUtils.d(TAG, "setCloseButtonHidden isHidden:" + isHidden);
        if (isHidden) {
            btnClose.setVisibility(View.INVISIBLE);
        } else {
            btnClose.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setHeaderViewBackgroundColor(String colorStr) {
        LogUtils.i(TAG, "setHeaderViewBackgroundColor: " + colorStr);
        // An unparsable colour is only logged and the background stays as it was.
        try {
            layoutTitle.setBackgroundColor(Color.parseColor(colorStr));
        } catch (Exception e) {
            LogUtils.e(TAG, "setHeaderViewBackgroundColor", e);
        }
    }

    @Override
    public void setHomePageHidden(boolean isHidden) {
        // Posts to the button's queue so the bridge may call this from its own thread; the
        // visibility change happens on a later UI pass.
        if (btnHome == null) {
            LogUtils.e(TAG, "setHomePageHidden btnHome is null");
            return;
        }
        btnHome.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isHidden) {
                        btnHome.setVisibility(View.GONE);
                    } else {
                        btnHome.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, "setHomePageHidden", e);
                }
            }
        });
    }

    @Override
    public void setWebViewNavBarButtonStyle(String style) {
        if (NAVBAR_BUTTON_STYLE_BLACK.equals(style)) {
            btnBack.setImageResource(R.drawable.gpc_a_icon_webview_back_dark);
            btnClose.setImageResource(R.drawable.gpc_a_icon_webview_close_dark);
        } else {
            btnBack.setImageResource(R.drawable.gpc_a_icon_webview_back_normal);
            btnClose.setImageResource(R.drawable.gpc_a_icon_webview_close_normal);
        }
    }

    @Override
    public void setWebViewTitle(String title) {
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    @Override
    public void setWebViewTitleColor(String colorStr) {
        // An unparsable colour is only logged and the title keeps its current colour.
        try {
            tvTitle.setTextColor(Color.parseColor(colorStr));
        } catch (Exception e) {
            LogUtils.e(TAG, "setWebViewTitleColor", e);
        }
    }

    /**
     * 30 * 1000 ms is 30 s. Earlier posts are not cancelled here, so several may be queued until
     * cancelStopLoadTask runs.
     */
    public void stopLoadIfNeedByTimeout() {
        try {
            taskHandler.postDelayed(this, 30 * 1000);
        } catch (Exception e) {
            LogUtils.e(TAG, "stopLoadByTimeout", e);
        }
    }

    @Override
    public View GetLayoutView() {
        return this;
    }

    private void initRTLUI() {
        // For the Arabic locale the back icon is mirrored horizontally (scaleX -1) to point
        // right-to-left.
        if (GPCI18NHelper.getCurrentI18NItem().getLocale().equals(GPCI18NItem.ARB.getLocale())) {
            btnBack.setScaleX(-1);
        } else {
            btnBack.setScaleX(1);
        }
    }

    public void setRippleColor(String color) {
        // Builds one RippleDrawable per button and tints it. Color.parseColor is not caught here,
        // and all three calls use the same string, so an invalid colour throws at the first parse
        // before any background changes.
        RippleDrawable buttonRipple = (RippleDrawable) ContextCompat.getDrawable(context, R.drawable.gpc_a_bg_ripple_gray_radius_100);
        buttonRipple.setColor(ColorStateList.valueOf(Color.parseColor(color)));
        btnBack.setBackground(buttonRipple);

        RippleDrawable buttonRipple1 = (RippleDrawable) ContextCompat.getDrawable(context, R.drawable.gpc_a_bg_ripple_gray_radius_100);
        buttonRipple1.setColor(ColorStateList.valueOf(Color.parseColor(color)));
        btnClose.setBackground(buttonRipple1);

        RippleDrawable buttonRipple2 = (RippleDrawable) ContextCompat.getDrawable(context, R.drawable.gpc_a_bg_ripple_gray);
        buttonRipple2.setColor(ColorStateList.valueOf(Color.parseColor(color)));
        btnReload.setBackground(buttonRipple2);
    }
}
