/*
 * Supplies the operations library with the current user id, game id and web SSO token, reading
 * them from the GPC session manager and HandlerMisc. The getters return an empty string when there
 * is no session or HandlerMisc instance. The token request reports code "-2" to the listener when
 * there is no current session.
 */
package com.syvitia.bzbee.magiccarddeluxe;

import android.text.TextUtils;
import android.util.Log;

import com.garbelix.operations.compact.OperationsCompatProxy;
import com.garbelix.sdk.account.GPCSession;
import com.garbelix.sdk.account.GPCSessionManager;
import com.garbelix.sdk.error.GPCException;

class OperationsSDKDefaultCompatProxy implements OperationsCompatProxy {
    public static final String TAG = "OperationsSDKDefaultCompatProxy";
    @Override
    public String getUserId() {
        if (GPCSessionManager.sharedInstance().currentSession() == null) {
            return "";
        }
        // A null or empty user id both give an empty string, so this method does not pass null to
        // the caller.
        if (GPCSessionManager.sharedInstance().currentSession().getUserId() == null || TextUtils.isEmpty(GPCSessionManager.sharedInstance().currentSession().getUserId())) {
            return "";
        }

        return GPCSessionManager.sharedInstance().currentSession().getUserId();
    }

    @Override
    public String getGameId() {
        if (HandlerMisc.Instance == null) {
            return "";
        } else {
            return HandlerMisc.getGameId();
        }
    }

    @Override
    public String getSecretKey() {
        return "";
    }

    @Override
    public void getSSOTokenForWeb(GetWebSSOTokenListener listener) {
        GPCSession session = HandlerMisc.getInstance().CurrentGpcSession;
        if (session == null) {
            listener.onComplete("-2", "");
        } else {
            // The SDK answers asynchronously. The callback forwards the exception's code and the
            // token to the caller's listener, and the log records only whether a token arrived,
            // not its value.
            session.requestSSOTokenForWeb(
                            "GPCSDK_TSH",
                            new GPCSession.GPCRequestSSOTokenForWebListener() {
                                @Override
                                public void onComplete(GPCException e, String s) {
                                    Log.d("OperationsSDKDefault", "CURWEBSSOTOKEN received: " + (s != null && !s.isEmpty()));
                                    listener.onComplete(e.getCode(), s);
                                }
                            });
        }

    }
}
