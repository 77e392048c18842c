/*
 * Holds one signed-in account's state (login type, user id, access key, verify time, bind flag,
 * third-platform fields, extras and a cached web SSO token) and moves part of it to and from the
 * encrypted storage record. Most accessors are synchronized on the instance, and the string
 * setters turn null into "". isSessionExpired compares the device clock with the stored verify
 * time. The three requestSSOTokenForWeb overloads chain into each other: the main-thread variant
 * wraps the exception variant, which wraps the base variant. The base variant serves a still-valid
 * cached token or asks the session service for a new one and stores it through the session
 * manager.
 */
package com.garbelix.sdk.account;

import android.text.TextUtils;

import com.garbelix.sdk.GPCSDKConstant;
import com.garbelix.sdk.account.service.GPCSessionServiceAGImpl;
import com.garbelix.sdk.account.service.RequestSSOTokenListener;
import com.garbelix.sdk.account.ssotoken.GPCSSOToken;
import com.garbelix.sdk.account.ssotoken.GPCSSOTokenException;
import com.garbelix.sdk.account.utils.EncryptedStorageUtil;
import com.garbelix.sdk.error.GPCErrorCodeMaps;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.utils.common.eventcollection.SDKEventHelper;
import com.garbelix.util.LogUtils;
import com.garbelix.util.SDKTask;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class GPCSession {

    public static final String TAG = "GPCSession";

    private GPCSDKConstant.GPCLoginType loginType;
    private String userId;
    private String thirdPlatformId;
    private String thirdPlatformAccessKey;
    private String accessKey;
    /**
     * Verify time as text in yyyy-MM-dd HH:mm:ss form; an empty, null or unparseable value makes
     * isSessionExpired report false.
     */
    private String timeToVerify;
    private boolean hasBind;

    private Map<String, String> extras;
    private boolean accountNewlyCreated;
    /**
     * Cached web SSO token; null until it is supplied by the constructor, parseDataStruct,
     * upateSession or a successful requestSSOTokenForWeb.
     */
    private GPCSSOToken ssoToken;

    public GPCSession() {
        LogUtils.d(TAG,"Session "+this.hashCode() + " create");

    }

    public GPCSession(GPCSSOToken ssoToken) {
        LogUtils.d(TAG,"Session "+this.hashCode() + " create");
        this.ssoToken = ssoToken;
    }

    /**
     * Builds the record written to encrypted storage, keeping only the access key, the user id and
     * the token's persistence JSON. A missing token is written as "", so parseDataStruct later
     * leaves the token unset.
     */
    public EncryptedStorageUtil.DataStruct createDataStruct() {

        EncryptedStorageUtil.DataStruct dataStruct = new EncryptedStorageUtil.DataStruct();
        dataStruct.accessKey = getAccesskey();
        dataStruct.userId = getUserId();
        if(ssoToken!=null) {
            dataStruct.SSOTokenData = ssoToken.toPersistenceJson();
        }else {
            dataStruct.SSOTokenData = "";
        }

        return dataStruct;
    }

    /**
     * Reads back only the access key and, when its JSON is non-empty, the SSO token; all other
     * fields keep their current values, and a null record changes nothing.
     */
    public void parseDataStruct(EncryptedStorageUtil.DataStruct data) {

        if(data!=null) {
            setAccesskey(data.accessKey);

            if(!TextUtils.isEmpty(data.SSOTokenData)) {
                ssoToken = GPCSSOToken.createFormPersistenceJson(data.SSOTokenData);
            }
        }
    }

    /**
     * Masks both keys as *** when they are non-empty, so their values are not printed.
     */
    public synchronized void dumpToLogCat() {
        LogUtils.i(TAG,"Session loginType: " + loginType);
        LogUtils.i(TAG,"Session Id: " + userId);
		LogUtils.d(TAG,"Session accessKey: " + (TextUtils.isEmpty(accessKey) ? "" : "***"));
        LogUtils.d(TAG,"Session accessKey timeToVerify: " + timeToVerify);
        LogUtils.d(TAG,"Session bind state: " + hasBind);
        LogUtils.d(TAG,"Session thirdPlatformId: " + thirdPlatformId);
        LogUtils.d(TAG,"Session thirdPlatformAccessKey: " + (TextUtils.isEmpty(thirdPlatformAccessKey) ? "" : "***"));
        LogUtils.d(TAG,"Session accountNewlyCreated: " + accountNewlyCreated);
    }

    public synchronized String getAccesskey() {
        return accessKey;
    }

    public synchronized Map<String, String> getExtra() {
        return extras;
    }

    public synchronized GPCSDKConstant.GPCLoginType getLoginType() {
        return loginType;
    }

    @Deprecated
    public synchronized String getThirdPlatformAccessKey() {
        return thirdPlatformAccessKey;
    }

    public synchronized String getThirdPlatformId() {
        return thirdPlatformId;
    }

    public synchronized String getTimeToVerify() {
        return timeToVerify;
    }

    public synchronized String getUserId() {
        return userId;
    }

    /**
     * Returns the cached token text without checking isValid, or "" when no token is cached.
     */
    public String getWebSSOToken() {
        return ssoToken==null?"":ssoToken.getSsoToken();
    }

    public boolean isAccountNewlyCreated() {
        return accountNewlyCreated;
    }

    public synchronized boolean isHasBind() {
        return hasBind;
    }

    /**
     * Counts the session as expired when the current time is at or after the parsed verify time,
     * so equality already means expired. The pattern is parsed in the default time zone. A null
     * value passes the empty check, fails in parse and ends in the catch, giving false.
     */
    public boolean isSessionExpired() {

        try {
            String timeToVerify = getTimeToVerify();
            if (!TextUtils.equals("", timeToVerify)) {

                Date cdate = new Date();
                Date deviceDate = cdate;

                SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                Date sdkDate = sf.parse(timeToVerify);

                if (deviceDate.getTime() >= sdkDate.getTime()) {
                    return true;
                }
            }
        }catch (Exception e) {
            LogUtils.e(TAG,"", e);
        }

        return false;
    }

    /**
     * Needs a login type other than NONE and a non-empty access key; the verify time plays no part
     * here.
     */
    public boolean isValid(){
        LogUtils.d(TAG,"In isAcceptable");
        boolean valid = true;
        valid &= loginType!= GPCSDKConstant.GPCLoginType.NONE;

        // An access key that was never set counts as empty, because the field starts
        // as null and only setAccesskey maps null to "".
        valid = valid && !TextUtils.isEmpty(accessKey);
        if(valid){
            LogUtils.i(TAG,"Session is valid");
        }else{
            LogUtils.i(TAG,"Session is invalid");
        }
        LogUtils.d(TAG,"Out isAcceptable");
        return valid;
    }

    /**
     * Null becomes "" here, as in the other string setters, so a getter returns null only for a
     * field that was never set.
     */
    public synchronized void setAccesskey(String aAccesskey) {
        accessKey = (aAccesskey == null) ? "" : aAccesskey;
    }

    public void setAccountNewlyCreated(boolean accountNewlyCreated) {
        this.accountNewlyCreated = accountNewlyCreated;
    }

    public synchronized void setExtra(Map<String, String> aExtra) {
        extras = aExtra;
    }

    public synchronized void setHasBind(boolean aHasBind) {
        hasBind = aHasBind;
    }

    public synchronized void setLoginType(GPCSDKConstant.GPCLoginType aLoginType) {
        loginType = aLoginType;
    }

    @Deprecated
    public synchronized void setThirdPlatformAccessKey(String aThirdPlatformAccessKey) {
        thirdPlatformAccessKey = (aThirdPlatformAccessKey == null)
                              ? ""
                              : aThirdPlatformAccessKey;
    }

    public synchronized void setThirdPlatformId(String aThirdPlatformId) {
        thirdPlatformId = (aThirdPlatformId == null) ? "" : aThirdPlatformId;
    }

    public synchronized void setTimeToVerify(String aTimeToVerify){
        timeToVerify = (aTimeToVerify == null) ? "" : aTimeToVerify;
    }

    public synchronized void setUserId(String aUserId){
        userId = (aUserId == null) ? "" : aUserId;
    }

    /**
     * Copies every field from the given session into this one, and replaces the token reference
     * even when the source holds none. The manager uses this so that the existing current session
     * object keeps its identity.
     */
    public void upateSession(GPCSession session) {

        setLoginType(session.getLoginType());
        setUserId(session.getUserId());
        setAccesskey(session.getAccesskey());
        setTimeToVerify(session.getTimeToVerify());
        setHasBind(session.isHasBind());
        setThirdPlatformId(session.getThirdPlatformId());
        setThirdPlatformAccessKey(session.getThirdPlatformAccessKey());
        setExtra(session.getExtra());
        setAccountNewlyCreated(session.isAccountNewlyCreated());
        this.ssoToken = session.ssoToken;
    }


    /**
     * Base callback; on success it receives GPCException.noneException() together with the token.
     */
    public interface GPCRequestSSOTokenForWebListener {
        void onComplete(GPCException expection,String ssoToken);
    }

    /**
     * Same result, with the error converted by GPCSSOTokenException.createException.
     */
    public interface GPCRequestSSOTokenForWebExceptionListener {
        void onComplete(GPCSSOTokenException expection,String ssoToken);
    }

    /**
     * Same shape as the exception listener, but it is invoked on the main looper.
     */
    public interface GPCRequestSSOTokenForWebExceptionOnMainListener {
        void onComplete(GPCSSOTokenException expection,String ssoToken);
    }

    /**
     * Forwards to the exception variant and posts the result to the main looper through SDKTask;
     * with a null listener the request still runs but nothing is posted.
     */
    public synchronized void requestSSOTokenForWeb(String url,GPCRequestSSOTokenForWebExceptionOnMainListener listener) {
        requestSSOTokenForWeb(url, new GPCRequestSSOTokenForWebExceptionListener() {
            @Override
            public void onComplete(final GPCSSOTokenException expection, final String ssoToken) {
                if(listener!=null) {
                    new SDKTask().excuteInMainLooper(new Runnable() {

                        @Override
                        public void run() {
                            listener.onComplete(expection,ssoToken);
                        }
                    });
                }
            }
        });

    }

    /**
     * Converts every outcome through GPCSSOTokenException.createException, including the success
     * case, and skips the call when the listener is null.
     */
    public synchronized void requestSSOTokenForWeb(final String url, final GPCRequestSSOTokenForWebExceptionListener listener) {

        requestSSOTokenForWeb(url, new GPCRequestSSOTokenForWebListener() {

            @Override
            public void onComplete(GPCException exception, String ssoToken) {
                if(listener!=null) {
                    listener.onComplete(GPCSSOTokenException.createException(exception), ssoToken);
                }
            }
        });
    }
    /**
     * Returns a cached token whose isValid holds at once, without a service call; otherwise it
     * requests one with the current access key. Unlike the wrapping overloads, this one calls the
     * listener directly, so it must be non-null. The url is used only for failure event logging.
     */
    public synchronized void requestSSOTokenForWeb(final String url,final GPCRequestSSOTokenForWebListener listener) {

        if(ssoToken!=null) {
            LogUtils.d(TAG,"Web SSO Token memory cache exist.");
            if(ssoToken.isValid()){

                LogUtils.d(TAG,"cached Web SSO Token is valid. ExpiresAt:"+ssoToken.getExpiresAt());

                listener.onComplete(GPCException.noneException(), ssoToken.getSsoToken());
                return;
            }
        }

        GPCSessionServiceAGImpl gpcSessionService = new GPCSessionServiceAGImpl();
        gpcSessionService.requestSSOToken(accessKey, new RequestSSOTokenListener() {

            @Override
            public void onFinished(GPCException error, GPCSSOToken result, String errorMessage) {


                // On failure, a cached token with non-empty text is still reported as success even
                // when it is no longer valid, and the failure is only logged as an event. With no
                // such token, the error is mapped through REQUEST_SSO_TOKEN_MAP with code "115004"
                // and the token passed is null.
                if(error.isOccurred()){

                    if(GPCSession.this.ssoToken!=null && !TextUtils.isEmpty(GPCSession.this.ssoToken.getSsoToken())){


                        listener.onComplete(GPCException.noneException(), GPCSession.this.ssoToken.getSsoToken());
                        SDKEventHelper.Companion.logSSOTokenFailedEvent(error, url, errorMessage);
                    } else{

                        listener.onComplete(GPCException.createException(error, GPCErrorCodeMaps.REQUEST_SSO_TOKEN_MAP,
                                "115004"),
                                null);
                    }

                    return;
                }


                // Caches the new token, then persists the manager's current session before
                // reporting. The token is written to storage only when this object is that current
                // session.
                GPCSession.this.ssoToken = result;
                GPCSessionManager.sharedInstance().storeCurrentSession();
                listener.onComplete(GPCException.noneException(), GPCSession.this.ssoToken.getSsoToken());
            }
        });
    }


}
