/*
 * Keeps a single process-wide current session in a static field and persists it through
 * SessionStorage. quickCreate builds a session from login results and either installs it or copies
 * it into the existing current object, then saves a refresh timestamp and stores it. The module
 * lifecycle wires this up: onPreInit creates storage and subscribes to the service expiry
 * notification, onAsyncInit restores the cached session, and onDestroy drops it. Expiring rewrites
 * the verify time to two days in the past, stores it, and posts a notification for other modules.
 */
package com.garbelix.sdk.account;

import android.content.Context;
import android.text.TextUtils;

import com.garbelix.sdk.GPCConfiguration;
import com.garbelix.sdk.GPCSDKConstant;
import com.garbelix.sdk.account.ssotoken.GPCSSOToken;
import com.garbelix.sdk.account.utils.SessionStorage;
import com.garbelix.sdk.notification.GPCNotification;
import com.garbelix.sdk.notification.GPCNotificationCenter;
import com.garbelix.sdk.utils.modules.Module;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.util.DeviceUtil;
import com.garbelix.util.LogUtils;

import java.util.Date;

public class GPCSessionManager implements Module {

    private static final String TAG = "GPCSessionManager";

    private static GPCSessionManager sInstance;
    /**
     * Static, so it is shared by every instance; it is null until quickCreate or restoreAsCurrent
     * sets it, and again after onDestroy or a matching user id change.
     */
    private static GPCSession currentSession;

    /**
     * Created in onPreInit, or lazily by sessionStorage() when it is needed before that.
     */
    private SessionStorage sessionStorage;

    private GPCNotificationCenter.Observer observer = null;

    /**
     * Marks the session expired before posting, so observers of session_has_been_expired receive a
     * session that is already expired.
     */
    private void notifySessionExpired() {

        setSessionToExpire();
        ModulesManager.notificationCenter().postNotification(new GPCNotification("session_has_been_expired",currentSession));
    }

    /**
     * Sets the verify time to now minus 172,800,000 ms (1000*60*60*24*2, two days), converted by
     * DeviceUtil.timestampToUTC, and stores the session. It expects currentSession to be non-null.
     */
    private void setSessionToExpire() {

        Date deviceData = new Date();
        long sdkExpiredTime = deviceData.getTime() - (1000*60*60*24*2);

        String expiredTimestamp = ""+sdkExpiredTime;
        LogUtils.e(TAG,"expireTime:"+sdkExpiredTime+" "+ DeviceUtil.timestampToUTC(expiredTimestamp));

        GPCSession session = currentSession;
        LogUtils.e(TAG,"session.getTimeToVerify(): "+session.getTimeToVerify());

        if (!TextUtils.isEmpty(expiredTimestamp)) {

            session.setTimeToVerify(DeviceUtil.timestampToUTC(expiredTimestamp));

            GPCSessionManager.sharedInstance().storeCurrentSession();
        }

    }

    public GPCSessionManager() {
    }

    /**
     * Creates the singleton lazily on the first call.
     */
    public static GPCSessionManager sharedInstance() {
        if (sInstance == null) {
            sInstance = new GPCSessionManager();
        }
        return sInstance;
    }

    private synchronized void storeSession(GPCSession session) {
        sessionStorage().storeToCache(session);
    }

    public GPCSession currentSession() {
        return currentSession;
    }

    /**
     * Expires the session in place and posts session_has_been_invalid without attaching it; the
     * same object stays current and is returned.
     */
    public GPCSession invalidateCurrentSession() {
        LogUtils.d(TAG,"invalidateCurrentSession");

        setSessionToExpire();
        //再新增廣播機制
        ModulesManager.notificationCenter().postNotification(new GPCNotification("session_has_been_invalid"));

        return currentSession;
    }

    @Override
    public void onAsyncInit() {
        LogUtils.d(TAG, "\u4ece\u7f13\u5b58\u4e2d\u6062\u590d Session \u6570\u636e");
        GPCSessionManager.sharedInstance().restoreAsCurrent();
    }

    @Override
    public void onDestroy() {
        currentSession = null;
    }

    @Override
    public void onDelayedInit() {
    }

    @Override
    public void onGameIdChange(String oldId, String newId) {

    }

    @Override
    public void onInitFinish() {

    }

    @Override
    public void onPreInit(Context context, GPCConfiguration configuration) {

        sessionStorage = new SessionStorage(context);

        observer = new GPCNotificationCenter.Observer() {
            @Override
            public void onNotification(GPCNotification notification) {

                LogUtils.d(TAG,"notifySessionExpired");
                notifySessionExpired();
            }
        };

        ModulesManager.notificationCenter().addObserver("service_session_has_been_expired", observer);

    }

    @Override
    public void onSessionIdChange(String oldId, String newId) {

    }

    /**
     * Drops the in-memory session only when the id really changed and the old id belongs to the
     * session's user; a change for any other user leaves it in place.
     */
    @Override
    public void onUserIdChange(String oldId, String newId) {
        if (currentSession == null || oldId.equals(newId)) {
            return;
        }
        if (currentSession.getUserId().equals(oldId)) {
            currentSession = null;
            LogUtils.d(TAG,"onIGXIdChange");
        }
    }



