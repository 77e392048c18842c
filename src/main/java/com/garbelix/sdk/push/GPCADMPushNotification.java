/*
 * Provides push through Amazon Device Messaging on supported devices. The constructor subscribes
 * to token refresh notifications and onUninitialized unsubscribes, so the two must pair up.
 * fetchToken reads ADM's current id, starts registration when there is none, and always answers
 * the callback. A refreshed id replaces the stored registrationId, and any other notification goes
 * to the base class.
 */
package com.garbelix.sdk.push;

import android.content.Context;

import com.amazon.device.messaging.ADM;
import com.garbelix.sdk.account.GPCSessionManager;
import com.garbelix.sdk.notification.GPCNotification;
import com.garbelix.sdk.notification.GPCNotificationCenter;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.util.LogUtils;

/**
 * Push through Amazon Device Messaging: the token is ADM's registration id; a new one arrives as
 * the "adm_token_refresh" notification that PushDeviceManager posts.
 */
public class GPCADMPushNotification extends BasePushNotification implements GPCNotificationCenter.Observer {
    public static final String LOG_TAG2 = "ADMPush";

    public GPCADMPushNotification(Context context) {
        super(context);
        // Subscribes on construction, so refreshes are heard from the moment the object exists.
        ModulesManager.notificationCenter().addObserver("adm_token_refresh", this);
    }

    @Override
    public void fetchToken(IGetPushTokenCallback callback) {
        ADM adm = new ADM(context);
        String registrationId = adm.getRegistrationId();
        if (registrationId == null) {
            // The id comes later through adm_token_refresh.
            adm.startRegister();
            // Read once more in case registration produced an id at once. If it is still null, ""
            // is reported.
            registrationId = adm.getRegistrationId();
        }
        LogUtils.d(LOG_TAG2, "ADM registration id: " + registrationId);
        // Never passes null: a missing id becomes "".
        callback.onGot(registrationId == null ? "" : registrationId);
    }

    @Override
    public void initWithCurrentSession() {
        // Needs a current session, because currentSession() is used without a null check.
        initialize(GPCSessionManager.sharedInstance().currentSession().getUserId());
    }

    @Override
    public boolean isSupported() {
        return new ADM(context).isSupported();
    }

    @Override
    public void onUninitialized() {
        ModulesManager.notificationCenter().removeObserver("adm_token_refresh", this);
    }

    @Override
    public String getPushType() {
        return GPCPushType.ADM.toString();
    }

    @Override
    public void onNotification(GPCNotification notification) {
        if ("adm_token_refresh".equals(notification.getName())) {
            // The cast expects the notification's object to be the new id as a String.
            registrationId = (String) notification.getObject();
        } else {
            super.onNotification(notification);
        }
    }
}
