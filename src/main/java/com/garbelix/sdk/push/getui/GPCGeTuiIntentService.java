/*
 * Receives callbacks from the GeTui push SDK and acts on the two that carry data; the rest are
 * only logged. When GeTui issues a client id, it is saved as the registration id in the push
 * profile. It is then registered with the mobile device service along with the user and game ids
 * that GPCGeTuiPushNotification stored before starting GeTui. Transparent message payloads are
 * decoded into JSON and passed to the handler that a concrete subclass supplies through
 * getHandler.
 */
package com.garbelix.sdk.push.getui;

import android.content.Context;

import com.garbelix.sdk.push.GPCPushNotificationProfile;
import com.garbelix.sdk.push.GPCPushType;
import com.garbelix.sdk.utils.factory.MiscFactory;
import com.garbelix.util.LogUtils;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import org.json.JSONObject;

//这个类重写了收消息，收注册信息的方法
//游戏需要定义一个service类继承本类，收到的透传消息交给getHandler()返回的Handler处理
public abstract class GPCGeTuiIntentService extends GTIntentService {
    public static final String INTENT_SERVICE_TAG = "GeTuiIntentService";

    /**
     * Called afresh for each payload. A null return makes the handle call throw inside the try
     * block below, so the message is only logged as a warning and dropped.
     */
    public abstract GPCGeTuiPushMessageHandler getHandler();//需要游戏/应用自己实现此方法

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {
        LogUtils.d(INTENT_SERVICE_TAG, "onNotificationMessageArrived -> " + "appid = " + gtNotificationMessage.getAppid() +
                        "\ntaskid = " + gtNotificationMessage.getTaskId() +
                        "\nmessageid = " + gtNotificationMessage.getMessageId() +
                        "\npkg = " + gtNotificationMessage.getPkgName() +
                        "\ncid = " + gtNotificationMessage.getClientId() +
                        "\ntitle = " + gtNotificationMessage.getTitle() +
                        "\ncontent = " + gtNotificationMessage.getContent()
        );
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {
        LogUtils.d(INTENT_SERVICE_TAG, "onNotificationMessageClicked -> " + "appid = " + gtNotificationMessage.getAppid() +
                        "\ntaskid = " + gtNotificationMessage.getTaskId() +
                        "\nmessageid = " + gtNotificationMessage.getMessageId() +
                        "\npkg = " + gtNotificationMessage.getPkgName() +
                        "\ncid = " + gtNotificationMessage.getClientId() +
                        "\ntitle = " + gtNotificationMessage.getTitle() +
                        "\ncontent = " + gtNotificationMessage.getContent()
        );
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        LogUtils.d(INTENT_SERVICE_TAG, "onReceiveClientId -> " + "clientid = " + clientid);

        // The client id is stored before the registration call, so it stays saved even if that
        // call throws.
        GPCPushNotificationProfile service = new GPCPushNotificationProfile(context);
        service.setRegId(clientid);
        LogUtils.d(INTENT_SERVICE_TAG, "current registrationId: " + clientid);

        // These ids are read from the profile rather than the session, so they reflect whatever
        // initGeTuiService last saved.
        String userId = service.currentUserId();
        String gameId = service.currentGameId();
        LogUtils.d(INTENT_SERVICE_TAG, "current userId: " + userId);
        LogUtils.d(INTENT_SERVICE_TAG, "current gameId: " + gameId);

        // Registers under the GETUI_NEW push type, while GPCGeTuiPushNotification reports its type
        // as GETUI; an empty string is passed as the third argument.
        MiscFactory.getMobileDeviceService(context).register(GPCPushType.GETUI_NEW.toString(), clientid, "", userId, gameId);

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {
        LogUtils.d(INTENT_SERVICE_TAG, "onReceiveCommandResult -> " + gtCmdMessage);

        gtCmdMessage.getAction();
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage gtTransmitMessage) {
        LogUtils.d(INTENT_SERVICE_TAG, "onReceiveMessageData");

        byte[] payload = gtTransmitMessage.getPayload();
        // A message with no payload is ignored without calling the handler.
        if (payload == null)
            return;

        try {
            // Decodes the bytes with the platform default charset, which is UTF-8 on Android.
            String data = new String(payload);
            LogUtils.d(INTENT_SERVICE_TAG, "Message data payload:" + data);
            // A payload that is not a JSON object throws JSONException here and ends in the
            // warning below instead of reaching the handler.
            JSONObject messageObject = new JSONObject(data);
            getHandler().handle(messageObject);
        } catch (Exception e) {
            LogUtils.w(INTENT_SERVICE_TAG, "", e);
        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean b) {
        LogUtils.d(INTENT_SERVICE_TAG, "onReceiveOnlineState -> " + (b ? "online" : "offline"));
    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        LogUtils.d(INTENT_SERVICE_TAG, "onReceiveServicePid -> " + pid);
    }
}
