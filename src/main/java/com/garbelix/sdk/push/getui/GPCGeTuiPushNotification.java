/*
 * Drives GeTui push setup for the SDK. initialize logs the package name and user id and runs the
 * base initialization. It then calls initGeTuiService, which saves the user id and configured game
 * id in the push profile and starts the GeTui PushManager. fetchToken reports an empty string at
 * once; instead, GeTui delivers a client id later through GPCGeTuiIntentService.onReceiveClientId.
 */
package com.garbelix.sdk.push.getui;

import android.content.Context;

import com.garbelix.sdk.GPCConfigurationManager;
import com.garbelix.sdk.account.GPCSessionManager;
import com.garbelix.sdk.push.BasePushNotification;
import com.garbelix.sdk.push.GPCPushNotificationProfile;
import com.garbelix.sdk.push.GPCPushType;
import com.garbelix.sdk.push.IGetPushTokenCallback;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.util.DeviceUtil;
import com.garbelix.util.LogUtils;
import com.igexin.sdk.PushManager;

public class GPCGeTuiPushNotification extends BasePushNotification {
    public static final String NOTIFICATION_TAG = "GeTuiPush";
    /**
     * Set only by initWithCurrentSession and cleared by initGeTuiService. A session-based start
     * therefore blanks the stored registration id, while a direct initialize call keeps it.
     */
    public boolean regIdResetPending = false;

    public GPCGeTuiPushNotification(Context context) {
        super(context);
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public void onUninitialized() {

    }

    @Override
    public void fetchToken(IGetPushTokenCallback callback) {
        String result = "";
        callback.onGot(result);
    }

    @Override
    public void initWithCurrentSession() {
        regIdResetPending = true;
        String uuid = GPCSessionManager.sharedInstance().currentSession().getUserId();
        initialize(uuid);
    }

    @Override
    public void initialize(String userId) {

        String packinfo = DeviceUtil.getAppPackageName(context);

        LogUtils.i(NOTIFICATION_TAG, "packagename:" + packinfo);
        LogUtils.i(NOTIFICATION_TAG, "userId:" + userId);

        super.initialize(userId);

        initGeTuiService(userId);
    }

    /**
     * 保存用户和游戏信息，然后启动个推服务。
     */
    public final void initGeTuiService(String userId) {
        LogUtils.i(NOTIFICATION_TAG, "initGeTuiService.");
        GPCPushNotificationProfile service = new GPCPushNotificationProfile(ModulesManager.getContext());
        // userId must not be null, since equals is called on it; the profile's user id is written
        // only when it changes.
        if (!userId.equals(service.currentUserId())) {
            service.setUserId(userId);
        }
        service.setGameId(GPCConfigurationManager.sharedInstance().configuration().getGameId());
        if (regIdResetPending) {
            regIdResetPending = false;
            service.setRegId("");
        }

        //getui push service start
        PushManager.getInstance().initialize(ModulesManager.getContext());

    }

    @Override
    public String getPushType() {
        // Reports GETUI, which differs from the GETUI_NEW type used when the intent service
        // registers the client id.
        return GPCPushType.GETUI.toString();
    }



}
