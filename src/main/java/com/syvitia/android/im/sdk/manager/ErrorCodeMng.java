/*
 * Maps SDK error codes to messages and passes them to one registered callback. The codes 1 to 7
 * are fixed constants. callErrorFound looks up and logs the message, then calls the callback only
 * when one is set and the code is not zero. The single instance keeps the callback between calls
 * until setErrorCallBack replaces it.
 */
package com.syvitia.android.im.sdk.manager;

import android.util.Log;

import com.syvitia.android.im.sdk.callback.LinkSDKErrorCallBack;

/**
 * Error code manager
 */
public class ErrorCodeMng {
    private static ErrorCodeMng mErrorCodeMng;

    /**
     * A lazy synchronized singleton, so the callback set by GlobalConst.initData is the one that
     * callErrorFound later uses.
     */
    public static synchronized ErrorCodeMng getInstance() {
        if (mErrorCodeMng == null) {
            mErrorCodeMng = new ErrorCodeMng();
        }
        return mErrorCodeMng;
    }

    public static final int ERROR_CODE_LINK_VERSION_LOWER = 1;
    public static final int ERROR_CODE_LINK_NOT_INSTALL = 2;
    public static final int ERROR_CODE_PARAMS_ERROR_CONTEXT = 3;
    public static final int ERROR_CODE_PARAMS_ERROR_DOWNLOAD_URL = 4;
    public static final int ERROR_CODE_PARAMS_ERROR_CALL_BACK = 5;
    public static final int ERROR_CODE_PARAMS_ERROR_LINKID = 6;
    public static final int ERROR_CODE_PARAMS_ERROR_JSON = 7;

    private LinkSDKErrorCallBack errorCallBack;

    private ErrorCodeMng() {
    }

    /**
     * Every lookup logs the message at error level. An unknown code returns and logs an empty
     * string.
     */
    public String getErrorMsg(int errorCode) {
        String msg = "";
        switch (errorCode) {
            case ERROR_CODE_LINK_VERSION_LOWER:
                msg = "version too low to use liveservice error: game need to show a notice dialog";
                break;
            case ERROR_CODE_LINK_NOT_INSTALL:
                msg = "not install : this error will be dealed with by SDK";
                break;
            case ERROR_CODE_PARAMS_ERROR_CONTEXT:
                msg = "context is null, check your first param";
                break;
            case ERROR_CODE_PARAMS_ERROR_DOWNLOAD_URL:
                msg = "link download url is empty: for example :http://www.linkmessenger.com/download/game/dhggpru/ ";
                break;
            case ERROR_CODE_PARAMS_ERROR_CALL_BACK:
                msg = "the error call back is null : your can get error information at log only";
                break;
            case ERROR_CODE_PARAMS_ERROR_LINKID:
                msg = "the link id is empty: link id is used for on line service";
                break;
            case ERROR_CODE_PARAMS_ERROR_JSON:
                msg = "the json string is empty:this is the most empty param";
                break;
            default:
                break;
        }
        Log.e("LinkSDK", msg);
        return msg;
    }

    /**
     * 异常回调
     *
     * @param errorCode
     */
    public void callErrorFound(int errorCode) {
        String errorMsg = getErrorMsg(errorCode);
        //如果不需要获取异常回调就回传null
        if (errorCallBack != null && errorCode != 0) {
            errorCallBack.onGetError(errorCode, errorMsg);
        }
    }

    public void setErrorCallBack(LinkSDKErrorCallBack errorCallBack) {
        // Passing null clears the callback, after which errors are only logged.
        this.errorCallBack = errorCallBack;
    }


}