    @Deprecated
    public GPCSession quickCreate(
            GPCSDKConstant.GPCLoginType loginType, String userId, String accessKey, boolean hasBind,String timeToVerify,
            String thirdPlatformAccessKey, String thirdPlatformId) {

        return quickCreate(loginType,userId,accessKey,hasBind,timeToVerify,thirdPlatformAccessKey,thirdPlatformId,null,false);
    }


    public GPCSession quickCreate(
            GPCSDKConstant.GPCLoginType loginType, String userId, String accessKey, boolean hasBind,
            String timeToVerify, String thirdPlatformAccessKey, String thirdPlatformId,GPCSSOToken ssoToken) {

        return quickCreate(loginType,userId,accessKey,hasBind,timeToVerify,thirdPlatformAccessKey,thirdPlatformId,ssoToken,false);
    }


    /**
     * Fills a fresh session through the null-normalising setters. timeToVerify must be non-null,
     * and a non-empty value is converted by DeviceUtil.timestampToUTC before it is set. loginType
     * must also be non-null, because of the log line.
     */
    public GPCSession quickCreate(
            GPCSDKConstant.GPCLoginType loginType, String userId, String accessKey, boolean hasBind,
            String timeToVerify, String thirdPlatformAccessKey, String thirdPlatformId,GPCSSOToken ssoToken,boolean isAccountNewlyCreated) {

        GPCSession session = new GPCSession(ssoToken);

        session.setLoginType(loginType);
        session.setUserId(userId);
        session.setHasBind(hasBind);
        session.setAccountNewlyCreated(isAccountNewlyCreated);
        session.setThirdPlatformAccessKey(thirdPlatformAccessKey);
        session.setThirdPlatformId(thirdPlatformId);
        session.setAccesskey(accessKey);

        if (!timeToVerify.equals("")) {
            timeToVerify = DeviceUtil.timestampToUTC(timeToVerify);
        }

        session.setTimeToVerify(timeToVerify);

        LogUtils.d(TAG, "quickCreate => loginType: " + loginType.name() + "|IGXId: " + userId +
                "|accesskey: " + (TextUtils.isEmpty(accessKey) ? "" : "***") + "|hasBind: " + hasBind + "|timeToVerify(UTC):" + timeToVerify +
                "|thirdPlatformAccessKey:" + (TextUtils.isEmpty(session.getThirdPlatformAccessKey()) ? "" : "***") + "|thirdPlatformId:" + session.getThirdPlatformId()+
                "|isAccountNewlyCreated:"+session.isAccountNewlyCreated());


        // An existing session is updated in place rather than replaced, so holders of the earlier
        // reference see the new data; the id change is then passed to ModulesManager.
        if (currentSession == null) {
            LogUtils.w(TAG,"quickCreate currentSession is null!!");
            currentSession = session;
        } else {
            String oldId = currentSession.getUserId();
            LogUtils.d(TAG,"quickCreate update currentSession data");
            currentSession.upateSession(session);
            ModulesManager.onIGXIdChange(oldId, userId);
        }

        // Each login resets the clock that shouldRefreshSession reads.
        refreshSessionTimestamp(new Date());
        storeCurrentSession();

        return currentSession;

    }

    public void refreshSessionTimestamp(Date date){
        sessionStorage().saveLastRefreshSessionTimestamp(date.getTime());
    }

    /**
     * Loads from storage only when nothing is in memory, so an existing in-memory session takes
     * priority over the cached one.
     */
    public GPCSession restoreAsCurrent() {
        LogUtils.i(TAG,"restoreAsCurrent");
        if (currentSession == null) {
            currentSession = sessionStorage().restoreCacheAsCurrent();
            currentSession.dumpToLogCat();
        }
        return currentSession;
    }
    public synchronized SessionStorage sessionStorage() {
        if (sessionStorage == null) {
            LogUtils.d(TAG,"sessionStorage create by sessionStorage");
            sessionStorage = new SessionStorage(ModulesManager.getContext());
        }
        return sessionStorage;
    }

    /**
     * True once 86,400,000 ms (one day) or more have passed since the last saved refresh; for
     * example, a gap of 90,000,000 ms gives true and a gap of 80,000,000 ms gives false.
     */
    public boolean shouldRefreshSession(Date date){
        boolean shouldRefresh = false;
        long readTimestamp  = sessionStorage().readLastRefreshSessionTimestamp();
        shouldRefresh = (date.getTime() - readTimestamp)>=86400000L;

        return shouldRefresh;//1day
    }

    /**
     * Expects a current session to exist. The nested storeSession call locks the same monitor,
     * which is allowed because the lock is reentrant.
     */
    public synchronized void storeCurrentSession() {
        LogUtils.i(TAG,"storeCurrentSession");
        currentSession.dumpToLogCat();
        storeSession(currentSession);
    }
    
}
