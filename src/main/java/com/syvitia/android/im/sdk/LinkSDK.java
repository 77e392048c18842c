/*
 * Opens the Link live chat service from a JSON string and reports failures through ErrorCodeMng.
 * openLiveChatService first registers the context and error callback, then checks its inputs in a
 * fixed order. It then opens the download page, reports an old version, or starts the service.
 */
package com.syvitia.android.im.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.syvitia.android.im.sdk.callback.LinkSDKErrorCallBack;
import com.syvitia.android.im.sdk.global.GlobalConst;
import com.syvitia.android.im.sdk.manager.ErrorCodeMng;
import com.syvitia.android.im.sdk.utils.JsonUtils;
import com.syvitia.android.im.sdk.utils.LinkSDKUtils;

public class LinkSDK {
    private static LinkSDK mLinkSDK;

    /**
     * Creates one shared instance on first use. The method is synchronized so that concurrent
     * first calls get the same object.
     */
    public static synchronized LinkSDK getInstance() {
        if (mLinkSDK == null) {
            mLinkSDK = new LinkSDK();
        }
        return mLinkSDK;
    }

    private LinkSDK() {
        super();
    }

    /**
     *
     * @param context
     * @param errorCallBack
     * @param json {"url":"","link_id":"","args":""}
     */
    public void openLiveChatService(Context context, LinkSDKErrorCallBack errorCallBack, String json) {

        // The callback is registered before any checks, so a later error code reaches this call's
        // callback. A null callback is stored too, which leaves errors only logged.
        GlobalConst.initData(context, errorCallBack);
        int errorCode = 0;
        if (context == null) {
            errorCode = ErrorCodeMng.ERROR_CODE_PARAMS_ERROR_CONTEXT;

        } else if (TextUtils.isEmpty(json)) {

            errorCode = ErrorCodeMng.ERROR_CODE_PARAMS_ERROR_JSON;

        } else if (null == errorCallBack) {

            errorCode = ErrorCodeMng.ERROR_CODE_PARAMS_ERROR_CALL_BACK;

        } else if (!JsonUtils.checkParams(json)) {
            errorCode = ErrorCodeMng.ERROR_CODE_PARAMS_ERROR_LINKID;
        } else {

            // When the app is missing, the download URL from the JSON is shown in a web view, and
            // code 2 is still reported.
            if (!LinkSDKUtils.isInStallLink()) {
                Log.e("LinkSDK", "not install :showWebViewByURL this error will be dealed with by SDK");
                LinkSDKUtils.showWebViewByURL(JsonUtils.getDowloadUrl(json));
                errorCode = ErrorCodeMng.ERROR_CODE_LINK_NOT_INSTALL;

            } else if (LinkSDKUtils.getVersion() < GlobalConst.MIN_VERSION) {

                errorCode = ErrorCodeMng.ERROR_CODE_LINK_VERSION_LOWER;

            } else{
                LinkSDKUtils.startOnLineService(json);
            }
        }
        // Zero means the service was started; any other code goes to the callback.
        if (errorCode != 0) {
            ErrorCodeMng.getInstance().callErrorFound(errorCode);
        }
    }
}
