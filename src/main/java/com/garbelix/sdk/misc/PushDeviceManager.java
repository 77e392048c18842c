package com.garbelix.sdk.misc;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.garbelix.sdk.GPCConfigurationManager;
import com.garbelix.sdk.GPCIdsManager;
import com.garbelix.sdk.account.GPCSessionManager;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.notification.GPCNotification;
import com.garbelix.sdk.push.GPCPushNotificationProfile;
import com.garbelix.sdk.push.GPCPushType;
import com.garbelix.sdk.push.service.DeviceRegistrationListener;
import com.garbelix.sdk.push.service.DeviceService;
import com.garbelix.sdk.push.service.DeviceUnregistrationListener;
import com.garbelix.sdk.utils.factory.MiscFactory;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.util.DeviceUtil;
import com.garbelix.util.LogUtils;

/**
 * Registers and unregisters the push token with the server, saves the result, and broadcasts the
 * state within the app's own package.
 */
public class PushDeviceManager {

    public static final String pushStateAction = "com.garbelix.sdk.push.PUSH_SERVICE_STATE_ACTION";
    public static final String pushStateExtra = "com.garbelix.sdk.push.PUSH_SERVICE_STATE";

    public static final String TAG = "MobileDeviceService";
    public Context context;
    public DeviceService deviceService;
    public GPCPushNotificationProfile pushNotificationProfile;

    public PushDeviceManager(Context context) {
        this.context = context;
        this.deviceService = MiscFactory.getDeviceService();
        this.pushNotificationProfile = new GPCPushNotificationProfile(context);
    }

    public void register(final String pushType, final String registrationId, final String adid, final String userId, final String gameId) {
        LogUtils.i(TAG, "register:" + registrationId + "," + adid + "," + userId + "," + gameId);

        String oldRegId = this.pushNotificationProfile.currentRegId();
        // If the token has not changed, an empty old id is sent and the server receives no
        // d_old_regid.
        String changedOldRegId = getChangedRegId(registrationId, oldRegId);
        // The gameId parameter is stored locally, but the request always uses the configured game
        // id.
        this.deviceService.registerDevice(ModulesManager.getContext(), GPCConfigurationManager.sharedInstance().configuration().getGameId(), pushType, registrationId, changedOldRegId, userId, adid, new DeviceRegistrationListener() {
            @Override
            public void onDeviceRegistrationFinished(GPCException exception) {
                if (exception.isNone()) {
                    notifyState(PushState.registeredState);
                    storePushInfo(userId, registrationId, gameId, DeviceUtil.getAppVersionCode(context));
                } else {
                    notifyState(PushState.registerFailedState);
                }

            }
        });
    }

    public void onPushTokenRefresh(String pushType, String registrationId) {
        // Tokens refreshed before a user has logged in are dropped; registration is only attempted
        // once a session has a user id.
        if (GPCSessionManager.sharedInstance().currentSession() == null || TextUtils.isEmpty(GPCSessionManager.sharedInstance().currentSession().getUserId())) {
            return;
        }
        LogUtils.d(TAG, "ADID:" + GPCIdsManager.sharedInstance().getADID());

        if (ModulesManager.notificationCenter() == null) {
            LogUtils.e(TAG, "notificationCenter is null!!!");
            return;
        }

        String eventName = "";

        // Only FCM and ADM tokens produce a notification event; other push types skip it but are
        // still registered.
        if (GPCPushType.FCM.toString().equals(pushType)) {
            eventName = "fcm_token_refresh";
        } else if (GPCPushType.ADM.toString().equals(pushType)) {
            eventName = "adm_token_refresh";
        }

        if (!TextUtils.isEmpty(eventName)) {
            GPCNotification pushEvent = new GPCNotification(eventName, registrationId);
            ModulesManager.notificationCenter().postNotification(pushEvent);
        }

        register(pushType, registrationId, GPCIdsManager.sharedInstance().getADID(), GPCSessionManager.sharedInstance().currentSession().getUserId(), GPCConfigurationManager.sharedInstance().configuration().getGameId());
    }

    public static class PushState {

        public static final int registeredState = 1;
        public static final int unregisteredState = 2;
        public static final int registerFailedState = -1;
        public static final int unregisterFailedState = -2;
    }

    public void notifyState(int state) {
        LogUtils.i(TAG, "notifyState:" + state);

        if (context == null) {
            LogUtils.w(TAG, "notifyState:context == null");
            return;
        }

        Intent intent = new Intent(pushStateAction);
        intent.putExtra(pushStateExtra, state);
        // Limiting the broadcast to the own package keeps other apps from receiving push state
        // changes.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public void storePushInfo(String userId, String registrationId, String gameGId, int versionCode) {

        if (pushNotificationProfile == null) {
            LogUtils.w(TAG, "storePushNotificationInfos:pushNotificationProfile == null");
            return;
        }

        pushNotificationProfile.storePushNotificationInfos(userId, registrationId, gameGId, versionCode);
    }

    public String getChangedRegId(String registrationId, String oldRegId) {
        // TextUtils.equals treats two nulls as equal, so both null gives "", and a null new id
        // also gives "".
        boolean isEquals = TextUtils.equals(registrationId, oldRegId);
        if (isEquals) {
            registrationId = "";
        }

        if (registrationId != null) {
            return registrationId;
        } else {
            return "";
        }
    }

    public void unregister(String regId) {
        deviceService.unregisterDevice(regId, new DeviceUnregistrationListener() {
            @Override
            public void onDeviceUnregistrationFinished(GPCException exception) {
                if (exception.isNone()) {
                    notifyState(PushState.unregisteredState);
                    // Blank values and version 0 clear the stored registration, so the next token
                    // is not mistaken for an unchanged one.
                    storePushInfo("", "", "", 0);
                } else {
                    notifyState(PushState.unregisterFailedState);
                }
            }
        });
    }
}
