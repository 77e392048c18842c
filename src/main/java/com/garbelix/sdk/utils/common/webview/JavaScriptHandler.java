/*
 * Connects a WebView page to the native layout. The constructor maps thirteen Common handler names
 * to actions on the UI behaviour, then registers itself with a GPCJavaScriptCoreImpl, and
 * getRegister exposes that map. A page call enters JSToNative, is parsed into a
 * GPCJavaScriptCaller and passed to core.call. The responser it yields is turned into script and
 * loaded back into the WebView on the WebView's thread. The version getters only pass through what
 * the core reports for headers, queries and user agent.
 */
package com.garbelix.sdk.utils.common.webview;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.garbelix.sdk.utils.common.webview.bridge.GPCJavaScriptUIBehaviour;
import com.garbelix.sdk.utils.common.webview.core.api.GPCJavaScriptBridge;
import com.garbelix.sdk.utils.common.webview.core.api.GPCJavaScriptHandler;
import com.garbelix.sdk.utils.common.webview.core.api.GPCJavaScriptHandlerCallback;
import com.garbelix.sdk.utils.common.webview.core.bean.GPCJavaScriptCaller;
import com.garbelix.sdk.utils.common.webview.core.bean.GPCJavaScriptResponser;
import com.garbelix.sdk.utils.common.webview.core.impl.GPCJavaScriptCoreImpl;
import com.garbelix.util.LogUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The JavaScript bridge of CommonWebViewLayout. The page calls JSToNative with a JSON call
 * {"handler", "parameter", "responseHandler"}; the "Common." calls act on the layout's UI through
 * GPCJavaScriptUIBehaviour, and every call is answered with GPCJavaScriptBridge_NativeToJS. The
 * layout also sends the page events ("Common.CloseButtonClick", "Common.DidDisappear").
 */
public class JavaScriptHandler implements GPCJavaScriptBridge {

    private static final String TAG = "JavaScriptHandler";
    private static final String JS_NAME_SPACE = "GPCJavaScriptBridge";
    /**
     * Script run in the page. It returns the content of the meta tag named gpc-jsbridge, or an
     * empty string when the page has none.
     */
    private static final String BRIDGE_META_SCRIPT =
            "(function(){var m=document.querySelector('meta[name=\"gpc-jsbridge\"]');return m?m.content:'';})()";

    /**
     * One UI action on the behaviour. It may throw, for example a JSONException when a required
     * key is missing, and put turns that into a failed answer.
     */
    private interface Action {
        void run(GPCJavaScriptUIBehaviour behaviour, JSONObject parameter) throws Exception;
    }

    private final WebView webView;
    private final GPCJavaScriptUIBehaviour behaviour;
    /**
     * Created together with the handler, and bound to it at the end of the constructor through
     * registerJavaScriptBridge.
     */
    private final GPCJavaScriptCoreImpl core = new GPCJavaScriptCoreImpl();
    /**
     * Keyed by the full name the page sends, such as Common.SetTitle. getRegister returns this
     * same map, not a copy.
     */
    private final HashMap<String, GPCJavaScriptHandler> handlers = new HashMap<>();
    /**
     * Stays empty until the checkGPCBridgeMeta callback runs; here it is only stored and logged.
     */
    private String bridgeMeta = "";

    public JavaScriptHandler(Context context, WebView webView, GPCJavaScriptUIBehaviour behaviour) {
        this.webView = webView;
        this.behaviour = behaviour;
        put("Common.CloseView", (b, p) -> b.closeView());
        put("Common.SetTitle", (b, p) -> b.setTitle(p.getString("title")));
        put("Common.SetTitleColor", (b, p) -> b.setTitleColor(p.getString("color")));
        put("Common.SetNavBarBackground", (b, p) -> b.setNavBarBackground(p.getString("color")));
        put("Common.SetNavBarButtonStyle", (b, p) -> b.setNavBarButtonStyle(p.getString("style")));
        put("Common.SetRippleColor", (b, p) -> b.setRippleColor(p.getString("color")));
        put("Common.GoBack", (b, p) -> b.goBack());
        put("Common.ClearHistory", (b, p) -> b.clearHistory());
        put("Common.SetCloseButtonDefaultBehaviour", (b, p) -> b.setCloseButtonDefaultBehaviour(p.getBoolean("enable")));
        put("Common.ShowWebErrorPage", (b, p) -> b.showWebErrorPage());
        put("Common.SetNavBarBackButton", (b, p) -> b.setNavBarBackButton(p.getBoolean("isHidden")));
        put("Common.SetNavBarCloseButton", (b, p) -> b.setNavBarCloseButton(p.getBoolean("isHidden")));
        put("Common.SetHomePageHidden", (b, p) -> b.setHomePageHidden(p.getBoolean("isHidden")));
        // Runs after every put, so the map is complete from the moment the core holds this bridge.
        core.registerJavaScriptBridge(this);
    }

