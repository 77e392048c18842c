/*
 * Starts the passport web flow for login or account binding and turns the activity result into a
 * token or an SDK error for the registered listener. login stores the listener and request code,
 * then launches the web activity when the behavior is browser. The host must forward its
 * onActivityResult here so the result can be matched against that stored request code. Success
 * yields the token and the new-user flag; failures map a numeric code from the result extras onto
 * codes 114101 to 114105.
 */
package com.garbelix.sdk.account.passport;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garbelix.sdk.GPCConfigurationManager;
import com.garbelix.sdk.account.passport.bean.GPCPassportLoginBehavior;
import com.garbelix.sdk.account.passport.bean.GPCPassportTokenResult;
import com.garbelix.sdk.account.passport.bean.GPCScenario;
import com.garbelix.sdk.account.passport.listener.GPCPassportLoginManagerRequestTokenListener;
import com.garbelix.sdk.account.passport.view.GPCPassportParamsDefaultProxy;
import com.garbelix.sdk.account.passport.view.GPCPassportWebViewActivity;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.util.LogUtils;

public class GPCPassportLoginManager {

    public static final String TAG                      = "PassportLoginManager";

    public static final int VERSION                     = 1;
    public static final int REQUEST_CODE_LOGIN          = 19002;
    public static final int REQUEST_CODE_BIND           = 19003;

    /**
     * resultCode in onActivityResult is compared against these values; any other value maps to
     * 114101.
     */
    public final static int RESULT_CODE_SUCEESS         = 0x4201;
    public final static int RESULT_CODE_FAILED          = 0x4202;
    public final static int RESULT_CODE_CANCEL          = 0x4203;

    /**
     * These are values of the KEY_EXCEPTION_CODE extra that select errors 114103 and 114104.
     */
    public static final int CANCEL_CODE               = 1001;    //用户取消
    public static final int AUTH_FAILED_CODE          = 1002;    //授权失败

    public static final String KEY_EXCEPTION_CODE         = "KEY_EXCEPTION_CODE";
    public static final String KEY_TOKEN                  = "PASSPORT_TOKEN";
    public static final String KEY_IS_NEW_USER            = "GPC_PASSPORT_IS_NEW_USER";

    /**
     * Defaults to browser, the behavior under which login launches the passport web activity.
     */
    public GPCPassportLoginBehavior                    loginBehavior = GPCPassportLoginBehavior.GPCPassportLoginBehaviorBrowser;
    public GPCPassportLoginManagerRequestTokenListener requestTokenListener;
    public String                                      headerBackground = "#ff222222";
    public int                                         requestCode;

