package com.syvitia.android.im.sdk.callback;

/**
 * Receives an ErrorCodeMng code and its message when openLiveChatService fails. The caller
 * supplies one callback with each call.
 */
public interface LinkSDKErrorCallBack {

    /**
     *
     * @param errorCode  @see com.syvitia.android.im.sdk.manager.ErrorCodeMng,ERROR_CODE_LINK_VERSION_LOWER
     *                             ERROR_CODE_LINK_NOT_INSTALL
     *                             ERROR_CODE_PARAMS_ERROR_CONTEXT
     *                             ERROR_CODE_PARAMS_ERROR_DOWNLOAD_URL
     *
     * @param errorMsg
     */
    void onGetError(int errorCode, String errorMsg);
}
