/*
 * onCreate reads a CommonWebDataWrapper from the "data_wrapper" extra, builds the views and
 * WebView, registers two EventHub listeners and loads the page; onDestroy removes the listeners
 * and the WebView. Page calls arrive on a WebView thread through JavaScriptInterface, pass through
 * GPCJavaScriptCoreImpl to the common and operation bridges, and those bridges call back into the
 * GPCJavaScriptUIBehaviour methods here, which switch to the UI thread. Replies and events go back
 * to the page as scripts run with loadUrl. A pick stores the request's item id, token and size,
 * which onActivityResult then uses to start one upload per picked file.
 */
package com.garbelix.operations.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.RippleDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garbelix.operations.OperationsSDK;
import com.garbelix.operations.base.picker.PickResult;
import com.garbelix.operations.base.picker.PickerManager;
import com.garbelix.operations.migrate.error.GPCException;
import com.garbelix.operations.sdk.R;
import com.garbelix.operations.service.upload.UploadFileManager;
import com.garbelix.operations.service.upload.UploadStateTaskListener;
import com.garbelix.operations.service.upload.UploadTask;
import com.garbelix.operations.service.upload.bean.UploadFileInfoJ;
import com.garbelix.operations.utils.CookieHelperKt;
import com.garbelix.operations.utils.EventHub;
import com.garbelix.operations.utils.LogUtils;
import com.garbelix.operations.utils.NotchScreenUtils;
import com.garbelix.operations.utils.UserAgentHelperKt;
import com.garbelix.operations.web.bridge.GPCJavaScriptCommonBridge;
import com.garbelix.operations.web.bridge.GPCJavaScriptOperationBridge;
import com.garbelix.operations.web.bridge.GPCJavaScriptUIBehaviour;
import com.garbelix.operations.web.core.bean.GPCJavaScriptCaller;
import com.garbelix.operations.web.core.impl.GPCJavaScriptCoreImpl;
import com.garbelix.photoselector.model.PhotoModel;
import com.garbelix.webapp.bean.CommonWebDataWrapper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A web app panel: loads the wrapper's page in a WebView under a header bar, answers the page's
 * bridge calls ("window.GPCJavaScriptBridge.JSToNative(json)"), picks and uploads media for it,
 * and closes on ACTION_PANEL_CLOSE for its app. Subclasses hook in at beforeInit, afterInit and
 * load.
 */
public abstract class BaseWebActivity extends Activity implements GPCJavaScriptUIBehaviour, EventHub.OnEventListener {

    public static final String TAG = "BaseWebActivity";

    /**
     * The global name the page calls; it is added in initWebView and removed in onDestroy under
     * this same constant.
     */
    public static final String JS_NAMESPACE = "GPCJavaScriptBridge";

    /**
     * Set once in onCreate from the intent; supplies URL, headers, icons, header colour, home URL
     * and the app name used in events, cookies and uploads.
     */
    private CommonWebDataWrapper wrapper;
    /**
     * Starts as the wrapper's URL; a subclass may replace it in afterInit, before load() runs.
     */
    private String originalURL;

    protected WebView webView;
    protected View topBar;
    protected View header;
    protected ImageView back;
    protected ImageView close;
    protected ImageView home;
    protected TextView titleView;
    protected ProgressBar progress;
    protected View errorView;
    protected View loadingView;

    /**
     * Dispatches page calls to the bridges registered in initWebView.
     */
    protected final GPCJavaScriptCoreImpl javaScriptCore = new GPCJavaScriptCoreImpl();
    protected final JsHandler jsHandler = new JsHandler();
    /**
     * Created in onCreate after the views; permission and activity results are forwarded to it.
     */
    protected PickerManager pickerManager;

    /**
     * When true, the next tap on close goes to the page instead of closing; the tap resets it, so
     * it is one-shot.
     */
    private boolean closeButtonDefaultBehaviour = false;

    /**
     * The upload the page asked for last: its item id (the page's callback key), token and size.
     */
    private String pickItemId;
    private String pickUploadToken;
    private long pickMaxSize;

