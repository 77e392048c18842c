/*
 * Bridge for the "Common." calls from the page. Each call name maps to one Action on a
 * GPCJavaScriptUIBehaviour, wrapped by put into a handler that always answers. The UI object is
 * attached later with setBehaviour, and calls that come before it are answered as failures. The
 * static methods build the scripts for events the native side sends to the page. They go through
 * GPCJavaScriptResponser with the event name as handler, so the page tells them apart from
 * answers, which carry a response id.
 */
package com.garbelix.operations.web.bridge;

import android.app.Activity;

import com.garbelix.operations.utils.LogUtils;
import com.garbelix.operations.web.core.api.GPCJavaScriptBridge;
import com.garbelix.operations.web.core.api.GPCJavaScriptHandler;
import com.garbelix.operations.web.core.api.GPCJavaScriptHandlerCallback;
import com.garbelix.operations.web.core.bean.GPCJavaScriptCaller;
import com.garbelix.operations.web.core.bean.GPCJavaScriptResponser;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The "Common." calls with which the page drives the panel's own UI (title, bar colours and
 * buttons, history, closing), and the events the panel sends the page.
 */
public class GPCJavaScriptCommonBridge extends GPCJavaScriptBaseBridge implements GPCJavaScriptBridge {

    private static final String TAG = "GPCJavaScriptCommonBridge";

    /**
     * Null until setBehaviour. Until then every call answers 100400 with "behaviour is null".
     */
    private GPCJavaScriptUIBehaviour behaviour;

    /**
     * May throw. A missing or wrongly typed key in getString or getBoolean throws JSONException,
     * which put turns into a 100400 answer.
     */
    private interface Action {
        void run(GPCJavaScriptUIBehaviour behaviour, JSONObject parameter) throws Exception;
    }

    public GPCJavaScriptCommonBridge(Activity activity) {
        super(activity);
        // Names are unique keys in handlers; registering a name again would replace the earlier
        // action.
        put("Common.CloseView", (b, p) -> b.closeView());
        put("Common.SetTitle", (b, p) -> b.setTitle(p.getString("title")));
        put("Common.SetTitleColor", (b, p) -> b.setTitleColor(p.getString("color")));
        put("Common.SetNavBarBackground", (b, p) -> b.setNavBarBackground(p.getString("color")));
        put("Common.SetNavBarButtonStyle", (b, p) -> b.setNavBarButtonStyle(p.getString("style")));
        put("Common.SetRippleColor", (b, p) -> b.setRippleColor(p.getString("color")));
        put("Common.GoBack", (b, p) -> b.goBack());
        put("Common.ClearHistory", (b, p) -> b.clearHistory());
        // Reads "enable", while the hidden-state calls below read "isHidden". Both must be JSON
        // booleans, or accepted by getBoolean as "true" or "false".
        put("Common.SetCloseButtonDefaultBehaviour", (b, p) -> b.setCloseButtonDefaultBehaviour(p.getBoolean("enable")));
        put("Common.ShowWebErrorPage", (b, p) -> b.showWebErrorPage());
        put("Common.SetNavBarBackButton", (b, p) -> b.setNavBarBackButton(p.getBoolean("isHidden")));
        put("Common.SetNavBarCloseButton", (b, p) -> b.setNavBarCloseButton(p.getBoolean("isHidden")));
        put("Common.SetHomePageHidden", (b, p) -> b.setHomePageHidden(p.getBoolean("isHidden")));
    }

    /**
     * Registers a call that runs the action and answers success, or 100400 when it fails.
     */
    private void put(String name, final Action action) {
        // One handler object per name is created here once, at construction. It reads behaviour at
        // call time, so a later setBehaviour takes effect without registering again.
        handlers.put(name, new GPCJavaScriptHandler() {
            @Override
            public void handle(GPCJavaScriptCaller caller, GPCJavaScriptHandlerCallback callback) {
                GPCJavaScriptResponser responser = new GPCJavaScriptResponser(caller);
                try {
                    if (behaviour == null) {
                        throw new Exception("behaviour is null");
                    }
                    // The parameter from GPCJavaScriptCaller.fromJson is never null, so a call
                    // without arguments reaches the action with an empty object.
                    action.run(behaviour, caller.getParameter());
                    responser.setSuccessParameter();
                } catch (Exception e) {
                    LogUtils.e(TAG, "handle " + caller.getHandler(), e);
                    // "100400" becomes the number 100400 in the answer. The message is the
                    // exception's message, e.g. JSONObject's text for a missing key.
                    responser.setFailedParameter("100400", e.getMessage());
                }
                // Reached on both paths, so each call gets exactly one answer, sent synchronously.
                callback.onResponse(responser);
            }
        });
    }

    public void setBehaviour(GPCJavaScriptUIBehaviour behaviour) {
        this.behaviour = behaviour;
    }

    @Override
    public String getBridgeName() {
        // Together with the version this gives "gpc_jsbridge_common/2.0.0" in the user agent
        // string built by GPCJavaScriptCoreImpl.
        return "gpc_jsbridge_common";
    }

    @Override
    public String getBridgeVersion() {
        return "2.0.0";
    }

    @Override
    public HashMap<String, GPCJavaScriptHandler> getRegister() {
        // The live map, not a copy; GPCJavaScriptCoreImpl looks up call names in it.
        return handlers;
    }

    private static String event(String name, JSONObject parameter) {
        // Built from a name, so the handler is the event name, not a response id.
        GPCJavaScriptResponser responser = new GPCJavaScriptResponser(name);
        if (parameter != null) {
            // Without a parameter the event carries the default empty object, e.g.
            // {"handler":"Common.ScrollToTop","parameter":{}} before encoding.
            responser.setParameter(parameter);
        }
        return responser.toJs();
    }

    public static String getKeyboardDisplayHeightResponserJS(int height) {
        JSONObject parameter = new JSONObject();
        try {
            // put declares a checked JSONException. If it fails, the event still goes out, without
            // height. Height 300 gives {"height":300}.
            parameter.put("height", height);
        } catch (Exception e) {
            LogUtils.e(TAG, "height", e);
        }
        return event("Common.KeyboardDisplayHeight", parameter);
    }

    public static String getScrollToTopResponserJS() {
        return event("Common.ScrollToTop", null);
    }

    public static String getDidDisappearResponserJS() {
        return event("Common.DidDisappear", null);
    }

    public static String getGoBackResponserJS() {
        // Same name as the incoming call registered above. This is the native-to-page event, not
        // the answer to that call.
        return event("Common.GoBack", null);
    }

    /**
     * Tells the page that the close button was tapped while it handles closing itself.
     */
    public static String getCloseButtonClickResponserJS() {
        return event("Common.CloseButtonClick", null);
    }
}
