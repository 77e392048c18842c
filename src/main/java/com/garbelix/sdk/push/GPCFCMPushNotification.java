/*
 * FCM implementation of the base push flow: it decides support from Google Play Services
 * availability, gets tokens from FirebaseMessaging and reports them under the FCM push type. The
 * constructor subscribes to token-refresh notifications and starts an early token fetch that only
 * fills registrationId. Actual registration goes through initialize, which initWithCurrentSession
 * calls with the current session's user id. onUninitialized drops the token-refresh subscription
 * again.
 */
package com.garbelix.sdk.push;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.garbelix.sdk.account.GPCSessionManager;
import com.garbelix.sdk.notification.GPCNotification;
import com.garbelix.sdk.notification.GPCNotificationCenter;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.util.LogUtils;

public class GPCFCMPushNotification extends BasePushNotification implements GPCNotificationCenter.Observer {
    public static final String LOG_TAG2 = "FCMPush";

    public GPCFCMPushNotification(Context context) {
        super(context);
        // Registered on construction and removed only in onUninitialized, so an instance that is
        // never torn down stays an observer.
        ModulesManager.notificationCenter().addObserver("fcm_token_refresh", this);
        // This fetch stores the token for later unregister calls but never registers it; a failure
        // or an empty result leaves registrationId unchanged.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (!task.isSuccessful()) {
                            LogUtils.e(LOG_TAG2, "FirebaseMessaging get token failed", task.getException());
                            return;
                        }
                        // Get new FCM registration token
                        if (TextUtils.isEmpty(task.getResult())) {
                            LogUtils.e(LOG_TAG2, "FirebaseMessaging get token result is null!");
                            return;
                        }
                        GPCFCMPushNotification.this.registrationId = task.getResult();
                        LogUtils.d(LOG_TAG2, "FirebaseMessaging token result:" + GPCFCMPushNotification.this.registrationId);
                    }
                });
    }

    @Override
    public void fetchToken(IGetPushTokenCallback callback) {
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (!task.isSuccessful()) {
                            // A failure is reported as an empty token, which fetchPushToken treats
                            // as nothing to register.
                            callback.onGot("");
                            LogUtils.w(LOG_TAG2, "Fetching FCM registration token failed", task.getException());
                            return;
                        }
                        // Get new FCM registration token
                        String token = task.getResult();
                        LogUtils.d(LOG_TAG2, "Refreshed token: " + token);
                        callback.onGot(token);
                    }
                });
    }

    @Override
    public void initWithCurrentSession() {
        // Needs a current session; its user id becomes the registration user.
        String userId = GPCSessionManager.sharedInstance().currentSession().getUserId();
        this.initialize(userId);
    }

    @Override
    public boolean isSupported() {
        boolean isSupported;
        int errorCode;
        try{
            // Zero is the success result of isGooglePlayServicesAvailable; any other result, or an
            // exception mapped to a non-zero code, makes the device unsupported, which stops
            // initialize from fetching a token.
            errorCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        } catch (Exception e) {
            LogUtils.e(LOG_TAG2, "", e);
            errorCode = 9;
        }
        if (errorCode == 0) {
            isSupported = true;
        } else {
            isSupported = false;
            LogUtils.w(LOG_TAG2, "This device FCM is not supported. No valid Google Play Services APK found");
        }
        return isSupported;
    }

    @Override
    public void onUninitialized() {
        ModulesManager.notificationCenter().removeObserver("fcm_token_refresh", this);
    }

    @Override
    public String getPushType() {
        return GPCPushType.FCM.toString();
    }
    @Override
    public void onNotification(GPCNotification notification) {
        // Every notification delivered to this observer sets registrationId from its object, for
        // example a fcm_token_refresh carrying the new token; the object must be a String or the
        // cast throws.
        registrationId = (String) notification.getObject();
    }
}