    /**
     * Registers a call that runs the action and answers success, or 100400 when it fails.
     */
    private void put(String name, final Action action) {
        handlers.put(name, new GPCJavaScriptHandler() {
            @Override
            public void handle(GPCJavaScriptCaller caller, GPCJavaScriptHandlerCallback callback) {
                GPCJavaScriptResponser responser = new GPCJavaScriptResponser(caller);
                try {
                    // A call without a parameter gets an empty object. Actions such as GoBack that
                    // ignore it still run, and those that read a key fail through getString
                    // instead of on null.
                    JSONObject parameter = caller.getParameter() == null ? new JSONObject() : caller.getParameter();
                    action.run(behaviour, parameter);
                    responser.setSuccessParameter();
                } catch (Exception e) {
                    LogUtils.e(TAG, "handle " + caller.getHandler(), e);
                    // Any exception, such as a missing or mistyped key, is answered with code
                    // 100400 and the exception's message. The callback below runs either way, so
                    // every registered call gets an answer.
                    responser.setFailedParameter("100400", e.getMessage());
                }
                callback.onResponse(responser);
            }
        });
    }

    /**
     * What the page calls: one JSON call at a time, answered through the core.
     */
    @JavascriptInterface
    public void JSToNative(String json) {
        try {
            JSONObject object = new JSONObject(json);
            GPCJavaScriptCaller caller = new GPCJavaScriptCaller();
            // optString and optJSONObject do not throw on missing keys. A missing handler or
            // responseHandler becomes an empty string, and a missing parameter becomes null, which
            // put's handler replaces with an empty object.
            caller.setHandler(object.optString("handler"));
            caller.setParameter(object.optJSONObject("parameter"));
            caller.setResponseHandler(object.optString("responseHandler"));
            core.call(caller, responser -> runJavaScript(responser.toJs()));
        } catch (Exception e) {
            // Only malformed JSON or a failure thrown out of core.call ends up here; the page then
            // gets no answer.
            LogUtils.e(TAG, "JSToNative: " + json, e);
        }
    }

    private void runJavaScript(final String script) {
        // A responser that yields no script loads nothing into the WebView.
        if (TextUtils.isEmpty(script)) {
            return;
        }
        // Posted to the WebView's thread because JavascriptInterface methods are called on a
        // background thread, and the WebView must be used from the thread it belongs to.
        webView.post(() -> webView.loadUrl(script));
    }

    public String getJSNameSpace() {
        return JS_NAME_SPACE;
    }

    public Map<String, String> getJSBridgeInHeaders() {
        return core.getJavaScriptBridgeVersionInHeader();
    }

    public String getJSBridgeInQueries() {
        return core.getJavaScriptBridgeVersionInQueries();
    }

    public String getJSBridgeInUserAgent() {
        return core.getJavaScriptBridgeVersionInUserAgent();
    }

    /**
     * Reads which bridge the loaded page says it was written for (its "gpc-jsbridge" meta tag).
     */
    public void checkGPCBridgeMeta() {
        // Calls evaluateJavascript directly, without posting, so it must be called on the
        // WebView's thread. The callback receives the result JSON-encoded, so a page without the
        // tag stores a quoted empty string.
        webView.evaluateJavascript(BRIDGE_META_SCRIPT, value -> {
            bridgeMeta = value == null ? "" : value;
            LogUtils.d(TAG, "page bridge meta: " + bridgeMeta);
        });
    }

    /**
     * Tells the page that the close button was tapped while it handles closing itself.
     */
    public void sendCloseButtonDefaultBehaviourResponser() {
        // Built from an event name rather than from a page caller, and sent through the same
        // posting path as handler answers.
        runJavaScript(new GPCJavaScriptResponser("Common.CloseButtonClick").toJs());
    }

    /**
     * Tells the page that the layout closes.
     */
    public void onClose() {
        // Uses the same path with the Common.DidDisappear event name, so an empty script from the
        // responser sends nothing.
        runJavaScript(new GPCJavaScriptResponser("Common.DidDisappear").toJs());
    }

    @Override
    public String getBridgeName() {
        return "gpc_jsbridge_common";
    }

    @Override
    public String getBridgeVersion() {
        return "2.0.0";
    }

    @Override
    public HashMap<String, GPCJavaScriptHandler> getRegister() {
        return handlers;
    }
}