    public void login(int requestCode, Activity from, GPCPassportLoginManagerRequestTokenListener listener) {
        this.requestTokenListener = listener;
        this.requestCode = requestCode;

        // Unknown request codes fall back to the login scenario after being logged, but they are
        // still stored and used to launch the activity as given.
        GPCScenario scenario = GPCScenario.PassportScenarioLogin;
        if (REQUEST_CODE_LOGIN == requestCode) {
            scenario = GPCScenario.PassportScenarioLogin;
        } else if (REQUEST_CODE_BIND == requestCode) {
            scenario = GPCScenario.PassportScenarioBinding;
        } else  {
            LogUtils.e(TAG, "unknown requestCode:" + requestCode);
        }

        // The compliance-review flag from the configuration is passed to the web parameters
        // together with the scenario name and the header color.
        boolean isTW = GPCConfigurationManager.sharedInstance().configuration().inComplianceReview();
        if (loginBehavior == GPCPassportLoginBehavior.GPCPassportLoginBehaviorBrowser) {
            GPCPassportWebViewActivity.startActivityForResult(from,
                    requestCode,
                    new GPCPassportParamsDefaultProxy(scenario.getScenario(), isTW, headerBackground));
        } else if (loginBehavior == GPCPassportLoginBehavior.GPCPassportLoginBehaviorNative) {

        } else {
            LogUtils.w(TAG, "unknow behavior:" +this.loginBehavior);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d(TAG, "requestCode:" + requestCode + ", resultCode:" + resultCode );
        // A result without extras is dropped before the request code is checked, and the listener
        // stays registered.
        if (null == data || null == data.getExtras()) {
            return;
        }

        Bundle bundle = data.getExtras();
        // Only the request code from the latest login call is handled; any other code is ignored.
        if (requestCode != this.requestCode) {
            return;
        }

        if (RESULT_CODE_SUCEESS == resultCode) {
            String token = bundle.getString(KEY_TOKEN);
            boolean isNewUser = bundle.getBoolean(KEY_IS_NEW_USER);
            GPCPassportTokenResult tokenResult = new GPCPassportTokenResult();
            tokenResult.setToken(token);
            tokenResult.setAccountNewlyCreated(isNewUser);
            if (requestTokenListener != null) {
                requestTokenListener.onLoginGPCPassportResult(GPCException.noneException(), tokenResult);
            }
        } else if (RESULT_CODE_FAILED == resultCode) {
            String errorCode = bundle.getString(KEY_EXCEPTION_CODE);
            GPCException expt = GPCException.exception(errorCode);

            // A missing or non-numeric code parses to 0 and maps to 114101.
            int code = parseIntSafety(errorCode);

            if (code == 0) {
                if (requestTokenListener != null) {
                    requestTokenListener.onLoginGPCPassportResult(GPCException.exception("114101").underlyingException(expt), null);
                }
                return;
            } else if (900 < code && code < 1000) {
                if (requestTokenListener != null) {
                    requestTokenListener.onLoginGPCPassportResult(GPCException.exception("114102").underlyingException(expt), null);
                }

            } else if (code > 1000) {

                if (code == CANCEL_CODE) {
                    if (requestTokenListener != null) {
                        requestTokenListener.onLoginGPCPassportResult(GPCException.exception("114103").underlyingException(expt), null);
                    }
                    return;
                } else {
                    String gpcErrorCode = "114105";
                    if (code == AUTH_FAILED_CODE) {
                        gpcErrorCode = "114104";
                    }
                    if (requestTokenListener != null) {
                        requestTokenListener.onLoginGPCPassportResult(GPCException.exception(gpcErrorCode).underlyingException(expt), null);
                    }
                }

            } else {
                if (requestTokenListener != null) {
                    requestTokenListener.onLoginGPCPassportResult(GPCException.exception("114105").underlyingException(expt), null);
                }
            }
        } else if (RESULT_CODE_CANCEL == resultCode) {
            // The cancel branch and the unknown-result branch read nothing from the extras; each
            // wraps its mapped code around a second exception with the same code as the underlying
            // exception.
            if (requestTokenListener != null) {
                requestTokenListener.onLoginGPCPassportResult(GPCException.exception("114103").underlyingException(GPCException.exception("114103")), null);
            }
        } else {
            if (requestTokenListener != null) {
                requestTokenListener.onLoginGPCPassportResult(GPCException.exception("114101").underlyingException(GPCException.exception("114101")), null);
            }
        }

        // Every matched result reaches this line except the unparsable case and code 1001, which
        // return early and leave the listener set; once it is cleared, a repeated result notifies
        // no one.
        this.requestTokenListener = null;
    }

    /**
     * Any parse failure, including null input, is logged and returns 0, which onActivityResult
     * treats as an unknown error.
     */
    public static int parseIntSafety(String errCode) {
        try {
            return Integer.parseInt(errCode);
        } catch (Exception e) {
            LogUtils.e(TAG, "",e);
        }
        return 0;
    }

    public void setBehavior(GPCPassportLoginBehavior behavior) {
        this.loginBehavior = behavior;
    }

    public void setHeaderBackground(String color) {
        this.headerBackground = color;
    }
}