    /**
     * Reports pick counts, upload progress and upload results to the page from onActivityResult
     * and the upload callbacks.
     */
    private final JavascriptCreaterV2.Uploader uploader = new JavascriptCreaterV2.Uploader();

    public CommonWebDataWrapper getWrapper() {
        return wrapper;
    }

    public String getOriginalURL() {
        return originalURL;
    }

    public void setOriginalURL(String originalURL) {
        this.originalURL = originalURL;
    }

    /**
     * Runs before any view is set up; finish() here stops the panel.
     */
    public void beforeInit() {
    }

    /**
     * Runs once the page and its bridges are ready, before load.
     */
    public void afterInit() {
    }

    /**
     * Loads the original URL with the wrapper's headers.
     */
    public void load() {
        LogUtils.d(TAG, "load:" + originalURL);
        // Does nothing before initWebView, after onDestroy has nulled the WebView, or when no URL
        // was given.
        if (webView != null && originalURL != null) {
            webView.loadUrl(originalURL, wrapper.getHeaders());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        wrapper = getIntent().getParcelableExtra("data_wrapper");
        if (wrapper != null) {
            originalURL = wrapper.getUrl();
        }
        // If beforeInit finishes the activity, setup stops here: no views, bridges or listeners
        // are created, and onDestroy only unregisters and skips the null WebView.
        beforeInit();
        if (isFinishing()) {
            return;
        }
        // initViews runs before initWebView because the WebView clients use progress, back,
        // titleView and loadingView, which it finds.
        setContentView(R.layout.ops_a_activity_web);
        initViews();
        initWebView();
        pickerManager = new PickerManager(RunningTimeConfiguration.getInstance().isIntentModel, this);
        // Registered here and removed in onDestroy; in between this activity hears every
        // panel-close and web-app-notification event and filters them in onReceive.
        EventHub.Companion.register(EventHub.ACTION_PANEL_CLOSE, this);
        EventHub.Companion.register(EventHub.ACTION_WEB_APP_NOTIFICATION, this);
        afterInit();
        // load runs last, after afterInit, so a subclass can change originalURL or the WebView
        // first.
        load();
    }

    private void initViews() {
        topBar = findViewById(R.id.view_top_bar);
        header = findViewById(R.id.rl_header);
        back = findViewById(R.id.iv_back_content);
        close = findViewById(R.id.iv_close);
        home = findViewById(R.id.iv_home);
        titleView = findViewById(R.id.tv_title);
        progress = findViewById(R.id.pb_web_content_load_progress);
        errorView = findViewById(R.id.rl_load_error);
        loadingView = findViewById(R.id.rl_loading);
        webView = findViewById(R.id.wv_tsh);
        Button reload = findViewById(R.id.bt_reload);

        // -1 selects a 1 dp strip, e.g. 3 px on a density 3.0 screen; any other value is used as
        // the strip height in pixels.
        int notchHeight = NotchScreenUtils.Companion.getNotchScreeHeigth(this);
        ViewGroup.LayoutParams params = topBar.getLayoutParams();
        params.height = notchHeight == -1
                ? (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics())
                : notchHeight;
        topBar.setLayoutParams(params);

        // A resource id of 0 means the wrapper set none, so the SDK's own icon is used.
        back.setImageResource(wrapper.getBackBtnResourceId() != 0 ? wrapper.getBackBtnResourceId() : R.drawable.ops_a_icon_back);
        close.setImageResource(wrapper.getCloseBtnResourceId() != 0 ? wrapper.getCloseBtnResourceId() : R.drawable.ops_a_icon_back_to_game);
        // An empty or null colour falls back to "#333333"; the call colours both header and top
        // strip.
        setNavBarBackground(TextUtils.isEmpty(wrapper.getHeaderBarBackgroundColor()) ? "#333333" : wrapper.getHeaderBarBackgroundColor());
        // Back stays INVISIBLE, keeping its space, until onPageFinished finds history; home stays
        // GONE until setHomePageHidden(false) with a home URL.
        back.setVisibility(View.INVISIBLE);
        home.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);

        back.setOnClickListener(v -> goBack());
        // The first tap after the page enables the flag sends the page a close-click script; a
        // later tap closes unless the page enables it again.
        close.setOnClickListener(v -> {
            if (closeButtonDefaultBehaviour) {
                closeButtonDefaultBehaviour = false;
                runJavaScript(GPCJavaScriptCommonBridge.getCloseButtonClickResponserJS());
            } else {
                closeView();
            }
        });
        home.setOnClickListener(v -> {
            // Home hides itself before loading; the home URL is loaded without the wrapper's
            // headers.
            setHomePageHidden(true);
            webView.loadUrl(wrapper.getHomeUrl());
        });
        reload.setOnClickListener(v -> {
            // Undoes showWebErrorPage's view swap, then loads originalURL again with headers.
            errorView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            load();
        });
    }

