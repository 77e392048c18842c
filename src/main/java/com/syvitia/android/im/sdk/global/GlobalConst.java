/*
 * Holds constants for reaching the Link app, and the context shared by the SDK's static helpers.
 * initData runs at the start of each openLiveChatService call and replaces both the stored context
 * and the error callback. Both therefore reflect only the latest call, and MIN_VERSION sets the
 * lowest installed Link version that LinkSDK accepts.
 */
package com.syvitia.android.im.sdk.global;

import android.content.Context;

import com.syvitia.android.im.sdk.callback.LinkSDKErrorCallBack;
import com.syvitia.android.im.sdk.manager.ErrorCodeMng;

/**
 * Static data
 */
public class GlobalConst {

    //Link 登录界面的类名称
    public final static String lINK_LOGIN_ACTIVITY = "com.syvitia.android.im.ui.main.LoadingActivity";

    public final static String INTENT_DATA = "data_for_online_service";

    public final static String LINK_URL = "http://linkmessenger.com";

    public final static String LINK_PACKAGE_NAME = "com.syvitia.android.im";

    public final static String ACTION = "android.intent.action.CHAT";

    //当前数据
    private static Context mContext;

    // 兼容的 Link 最低版本
    public static final int MIN_VERSION = 10085;

    public static Context getContext() {
        return mContext;
    }

    public static void setContext(Context mContext) {
        GlobalConst.mContext = mContext;
    }

    public static void initData(Context context, LinkSDKErrorCallBack callBack) {
        setContext(context);
        ErrorCodeMng.getInstance().setErrorCallBack(callBack);
    }
}
