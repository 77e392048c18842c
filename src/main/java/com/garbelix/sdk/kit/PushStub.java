/*
 * Starts push notifications for the logged-in user once start-up runs. onCreate only stores the
 * context. onStartUp checks the current session, picks a push implementation from the configured
 * push type and initializes it with the user ID. onDestroy uninitializes whichever implementation
 * was set.
 */
package com.garbelix.sdk.kit;

import android.content.Context;
import android.text.TextUtils;

import com.garbelix.sdk.GPCConfigurationProvider;
import com.garbelix.sdk.account.GPCSessionManager;
import com.garbelix.sdk.kit.stub.Stub;
import com.garbelix.sdk.push.BasePushNotification;
import com.garbelix.sdk.push.GPCADMPushNotification;
import com.garbelix.sdk.push.GPCFCMPushNotification;
import com.garbelix.sdk.push.getui.GPCGeTuiPushNotification;
import com.garbelix.util.LogUtils;

/**
 * 用于初始化后才操作的Push信息OPen
 */
public class PushStub implements Stub {

    public static final String TAG ="PushStub";
    public Context context;

    public BasePushNotification pushNotification;

    public PushStub() {
    }

    @Override
    public void onCreate(MainStub mainStub, Context context) {
        this.context = context;
    }

    @Override
    public void onDestroy() {
        if(pushNotification != null){
            pushNotification.uninitialize();
        }
    }

    @Override
    public void onStartUp(final GPCConfigurationProvider configurationProvider){
        // Start-up is skipped, with no push set up, when there is no session or its user ID is
        // null or empty.
        if(GPCSessionManager.sharedInstance().currentSession() == null || TextUtils.isEmpty(GPCSessionManager.sharedInstance().currentSession().getUserId())){
            LogUtils.e(TAG, "session or igxid is null, please login first!");
            return;
        }
        String userID = GPCSessionManager.sharedInstance().currentSession().getUserId();
        switch (configurationProvider.getPushType()){
            case FCM:
                pushNotification = new GPCFCMPushNotification(context);
                break;
            case GETUI:
                pushNotification = new GPCGeTuiPushNotification(context);
                break;
            case ADM:
                pushNotification = new GPCADMPushNotification(context);
                break;
            // An unmatched push type leaves pushNotification as it was, so an implementation from
            // an earlier start-up would be initialized again.
            default:
                break;
        }
        if(pushNotification != null){
            pushNotification.initialize(userID);
        }
    }

}
