/*
 * Turns account-service requests for bind checks, account creation and login into listener
 * callbacks, and drives the startup login flow. Each handler reads the response's error.code: zero
 * means success, and for logins a session is built from data. A transport failure, a non-zero code
 * and a JSON parse failure each become a GPCException chain with that request's codes ending in
 * 01, 04 and 05. start restores the stored session and either checks it or, when it is invalid,
 * checks the device bind and then logs in as guest or creates a device account. Expiry goes to the
 * login delegate.
 */
package com.garbelix.sdk.account;

import android.content.Context;

import com.garbelix.sdk.GPCSDKConstant;
import com.garbelix.sdk.account.bean.GPCThirdPartyAuthorizationProfile;
import com.garbelix.sdk.account.service.AccountService;
import com.garbelix.sdk.account.service.VerifyAccessKeyListener;
import com.garbelix.sdk.account.ssotoken.GPCSSOToken;
import com.garbelix.sdk.error.GPCErrorCodeMaps;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.error.utils.GPCExceptionUtils;
import com.garbelix.sdk.notification.GPCNotification;
import com.garbelix.sdk.notification.GPCNotificationCenter;
import com.garbelix.sdk.service.request.cgi.GPCServiceRequest;
import com.garbelix.sdk.utils.factory.MiscFactory;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.util.LogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class GPCLogin implements GPCNotificationCenter.Observer {

    /*
     * Constants
     */

    public static final String TAG = "GPCLogin";
    /**
     * Thirty days in seconds: 60 * 60 * 24 * 30 = 2,592,000. The field is public and non-final, so
     * other code can change it at run time.
     */
    public static int ACCESS_KEY_EXPIRED_IN = 60 * 60 * 24 * 30;//  默认token有效期30天。

    /*
     * Variables
     */

    /**
     * context.
     */
    public Context context;

    /**
     * account service.
     */
    public AccountService accountService;

    /**
     * The delegate of the method through which the specific login action will be delegated.
     */
    public GPCLoginDelegate loginDelegate;

    /*
     * Methods
     */

    public GPCLogin(Context context) {
        // Every request method below goes through this one account service instance.
        this.accountService = MiscFactory.getAccountService();
        // From here on, posts of "session_has_been_expired" reach onNotification, which hands the
        // session to the delegate if one is set.
        ModulesManager.notificationCenter().addObserver("session_has_been_expired", this);
    }

    /**
     * Check whether the device has been bind to a member account.
     *
     * @param listener receives the bind state
     */
    public void checkDeviceHasBind(final GPCCheckAccountBindStateListener listener) {

        // The callback runs when the request finishes, and every outcome reaches the listener
        // through onComplete with isFirstBind false.
        accountService.checkDeviceHasBind(new GPCServiceRequest.GPCServiceRequestFinishListener() {
            @Override
            public void onFinished(GPCException exception, String rawResponse, GPCServiceRequest.ResponseExtraData extraData) {

                LogUtils.d(TAG, "(binding/guest)rawResponse:"+rawResponse);

                // With a null listener the request is still sent; its result is only logged and
                // then dropped.
                if (listener == null) {
                    LogUtils.w(TAG, "unset CheckAccountBindStateListener!");
                    return;
                }

                // A failed request is reported without reading rawResponse, with a null userId and
                // isBinded false.
                if (exception.isOccurred()) {

                    listener.onComplete(GPCException.createException(
                            exception,
                            GPCErrorCodeMaps.CHECK_DEVICE_BIND_STATE_CODE_MAP,
                            "110601"),
                            null, false, false);

                } else {

                    try {

                        JSONObject jsonObject = new JSONObject(rawResponse);
                        // A missing error object or code, or a body that is not JSON, throws
                        // JSONException and lands in the catch below.
                        int code = jsonObject.getJSONObject("error").getInt("code");

                        if (code == 0) {

                            long userId = jsonObject.getJSONObject("data").getLong("user_id");
                            // A zero user_id counts as not bound: user_id 0 gives userId "0" and
                            // isBinded false, while 12345 gives "12345" and true.
                            listener.onComplete(GPCException.noneException(), "" + userId, userId != 0, false);

                        } else {

                            // The server's own code is kept as the inner exception, so a reply
                            // with code 17 yields 110604 wrapping 17.
                            listener.onComplete(GPCException.exception(
                                    "110604",
                                    "20")//  异常链第二位
                                            .underlyingException(
                                                    GPCException.exception("" + code)//  异常链第一位
                                            ), null, false, false);

                        }

                    } catch (JSONException jsonException) {

                        LogUtils.e(TAG, "", jsonException);
                        // A parse failure always carries the inner code 5001, whatever the
                        // response held.
                        listener.onComplete(GPCException.exception(
                                "110605",
                                "10")//  异常链第二位
                                        .underlyingException(
                                                GPCException.exception("5001")//  异常链第一位
                                        ), null, false, false);

                    }

                }

            }
        });

    }

    /**
     * Check whether the third-party account has been bound to a member account.
     *
     * @param thirdPartyAuthorizationProfile the third-party authorization
     * @param listener receives the bind state
     */
    public void checkThirdPartyAccountHasBind(GPCThirdPartyAuthorizationProfile thirdPartyAuthorizationProfile,
                                              final GPCCheckAccountBindStateListener listener) {

        // Handled the same way as checkDeviceHasBind: a transport failure goes through the
        // third-party map with 110501, a non-zero server code gives 110504, and a parse error
        // gives 110505.
        accountService.checkThirdPartyAccountHasBind(thirdPartyAuthorizationProfile, new GPCServiceRequest.GPCServiceRequestFinishListener() {
            @Override
            public void onFinished(GPCException exception, String rawResponse, GPCServiceRequest.ResponseExtraData extraData) {

                LogUtils.d(TAG, "(binding/platform)rawResponse:"+rawResponse);

                if (listener == null) {
                    LogUtils.w(TAG, "unset CheckAccountBindStateListener!");
                    return;
                }

                if (exception.isOccurred()) {

                    listener.onComplete(GPCException.createException(
                            exception,
                            GPCErrorCodeMaps.CHECK_THIRDPARTY_ACCOUNT_BIND_STATE_CODE_MAP,
                            "110501"),
                            null, false, false);

                } else {

                    try {

                        JSONObject jsonObject = new JSONObject(rawResponse);
                        int code = jsonObject.getJSONObject("error").getInt("code");

                        if (code == 0) {

                            long userId = jsonObject.getJSONObject("data").getLong("user_id");
                            listener.onComplete(GPCException.noneException(), "" + userId, userId != 0, false);

                        } else {

                            listener.onComplete(GPCException.exception(
                                    "110504",
                                    "20")//  异常链第二位
                                            .underlyingException(
                                                    GPCException.exception("" + code)//  异常链第一位
                                            ), null, false, false);

                        }

                    } catch (JSONException jsonException) {

                        LogUtils.e(TAG, "", jsonException);
                        listener.onComplete(GPCException.exception(
                                "110505",
                                "10")//  异常链第二位
                                        .underlyingException(
                                                GPCException.exception("5001")//  异常链第一位
                                        ), null, false, false);

                    }

                }

            }
        });

    }

    /**
     * Check whether the email account has been bound to a member account; answered as the other
     * checks are, with the 1107xx codes.
     *
     * @param email    the email account
     * @param listener receives the bind state
     */
    public void checkEmailHasBind(String email, final GPCCheckAccountBindStateListener listener) {

        // Same response handling as checkDeviceHasBind, with the 1107xx code range.
        accountService.checkEmailHasBind(email, new GPCServiceRequest.GPCServiceRequestFinishListener() {
            @Override
            public void onFinished(GPCException exception, String rawResponse, GPCServiceRequest.ResponseExtraData extraData) {

                LogUtils.d(TAG, "(binding/email)rawResponse:"+rawResponse);

                if (listener == null) {
                    LogUtils.w(TAG, "unset CheckAccountBindStateListener!");
                    return;
                }

                if (exception.isOccurred()) {

                    listener.onComplete(GPCException.createException(
                            exception,
                            GPCErrorCodeMaps.CHECK_EMAIL_BIND_STATE_CODE_MAP,
                            "110701"),
                            null, false, false);

                } else {

                    try {

                        JSONObject jsonObject = new JSONObject(rawResponse);
                        int code = jsonObject.getJSONObject("error").getInt("code");

                        if (code == 0) {

                            long userId = jsonObject.getJSONObject("data").getLong("user_id");
                            listener.onComplete(GPCException.noneException(), "" + userId, userId != 0, false);

                        } else {

                            listener.onComplete(GPCException.exception(
                                    "110704",
                                    "20")//  异常链第二位
                                            .underlyingException(
                                                    GPCException.exception("" + code)//  异常链第一位
                                            ), null, false, false);

                        }

                    } catch (JSONException jsonException) {

                        LogUtils.e(TAG, "", jsonException);
                        listener.onComplete(GPCException.exception(
                                "110705",
                                "10")//  异常链第二位
                                        .underlyingException(
                                                GPCException.exception("5001")//  异常链第一位
                                        ), null, false, false);

                    }

                }

            }
        });

    }

    /**
     * Create a guest account and login with a device.
     *
     * @param listener receives the login result
     */
    public void createAndLoginWithDevice(final GPCLoginListener listener) {

        // Completion ends in onLoginFinished, except for code 915, which resets the device id and
        // starts this request again.
        accountService.createAndLoginWithDevice(new GPCServiceRequest.GPCServiceRequestFinishListener() {
            @Override
            public void onFinished(GPCException exception, String rawResponse, GPCServiceRequest.ResponseExtraData extraData) {

                LogUtils.d(TAG, "(member/guest)rawResponse:"+rawResponse);

                if (listener == null) {
                    LogUtils.w(TAG, "unset LoginListener!");
                    return;
                }

                // No session is built on failure, so the listener receives null.
                if (exception.isOccurred()) {

                    listener.onLoginFinished(
                            GPCException.createException(
                                    exception,
                                    GPCErrorCodeMaps.CREATE_AND_LOGIN_WITH_DEVICE_CODE_MAP,
                                    "110901"), null);

                } else {

                    try {

                        JSONObject jsonObject = new JSONObject(rawResponse);
                        int code = jsonObject.getJSONObject("error").getInt("code");

                        if(code == 0){
                            // isGuest is true here, as on the third-party creation path, while the
                            // two login paths pass false.
                            GPCSession session = buildSession(jsonObject, true);
                            listener.onLoginFinished(GPCException.noneException(), session);
                        }else if(915 == code){
                            LogUtils.e(TAG, "UDID illegality!");
                            /*
                             * The device id was rejected: regenerate it from a UUID and try again.
                             */
                            ModulesManager.deviceIdModule().resetDeviceRegisterIdWithUUID();
                            // The reset runs first, then the whole request repeats with the same
                            // listener; every further 915 reply does the same again.
                            createAndLoginWithDevice(listener);
                        }else{

                            // Any other non-zero code ends the attempt with 110904 wrapping the
                            // server code.
                            listener.onLoginFinished(GPCException.exception(
                                    "110904",
                                    "20")//  异常链第二位
                                            .underlyingException(
                                                    GPCException.exception("" + code)//  异常链第一位
                                            ), null);

                        }

                    } catch (JSONException jsonException) {

                        LogUtils.e(TAG, "", jsonException);
                        listener.onLoginFinished(GPCException.exception(
                                "110905",
                                "10")//  异常链第二位
                                        .underlyingException(
                                                GPCException.exception("5001")//  异常链第一位
                                        ), null);

                    }

                }

            }
        });

    }

    /**
     * Create an account and login with the third-party authorization.
     *
     * @param thirdPartyAuthorizationProfile the third-party authorization
     * @param listener receives the login result
     */
    public void createAndLoginWithThirdPartyAuthorization(GPCThirdPartyAuthorizationProfile thirdPartyAuthorizationProfile,
                                                          final GPCLoginListener listener) {

        // Handled like the device creation path, but with the 1112xx codes and no 915 retry; the
        // session is also built with isGuest true.
        accountService.createAndLoginWithThirdPartyAuthorization(thirdPartyAuthorizationProfile, new GPCServiceRequest.GPCServiceRequestFinishListener() {
            @Override
            public void onFinished(GPCException exception, String rawResponse, GPCServiceRequest.ResponseExtraData extraData) {

                LogUtils.d(TAG, "(member/platform)rawResponse:"+rawResponse);

                if (listener == null) {
                    LogUtils.w(TAG, "unset LoginListener!");
                    return;
                }

                if (exception.isOccurred()) {

                    listener.onLoginFinished(GPCException.createException(
                            exception,
                            GPCErrorCodeMaps.CREATE_AND_LOGIN_WITH_THIRDPARTY_CODE_MAP,
                            "111201"), null);

                } else {

                    try {

                        JSONObject jsonObject = new JSONObject(rawResponse);
                        int code = jsonObject.getJSONObject("error").getInt("code");

                        if (code == 0) {

                            GPCSession session = buildSession(jsonObject, true);
                            listener.onLoginFinished(GPCException.noneException(), session);

                        } else {

                            listener.onLoginFinished(GPCException.exception(
                                    "111204",
                                    "20")//  异常链第二位
                                            .underlyingException(
                                                    GPCException.exception("" + code)//  异常链第一位
                                            ), null);

                        }

                    } catch (JSONException jsonException) {

                        LogUtils.e(TAG, "", jsonException);
                        listener.onLoginFinished(GPCException.exception(
                                "111205",
                                "10")//  异常链第二位
                                        .underlyingException(
                                                GPCException.exception("5001")//  异常链第一位
                                        ), null);

                    }

                }

            }
        });

    }

    /**
     * Login as a guest.
     *
     * @param listener receives the login result
     */
    public void loginAsGuest(final GPCLoginListener listener) {

        // Logs in with the existing device account; start calls it when the bind check reports a
        // non-zero user id.
        accountService.loginAsGuest(new GPCServiceRequest.GPCServiceRequestFinishListener() {
            @Override
            public void onFinished(GPCException exception, String rawResponse, GPCServiceRequest.ResponseExtraData extraData) {

                LogUtils.d(TAG, "(access_token/guest)rawResponse:"+rawResponse);

                if (listener == null) {
                    LogUtils.w(TAG, "unset LoginListener!");
                    return;
                }

                if (exception.isOccurred()) {

                    listener.onLoginFinished(GPCException.createException(
                            exception,
                            GPCErrorCodeMaps.GUEST_LOGIN_CODE_MAP,
                            "110201"), null);

                } else {

                    try {

                        JSONObject jsonObject = new JSONObject(rawResponse);
                        int code = jsonObject.getJSONObject("error").getInt("code");

                        if (code == 0) {
                            // Passes isGuest false, unlike the two creation paths.
                            GPCSession session = buildSession(jsonObject, false);
                            listener.onLoginFinished(GPCException.noneException(), session);
                        } else {

                            listener.onLoginFinished(GPCException.exception(
                                    "110204",
                                    "20")//  异常链第二位
                                            .underlyingException(
                                                    GPCException.exception("" + code)//  异常链第一位
                                            ), null);

                        }

                    } catch (JSONException jsonException) {

                        LogUtils.e(TAG, "", jsonException);
                        listener.onLoginFinished(GPCException.exception(
                                "110205",
                                "10")//  异常链第二位
                                        .underlyingException(
                                                GPCException.exception("5001")//  异常链第一位
                                        ), null);

                    }

                }

            }
        });

    }

    /**
     * Login with a third-party account directly.
     *
     * @param thirdPartyAuthorizationProfile the third-party authorization
     * @param listener receives the login result
     */
    public void loginWithThirdPartyAccount(GPCThirdPartyAuthorizationProfile thirdPartyAuthorizationProfile, final GPCLoginListener listener) {

        // Handled the same way as loginAsGuest, with the 1104xx codes and the third-party login
        // code map.
        accountService.loginWithThirdPartyAccount(thirdPartyAuthorizationProfile, new GPCServiceRequest.GPCServiceRequestFinishListener() {
            @Override
            public void onFinished(GPCException exception, String rawResponse, GPCServiceRequest.ResponseExtraData extraData) {

                LogUtils.d(TAG,"(access_token/platform)rawResponse:"+rawResponse);

                if (listener == null) {
                    LogUtils.w(TAG, "unset LoginListener!");
                    return;
                }

                if (exception.isOccurred()) {

                    listener.onLoginFinished(
                            GPCException.createException(exception,
                                    GPCErrorCodeMaps.THIRD_PARTY_ACCOUNT_LOGIN_CODE_MAP,
                                    "110401"), null);

                } else {

                    try {

                        JSONObject jsonObject = new JSONObject(rawResponse);
                        int code = jsonObject.getJSONObject("error").getInt("code");

                        if (code == 0) {

                            GPCSession session = buildSession(jsonObject, false);
                            listener.onLoginFinished(GPCException.noneException(), session);

                        } else {

                            listener.onLoginFinished(GPCException.exception(
                                    "110404",
                                    "20")//  异常链第二位
                                            .underlyingException(
                                                    GPCException.exception("" + code)//  异常链第一位
                                            ), null);

                        }

                    } catch (JSONException jsonException) {

                        LogUtils.e(TAG, "", jsonException);
                        listener.onLoginFinished(GPCException.exception(
                                "110405",
                                "10")//  异常链第二位
                                        .underlyingException(
                                                GPCException.exception("5001")//  异常链第一位
                                        ), null);

                    }

                }

            }
        });

    }

    /**
     * Call when session has been expired.
     *
     * @param session The expired session.
     */
    public synchronized void notifySessionExpired(GPCSession session) {
        // Synchronized with setLoginDelegate, so the delegate read here is the one stored by the
        // latest completed set call.
        if (this.loginDelegate != null) {
            this.loginDelegate.onSessionExpired(session);
        }
    }

    /**
     * Callback when there was a notification received.
     *
     * @param notification the received notification
     */
    @Override
    public void onNotification(GPCNotification notification) {
        if (this.loginDelegate != null) {
            // With no delegate the notification is ignored silently; with a delegate, an object
            // that is not a GPCSession, including null, is only logged.
            if (!(notification.getObject() instanceof GPCSession)) {
                LogUtils.e(TAG, "notification object is not a Session!!");
            } else {
                GPCSession session = (GPCSession) notification.getObject();
                this.loginDelegate.onSessionExpired(session);
            }
        }
    }

    /**
     * Set/reset the delegate.
     *
     * @param loginDelegate the new delegate
     */
    public synchronized void setLoginDelegate(GPCLoginDelegate loginDelegate) {
        this.loginDelegate = loginDelegate;
    }

    /**
     * It will be called from GPCSdk to start login process.
     *
     * @param listener receives the login result
     * @throws Exception if no login delegate is set
     */
    public void start(final GPCLoginListener listener) throws Exception {
        // Fails before touching storage or the network, so a delegate must be set before start is
        // called.
        if (this.loginDelegate == null) {
            throw new Exception("loginDelegate is null");
        }
        LogUtils.d(TAG, "Attempt to restore session from local storage");
        // The result is used without a null check; its isValid result decides between checking
        // this session and a fresh device login.
        GPCSession session = GPCSessionManager.sharedInstance().restoreAsCurrent();

        if (session.isValid()) {
            //  If there is a session restored from storage.
            LogUtils.d(TAG, "Session fetched from local storage is valid:");
            session.dumpToLogCat();
            // 验证session，并得到最终的session。
            this.checkSessionValidity(session, new GPCSessionListener() {
                @Override
                public void onSessionExpired(GPCException exception, boolean wasExpired, boolean needRelogin, GPCSession session) {
                    // Expiry goes to the delegate, not the listener, so in that case start never
                    // calls onLoginFinished.
                    if (wasExpired || needRelogin) {
                        GPCLogin.this.notifySessionExpired(session);
                    } else {
                        // Reached for a session that is still valid, for a failed verification (an
                        // error with the old session) and for a refreshed session (no error, with
                        // the new session).
                        listener.onLoginFinished(exception, session);
                    }
                }
            });
        } else {
            LogUtils.d(TAG, "Session fetched from local storage is valid. Trying to start as guest with device identifier");
            // Only a synchronous throw while issuing the bind check is reported here as 110101;
            // errors that come back through the callback never reach this catch.
            try {
                //  判断设备是否已绑定
                this.checkDeviceHasBind(new GPCCheckAccountBindStateListener() {
                    @Override
                    public void onComplete(GPCException exception, String userId, boolean isBinded, boolean isFirstBind) {
                        // The error argument is not checked: any failed bind check reports
                        // isBinded false, so every failure leads to createAndLoginWithDevice.
                        if (isBinded) {
                            GPCLogin.this.loginAsGuest(listener);
                        } else {
                            GPCLogin.this.createAndLoginWithDevice(listener);
                        }
                    }
                });
            } catch (Exception e) {
                LogUtils.e(TAG, "", e);
                listener.onLoginFinished(
                        GPCExceptionUtils.instantiatedException("110101",
                                "10", 1001),
                        null);
            }
        }
    }

    /**
     * Build session from a login response and post the new user login notification.
     */
    public final GPCSession buildSession(JSONObject jsonObject, boolean isGuest) throws JSONException {

        // From here on jsonObject is the inner data object, and that inner object is what
        // createFormJsonForAccessKeyReponse receives.
        jsonObject = jsonObject.getJSONObject("data");

        String userId = jsonObject.getString("user_id");
        String accessKey = jsonObject.getString("access_token");

        JSONObject jsonObject1 = jsonObject.getJSONObject("token_info");
        String loginType = jsonObject1.getString("type");
        // lifecycle is in seconds: 2,592,000 seconds gives the current time plus 2,592,000,000 ms
        // as the expiry.
        long expirationTimestamp = System.currentTimeMillis() + jsonObject1.getLong("lifecycle") * 1000L;
        String ssoToken = jsonObject1.getString("key");

        GPCSSOToken data = GPCSSOToken.createFormJsonForAccessKeyReponse(accessKey, jsonObject);

        {
            // The notification is posted before quickCreate is called to build the session.
            GPCNotification notification = new GPCNotification("new_user_login");
            ModulesManager.notificationCenter().postNotification(notification);
        }

        // The expiry goes in as a string of epoch milliseconds, and the login type is looked up
        // from the name in token_info.type.
        return GPCSessionManager.sharedInstance().quickCreate(GPCSDKConstant.GPCLoginType.getInstanceFromTypeName(loginType),
                userId, accessKey, true, expirationTimestamp + "", null, ssoToken, data, isGuest);

    }

    /**
     * Check the status of session.
     * <p>
     * 可能要发送check的消息，时间长了，token就失效了
     *
     * @param session the session to check
     * @param listener receives the resulting session state
     */
    public final void checkSessionValidity(final GPCSession session, GPCSessionListener listener) {

        // An invalid session is passed back at the bottom unchanged, with no error and both flags
        // false.
        if (session.isValid()) {

            LogUtils.d(TAG, "Session fetched from local storage is valid:");
            session.dumpToLogCat();

            // An empty verify time with a non-empty access key forces server verification; a
            // non-empty verify time is parsed as yyyy-MM-dd HH:mm:ss in the default time zone.
            String accessKeyExpiredtime = session.getTimeToVerify();
            String accessKey = session.getAccesskey();

            try {

                /**
                 * 判断是否走到验证session过期的地方，还是直接给出目前有效状态。
                 */
                String checkFlag;
                if (accessKeyExpiredtime.equals("")) {
                    /**
                     * An access key without a local expiry time is verified with the server.
                     */
                    if (!accessKey.equals("")) {
                        LogUtils.d(TAG, "Local effective time is empty, Session accessKey is not empty");
                        checkFlag = "1";
                    } else {
                        LogUtils.d(TAG, "No Local seesion");
                        // An empty verify time with an empty access key is reported as not
                        // expired, with the session as given.
                        listener.onSessionExpired(GPCException.noneException(), false, false, session);
                        return;
                    }
                } else {
                    Date curTime = new Date();
                    Date expireTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(accessKeyExpiredtime);
                    {
                        String timeString = curTime.getTime() + "=>" + expireTime.getTime();
                        LogUtils.d(TAG, timeString);
                        timeString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(curTime) + "=>" + accessKeyExpiredtime;
                        LogUtils.d(TAG, timeString);
                    }

                    // Equality counts as expired: a verify time equal to the current time in whole
                    // milliseconds takes this branch.
                    if (curTime.getTime() >= expireTime.getTime()) {
                        // 当前时间超过时效了，session过期了。
                        LogUtils.d(TAG, "The current time is greater than the period of time");
                        // wasExpired is true only here, and start then hands the session to the
                        // delegate.
                        listener.onSessionExpired(GPCException.exception(
                                "111906",
                                "10")//  异常链第二位
                                        .underlyingException(
                                                GPCException.exception("7000")//  异常链第一位
                                        ), true, false, session);
                        return;
                    }

                    //  超过刷新时间。
                    if (GPCSessionManager.sharedInstance().shouldRefreshSession(curTime)) {
                        // Past the manager's refresh point but still before expiry, the access key
                        // is verified with the server instead of being accepted as it is.
                        checkFlag = "1";
                    } else {
                        LogUtils.d(TAG, "Local seesion normal, not expired");
                        listener.onSessionExpired(GPCException.noneException(), false, false, session);
                        return;
                    }
                }

                // Every path that reaches here has set checkFlag to "1"; all other paths returned
                // above.
                if (checkFlag.equals("1")) {

                    LogUtils.d(TAG, "续期");
                    accountService.requestVerifyAccessKey(session.getAccesskey(), new VerifyAccessKeyListener() {
                        @Override
                        public void onComplete(GPCException error, boolean isSucceed, String responseText) {
                            // A failed or unsuccessful verification is not treated as expiry: the
                            // old session comes back with the error and both flags false.
                            if (error.isOccurred() || (!isSucceed)) {
                                LogUtils.e(TAG, " Because the network can not connect, accesskey could not be verified");
                                listener.onSessionExpired(error, false, false, session);
                            } else {
                                try {
                                    JSONObject jsonObject = new JSONObject(responseText);
                                    String userId = jsonObject.getString("user_id");
                                    long leftTimeStamp = jsonObject.getLong("lifecycle");
                                    // The new expiry counts from the time of the response:
                                    // lifecycle 3600 gives the current time plus 3,600,000 ms.
                                    long expirationTimestamp = System.currentTimeMillis() + leftTimeStamp * 1000L;

                                    String accessTokenString = accessKey;
                                    // When the response has no access_token, or holds a JSON null
                                    // there, the old access key is kept.
                                    if (!jsonObject.isNull("access_token")) {
                                        accessTokenString = jsonObject.getString("access_token");
                                    } else {
                                        LogUtils.d(TAG, "new AccessKey is null.");
                                    }

                                    GPCSSOToken ssoToken = GPCSSOToken.createFormJsonForAccessKeyReponse(accessTokenString, jsonObject);

                                    // The new session keeps the old login type, bind state and
                                    // third-platform key and id; the user id, access key, expiry
                                    // and SSO token come from the response.
                                    GPCSession newSession = GPCSessionManager.sharedInstance().quickCreate(session.getLoginType(), userId,
                                            accessTokenString, session.isHasBind(), expirationTimestamp + "",
                                            session.getThirdPlatformAccessKey(), session.getThirdPlatformId(), ssoToken);

                                    LogUtils.d(TAG, "after  accesskey expirtion time have updated," + "Session fetched from local storage is valid:");
                                    session.dumpToLogCat();

                                    listener.onSessionExpired(GPCException.noneException(), false, false, newSession);
                                } catch (JSONException jsonException) {
                                    LogUtils.e(TAG, "", jsonException);
                                }
                            }
                        }
                    });
                }
            } catch (ParseException e1) {
                LogUtils.e(TAG, "", e1);
            }

        } else {
            listener.onSessionExpired(GPCException.noneException(), false, false, session);
        }

    }

    /*
     * Interfaces
     */

    public interface GPCSessionListener {
        /**
         * needRelogin is false in every call made in this class, and wasExpired is true only when
         * the stored verify time has locally passed.
         */
        void onSessionExpired(GPCException error, boolean wasExpired, boolean needRelogin, GPCSession session);
    }

    /**
     * In this class, userId is the decimal user_id on success and null otherwise, and isFirstBind
     * is always false.
     */
    public interface GPCCheckAccountBindStateListener {
        /**
         * @param error error
         * @param userId userId
         * @param isBinded If the account has been bound.
         * @param isFirstBind Whether this is the first bind.
         */
        void onComplete(GPCException error, String userId, boolean isBinded, boolean isFirstBind);
    }

    public interface GPCCheckAllowChangeMobilePhoneNumberListener {
        /**
         * @param error error.
         * @param userId userId.
         * @param isAllow Whether a new mobile phone number may be bound.
         * @param nextBindAllowedInDays Days until a new mobile phone number may be bound.
         */
        void onComplete(GPCException error, long userId, boolean isAllow, long nextBindAllowedInDays);
    }

}