    private void initWebView() {
        // Both bridges get this activity as their UI behaviour, so page calls such as setTitle
        // land in the methods below.
        GPCJavaScriptCommonBridge commonBridge = new GPCJavaScriptCommonBridge(this);
        commonBridge.setBehaviour(this);
        GPCJavaScriptOperationBridge operationBridge = new GPCJavaScriptOperationBridge(this);
        operationBridge.setBehaviour(this);
        javaScriptCore.registerJavaScriptBridge(commonBridge);
        javaScriptCore.registerJavaScriptBridge(operationBridge);

        WebSettings settings = webView.getSettings();
        // JavaScript must be on for the page to reach the bridge at all.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        settings.setSaveFormData(false);
        // The default user agent is extended with the bridge version from the core, which must
        // already have its bridges registered above.
        settings.setUserAgentString(UserAgentHelperKt.generateWebUA(this, String.valueOf(settings.getUserAgentString()),
                javaScriptCore.getJavaScriptBridgeVersionInUserAgent()));
        webView.addJavascriptInterface(new JavaScriptInterface(), JS_NAMESPACE);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadingView.setVisibility(View.GONE);
                progress.setVisibility(View.GONE);
                // The cookie of the loaded URL is saved under the per-app key from cookieKey, so
                // each web app keeps its own session slot.
                String cookie = CookieManager.getInstance().getCookie(url);
                if (cookie != null) {
                    CookieHelperKt.saveCookie(getApplicationContext(), cookieKey(), cookie);
                }
                // Back shows only while the WebView has history to return to.
                back.setVisibility(view.canGoBack() ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only main-frame failures show the error view; a failed image or script leaves
                // the page up.
                if (request.isForMainFrame()) {
                    showWebErrorPage();
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progress.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The header shows the page's document title until the page overrides it through
                // setTitle.
                titleView.setText(title);
            }
        });
    }

    /**
     * Maps the app name to a cookie slot: "livechat", "prime" and "game_community" each get their
     * own, and any other name shares the TSH session slot.
     */
    private String cookieKey() {
        String appName = wrapper.getAppName();
        if ("livechat".equals(appName)) {
            return CookieHelperKt.getLIVE_CHAT_SESSION();
        } else if ("prime".equals(appName)) {
            return CookieHelperKt.getPRIME_MEMBERSHIP_SESSION();
        } else if ("game_community".equals(appName)) {
            return CookieHelperKt.getGAME_COMMUNITY();
        }
        return CookieHelperKt.getTSH_SESSION();
    }

    /**
     * Runs a script in the page, on the UI thread.
     */
    protected void runJavaScript(final String script) {
        // Callable from any thread; empty scripts are dropped, and the WebView is checked again on
        // the UI thread because onDestroy may have nulled it in between.
        if (TextUtils.isEmpty(script)) {
            return;
        }
        runOnUiThread(() -> {
            if (webView != null) {
                webView.loadUrl(script);
            }
        });
    }

    /**
     * What the page calls: one JSON call at a time, answered through the core.
     */
    public class JavaScriptInterface {
        @JavascriptInterface
        public void JSToNative(String json) {
            try {
                GPCJavaScriptCaller caller = GPCJavaScriptCaller.fromJson(json);
                // The core answers through the callback, whose script is run in the page;
                // malformed JSON or a failing call is only logged, and the page gets no reply.
                javaScriptCore.call(caller, responser -> runJavaScript(responser.toJs()));
            } catch (Exception e) {
                LogUtils.e(TAG, "JSToNative: " + json, e);
            }
        }
    }

    @Override
    public boolean onReceive(String event, String value) {
        // A panel-close value must equal this panel's app name, e.g. "livechat" closes only the
        // live chat panel; a non-matching name returns false.
        if (EventHub.ACTION_PANEL_CLOSE.equals(event)) {
            if (wrapper != null && TextUtils.equals(value, wrapper.getAppName())) {
                runOnUiThread(this::closeView);
                return true;
            }
        } else if (EventHub.ACTION_WEB_APP_NOTIFICATION.equals(event)) {
            // Every open panel forwards every web-app notification to its page, whichever app the
            // value names.
            runJavaScript(JavascriptCreaterV2.didReceivedRemoteNotification(value));
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // System back walks the page history first and closes the panel only when none is left.
        if (webView != null && webView.canGoBack()) {
            goBack();
        } else {
            closeView();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page is told it is no longer visible on every pause, not only when the panel closes.
        runJavaScript(JavascriptCreaterV2.disappear());
    }

    @Override
    protected void onDestroy() {
        // Listeners go first so no event reaches a destroyed WebView; the interface is removed
        // before destroy, and the field is nulled so later runJavaScript and load calls do
        // nothing.
        EventHub.Companion.unRegister(EventHub.ACTION_PANEL_CLOSE, this);
        EventHub.Companion.unRegister(EventHub.ACTION_WEB_APP_NOTIFICATION, this);
        if (webView != null) {
            webView.removeJavascriptInterface(JS_NAMESPACE);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    // ---- GPCJavaScriptUIBehaviour ----

    /**
     * Tells the modules the panel closes, stops its uploads and finishes.
     */
    @Override
    public void closeView() {
        // isFinishing stops a second close, e.g. a tap and a panel-close event queued together, so
        // pre-close is posted and uploads are cleared only once.
        runOnUiThread(() -> {
            if (isFinishing()) {
                return;
            }
            // The value is the app name, or an empty string when there is no wrapper.
            EventHub.Companion.postEvent(EventHub.ACTION_MODULE_PRE_CLOSE, wrapper == null ? "" : wrapper.getAppName());
            UploadFileManager.Companion.sharedInstance().clear();
            finish();
        });
    }

    @Override
    public void setTitle(String title) {
        runOnUiThread(() -> titleView.setText(title));
    }

    @Override
    public void setTitleColor(String color) {
        runOnUiThread(() -> {
            try {
                // A colour Color.parseColor rejects, e.g. "red1", is logged and the title keeps
                // its colour.
                titleView.setTextColor(Color.parseColor(color));
            } catch (Exception e) {
                LogUtils.e(TAG, "setTitleColor " + color, e);
            }
        });
    }

    @Override
    public void setNavBarBackground(String color) {
        runOnUiThread(() -> {
            try {
                // Both parse the same string, so a bad one throws before the header changes and
                // neither part is recoloured.
                header.setBackgroundColor(Color.parseColor(color));
                topBar.setBackgroundColor(Color.parseColor(color));
            } catch (Exception e) {
                LogUtils.e(TAG, "setNavBarBackground " + color, e);
            }
        });
    }

    /**
     * "0" dark buttons, anything else light.
     */
    @Override
    public void setNavBarButtonStyle(String style) {
        // e.g. "0" gives black icons, while "1" or null gives white.
        final int tint = "0".equals(style) ? Color.BLACK : Color.WHITE;
        runOnUiThread(() -> {
            back.setColorFilter(tint);
            close.setColorFilter(tint);
            home.setColorFilter(tint);
        });
    }

    @Override
    public void setRippleColor(String color) {
        final int value = Color.parseColor(color);
        runOnUiThread(() -> {
            for (View button : new View[]{back, close, home}) {
                // Each button gets its own RippleDrawable; with no content and no mask the ripple
                // is drawn unbounded.
                button.setBackground(new RippleDrawable(ColorStateList.valueOf(value), null, null));
            }
        });
    }

    @Override
    public void goBack() {
        runOnUiThread(() -> {
            // History is checked on the UI thread, and the page is told of the back step only when
            // one actually happened.
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
                runJavaScript(JavascriptCreaterV2.localHistoryGoBack());
            }
        });
    }

    @Override
    public void clearHistory() {
        runOnUiThread(() -> webView.clearHistory());
    }

    @Override
    public void setCloseButtonDefaultBehaviour(boolean defaultBehaviour) {
        // Set by the page through the bridge; read and reset by the close button listener.
        closeButtonDefaultBehaviour = defaultBehaviour;
    }

    /**
     * Tells the modules (the notice hub) this app's unread count.
     */
    @Override
    public void updateUnreadCount(int num) {
        try {
            JSONObject value = new JSONObject();
            // Posted as JSON, e.g. {"webAppId":"livechat","count":3}; a JSON failure is only
            // logged.
            value.put("webAppId", wrapper.getAppName());
            value.put("count", num);
            EventHub.Companion.postEvent(EventHub.ACTION_MODULE_NOTICE_COUNT_UPDATE, value.toString());
        } catch (Exception e) {
            LogUtils.e(TAG, "updateUnreadCount", e);
        }
    }

    @Override
    public void showWebErrorPage() {
        runOnUiThread(() -> {
            // Hides the WebView and both load indicators; the reload button reverses this.
            webView.setVisibility(View.GONE);
            progress.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
        });
    }

    /**
     * "TSH" opens the ticket panel, "LiveChat" the live chat panel.
     */
    @Override
    public void turnTo(String type, int mode) {
        LogUtils.d(TAG, "turnTo " + type + ", mode " + mode);
        runOnUiThread(() -> {
            // Other types do nothing beyond the log line.
            if ("TSH".equals(type)) {
                OperationsSDK.sharedInstance().ticketService().showPanel(this);
            } else if ("LiveChat".equals(type)) {
                OperationsSDK.sharedInstance().liveChat().showPanel(this);
            }
        });
    }

    /**
     * Opens another web app at the path; mode gives the URL flags (GPCWebAppUrlFlags).
     */
    @Override
    public void openWebApp(String webAppId, String path, int mode) {
        // A fresh empty map is the payload, so nothing from this page carries over to the opened
        // app.
        runOnUiThread(() -> OperationsSDK.sharedInstance().getWebApp().openWithPath(this, webAppId, path,
                new HashMap<String, String>(), mode));
    }

    @Override
    public void setNavBarBackButton(boolean isHidden) {
        // Hidden buttons stay INVISIBLE, keeping their space in the header.
        runOnUiThread(() -> back.setVisibility(isHidden ? View.INVISIBLE : View.VISIBLE));
    }

    @Override
    public void setNavBarCloseButton(boolean isHidden) {
        runOnUiThread(() -> close.setVisibility(isHidden ? View.INVISIBLE : View.VISIBLE));
    }

    @Override
    public void setHomePageHidden(boolean hide) {
        // Home is GONE whenever hide is true or the wrapper has no home URL, e.g. hide=false with
        // an empty home URL still hides it.
        runOnUiThread(() -> home.setVisibility(hide || TextUtils.isEmpty(wrapper.getHomeUrl()) ? View.GONE : View.VISIBLE));
    }

    /**
     * Opens the picker; with params (video allowed) the media picker, else the image picker.
     */
    @Override
    public void pickupMedia(int maximum, String identifier, String uploadToken, Long maxSize, String params) {
        // Kept for onActivityResult, which reads them when the picker returns; a second pick
        // before that overwrites them.
        pickItemId = identifier;
        pickUploadToken = uploadToken;
        // A null size becomes 0 before it is stored and passed on.
        pickMaxSize = maxSize == null ? 0 : maxSize;
        // No params means image-only picking; params are still passed along.
        if (TextUtils.isEmpty(params)) {
            pickerManager.pickupImage(maximum, identifier, params);
        } else {
            pickerManager.pickupMedia(pickMaxSize, maximum, identifier, params);
        }
    }

    @Override
    public void onRepay(String productId) {
    }

    @Override
    public void onQueryProducts() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission answers are forwarded so the picker can go on once the user responds.
        pickerManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * A pick result is told to the page (UploadMedia.OnSelected with the new task ids) and each
     * picked file is uploaded, its progress and result going to the page too.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PickResult result = pickerManager.onActivityResult(requestCode, resultCode, data);
        // A null result or no stored item id ends here without telling the page.
        if (result == null || pickItemId == null) {
            return;
        }
        // Copied so the upload callbacks keep this pick's id even if the page starts another pick.
        final String itemId = pickItemId;
        if (result.getStatus() != PickResult.Status.SUCCESS || result.getFileBeans() == null) {
            // A failed or empty pick is reported as zero files with no task ids.
            uploader.checkLimitNum(itemId, 0, "");
            return;
        }
        StringBuilder taskIds = new StringBuilder();
        // LinkedHashMap keeps the picked order, so task ids and uploads follow the order of the
        // files.
        Map<UploadFileInfoJ, String> uploads = new java.util.LinkedHashMap<>();
        for (PhotoModel photo : result.getFileBeans()) {
            UploadFileInfoJ info = new UploadFileInfoJ(photo);
            // Each file gets a random UUID as its task id, which the page later sees in progress
            // and result calls.
            String taskId = UUID.randomUUID().toString();
            info.setUploadId(taskId);
            info.setItemId(itemId);
            info.setUploadToken(pickUploadToken);
            info.setMaxUploadSize(pickMaxSize);
            info.setModuleName(wrapper.getAppName());
            uploads.put(info, taskId);
            // Comma-joined with no trailing comma, e.g. two files give "id1,id2".
            taskIds.append(taskIds.length() == 0 ? "" : ",").append(taskId);
        }
        // The page learns the count and ids before any progress arrives, since uploads start only
        // after this call.
        uploader.checkLimitNum(itemId, uploads.size(), taskIds.toString());
        for (UploadFileInfoJ info : uploads.keySet()) {
            UploadFileManager.Companion.sharedInstance().uploadFile(this, info, new UploadStateTaskListener() {
                @Override
                public void onStart(UploadTask task, float totalSize) {
                }

                @Override
                public void onProgress(UploadTask task, float value) {
                    uploader.showLoading(itemId, task.id(), value);
                }

                @Override
                public void onFailure(UploadTask task, GPCException exception) {
                    // Failures send the exception's code with an empty url; success sends code "0"
                    // with the uploaded URL.
                    uploader.showResult(resultJson(exception.getCode(), ""), itemId, task.id());
                }

                @Override
                public void onFileException(UploadTask task, String code) {
                    uploader.showResult(resultJson(code, ""), itemId, task.id());
                }

                @Override
                public void onFinished(UploadTask task, String url) {
                    uploader.showResult(resultJson("0", url), itemId, task.id());
                }
            });
        }
    }

    /**
     * e.g. code "0" and url "u" give {"code":"0","url":"u"}; any JSON failure yields "{}".
     */
    private static String resultJson(String code, String url) {
        try {
            return new JSONObject().put("code", code).put("url", url).toString();
        } catch (Exception e) {
            return "{}";
        }
    }

    /**
     * Answers the page's pending purchase from the repayment module's events.
     */
    public static class JsHandler {

        private final JavascriptCreaterV2.Repayment repayment = new JavascriptCreaterV2.Repayment();

        public void onRepaymentFailed(int code) {
            // Failures pass a fixed message; only the purchase failure carries a real error code,
            // the others send 0.
            repayment.payFailedCallback(code, "repayment failed", 0);
        }

        public void onGatewayFailed(int code) {
            repayment.payFailedCallback(code, "gateway failed", 0);
        }

        public void onTransactionPurchasePurchased() {
            // Purchased and purchasing states are only logged; the page hears nothing until
            // finished or failed.
            LogUtils.d(TAG, "purchase purchased");
        }

        public void onTransactionPurchasePurchasing() {
            LogUtils.d(TAG, "purchase purchasing");
        }

        public void onTransactionPurchaseFinished() {
            repayment.paySuccessCallback();
        }

        public void onTransactionPurchaseFailed(int code, int errorCode) {
            repayment.payFailedCallback(code, "purchase failed", errorCode);
        }

        public void onQueried(int code, JSONArray products, int payable) {
            // Products and the payable flag go to the page unchanged.
            repayment.payItemsLoadCallback(code, products, payable);
        }
    }
}
