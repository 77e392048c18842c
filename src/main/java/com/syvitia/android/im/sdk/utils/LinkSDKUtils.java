/*
 * Works through GlobalConst's context: checks whether the Link app is installed and at which
 * version, opens its download page in a browser, or starts its login activity with the request
 * JSON as an extra.
 */
package com.syvitia.android.im.sdk.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.syvitia.android.im.sdk.global.GlobalConst;
import com.syvitia.android.im.sdk.manager.ErrorCodeMng;

/**
 * Talks to the Link app for LinkSDK, through the context of the latest openLiveChatService call.
 */
public class LinkSDKUtils {
    public static boolean isInStallLink() {
        // Any installed version, 0 included, counts; -1 means absent.
        return getVersion() >= 0;
    }

    /** The Link app's versionCode, or -1 when it is not installed. */
    public static int getVersion() {
        try {
            return GlobalConst.getContext().getPackageManager()
                    .getPackageInfo(GlobalConst.LINK_PACKAGE_NAME, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    /** Opens the Link download page in a browser; an empty url is reported as an error. */
    public static void showWebViewByURL(String url) {
        if (TextUtils.isEmpty(url)) {
            ErrorCodeMng.getInstance().callErrorFound(ErrorCodeMng.ERROR_CODE_PARAMS_ERROR_DOWNLOAD_URL);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK is needed because the context may not be an activity, and the system refuses to
        // start an activity from such a context without it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        GlobalConst.getContext().startActivity(intent);
    }

    /** Opens Link's online service with the request handed over as it is. */
    public static void startOnLineService(String json) {
        Intent intent = new Intent(GlobalConst.ACTION);
        // The explicit component sends the intent only to Link's login activity; if Link is
        // missing, startActivity throws ActivityNotFoundException, which nothing here catches.
        intent.setComponent(new ComponentName(GlobalConst.LINK_PACKAGE_NAME, GlobalConst.lINK_LOGIN_ACTIVITY));
        intent.putExtra(GlobalConst.INTENT_DATA, json);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        GlobalConst.getContext().startActivity(intent);
    }
}
