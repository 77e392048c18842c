/*
 * Receives Firebase Cloud Messaging callbacks and passes them into the SDK. Each incoming data
 * payload is copied key by key into a Bundle, attached as extras to an empty Intent and given to
 * the handler the concrete subclass supplies. A new token is forwarded to the device service as an
 * FCM token refresh.
 */
package com.garbelix.sdk.push;

import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.garbelix.sdk.misc.PushDeviceManager;
import com.garbelix.sdk.utils.factory.MiscFactory;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.util.LogUtils;

import java.util.Map;

public abstract class GPCFCMMessagingService extends FirebaseMessagingService {
    public static final String LOG_TAG = "FirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage message) {
        LogUtils.d(LOG_TAG, "From: " + message.getFrom());
        Map<String, String> data = message.getData();
        LogUtils.d(LOG_TAG, "Message data payload: " + message.getData());
        // Copying into a Bundle lets the handler read the payload as ordinary string extras; if an
        // exception stops the copy, the partial bundle is still delivered.
        Bundle bundle = new Bundle();
        try {
            for (String key : data.keySet()) {
                bundle.putString(key, data.get(key));
            }
        } catch (Exception e) {
           LogUtils.e(LOG_TAG, "onMessageReceived: ", e);
        }
        Intent intent = new Intent();
        intent.putExtras(bundle);
        // A null handler from the subclass drops the message without notice.
        GPCPushMessageHandler gPCPushMessageHandler = getGPCPushMessageHandler();
        if (gPCPushMessageHandler != null) {
            gPCPushMessageHandler.handle(intent);
        }
    }

    abstract public GPCPushMessageHandler getGPCPushMessageHandler();

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        LogUtils.d(LOG_TAG, "onNewToken");
        // If the SDK modules are not yet initialized, the new token is only logged and not
        // forwarded.
        if (ModulesManager.isInited()) {
            LogUtils.d(LOG_TAG, "isInited");
            PushDeviceManager service = MiscFactory.getMobileDeviceService(getApplicationContext());
            service.onPushTokenRefresh(GPCPushType.FCM.toString(), s);
        }
    }
}
