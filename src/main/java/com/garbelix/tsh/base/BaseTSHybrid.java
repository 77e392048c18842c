/*
 * Decides whether a push message belongs to the ticket web app, pulls its ticket id out of the
 * message payload, and shows the notification through a factory. The appearance stored by
 * setAppearance is only used when the readiness-dependent factory is chosen; otherwise a default
 * notification is shown without it.
 */
package com.garbelix.tsh.base;

import android.app.Application;
import android.text.TextUtils;

import com.garbelix.operations.base.OperationsSDKBaseModule;
import com.garbelix.operations.notification.DefaultActivityNotificationImpl;
import com.garbelix.operations.notification.NotificationConfig;
import com.garbelix.operations.utils.LogUtils;
import com.garbelix.ops.NotificationFactory;
import com.garbelix.ops.TSHActivityNotificationImpl;
import com.garbelix.tsh.bean.TSHybridAppearance;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseTSHybrid extends OperationsSDKBaseModule {

    public static final String TAG = "BaseTSHybrid";

    protected TSHybridAppearance appearanceValue;

    @Override
    public boolean enableDidReceiveRemoteNotifications(Map<String, String> dataWrapper) {
        // Only a message whose m_web_app value is exactly "ticket" is accepted; a missing or empty
        // value returns false, and any other value such as "chat" also returns false.
        String webAppId = dataWrapper.get("m_web_app");
        if (TextUtils.isEmpty(webAppId)) {
            LogUtils.d(TAG, "webAppId is empty");
            return false;
        } else {
            return "ticket".equals(webAppId);
        }
    }

    @Override
    public void notification(Application application, NotificationConfig config) {

        // A null factory means the module is not ready, so the default activity notification is
        // used and the stored appearance is ignored.
        NotificationFactory notificationFactory = notificationFactory();
        if (notificationFactory != null) {
            notificationFactory.notification(application, config, appearanceValue);
        } else {
            LogUtils.d(TAG, "DefaultNotificationFactory");
            DefaultActivityNotificationImpl defaultActivityNotification = new DefaultActivityNotificationImpl();
            defaultActivityNotification.notification(application, config);
        }
    }

    public final NotificationFactory notificationFactory() {
        // Depends on the inherited isReady; a new factory instance is built on each call.
        if (isReady()) {
            LogUtils.d(TAG, "TSHActivityNotificationImpl");
            return new TSHActivityNotificationImpl();
        } else {
            return null;
        }
    }

    @Override
    public void processNotificationData(NotificationConfig config, Map<String, String> dataWrapper) {

        try {
            String ticketData = dataWrapper.get("web_app_payload");
            if (TextUtils.isEmpty(ticketData)) {
                LogUtils.d(TAG, "web_app_paylod is empty, ignore.");
            } else {
                // The payload must be JSON object text; optString yields an empty string when
                // there is no id key, e.g. {"id":"42"} sets ticket id "42" and {} sets "". A parse
                // error is only logged and leaves the config's ticket id untouched.
                JSONObject jsonObject = new JSONObject(ticketData);
                config.setTicketId(jsonObject.optString("id"));
            }
        }  catch (JSONException e) {
            LogUtils.e(TAG, "processNotificationData error: " + e.getMessage());
        }
    }

    public void setAppearance(TSHybridAppearance appearance) {
        this.appearanceValue = appearance;
    }

}
