/*
 * Builds the live chat URL from the compat proxy's game and user ids and has WebApp open it under
 * the app id "livechat". The same id decides which pushes this module claims, and claimed pushes
 * are shown through the default activity notification. As an OperationsSDKBaseModule, it is asked
 * about pushes through the two overridden hooks at the end.
 */
package com.garbelix.livechat.extended;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.garbelix.livechat.LiveChat;
import com.garbelix.operations.base.CompatProxyManager;
import com.garbelix.operations.base.OperationsSDKBaseModule;
import com.garbelix.operations.compact.OperationsCompatProxy;
import com.garbelix.operations.notification.DefaultActivityNotificationImpl;
import com.garbelix.operations.notification.NotificationConfig;
import com.garbelix.operations.utils.APIHelperKt;
import com.garbelix.operations.utils.LogUtils;
import com.garbelix.webapp.extended.WebApp;

import java.util.Map;

/**
 * Opens the live chat page of the game and user as the "livechat" web app, and shows the pushes
 * of that web app.
 */
public class LiveChatImpl extends OperationsSDKBaseModule implements LiveChat {

    private static final String TAG = "LiveChat";

    private final WebApp webApp;

    public LiveChatImpl(WebApp webApp) {
        this.webApp = webApp;
    }

    @Override
    public void showPanel(Activity activity) {
        // The plain open is the payload open with a null payload.
        showPanelWithPayload(activity, null);
    }

    @Override
    public void showPanelWithPayload(Activity activity, Map<String, String> payload) {
        LogUtils.i(TAG, "showPanelWithPayload");
        OperationsCompatProxy proxy = CompatProxyManager.sharedInstance().getProxy();
        // The URL is rebuilt on every open from the proxy's current game and user ids, so a user
        // change shows in the next open.
        String url = APIHelperKt.livechat(activity, proxy.getGameId(), proxy.getUserId());
        // The app id "livechat" is the one enableDidReceiveRemoteNotifications checks and the one
        // BaseWebActivity maps to the live chat cookie slot.
        webApp.open(activity, "livechat", url, payload, null, 2);
    }

    @Override
    public boolean enableDidReceiveRemoteNotifications(Map<String, String> payload) {
        // Claims a push only when its WebApp.WEB_APP_ID field is exactly "livechat"; a missing
        // field gives false, since TextUtils.equals treats null as unequal.
        return TextUtils.equals("livechat", payload.get(WebApp.WEB_APP_ID));
    }

    @Override
    public void notification(Application application, NotificationConfig config) {
        new DefaultActivityNotificationImpl().notification(application, config);
    }
}
