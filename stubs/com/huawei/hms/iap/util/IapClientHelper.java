package com.huawei.hms.iap.util;

import android.content.Intent;

/** Stand-in for the HMS in-app purchase helper (see com.huawei.hms.iap.Iap). */
public class IapClientHelper {

    public static int parseRespCodeFromIntent(Intent intent) {
        return intent == null ? -1 : intent.getIntExtra("returnCode", -1);
    }
}
