/*
 * Reports the app as foreground when the activity count last stored in SDKActivityStatistics by
 * GPCBaseApplication is above zero; context is unused.
 */
package com.garbelix.util.backgroundcheck;

import android.content.Context;
import android.util.Log;

public class SDKBackgroundUtil {
    
    private static final String TAG = "SDKBackgroundUtil";
    
    public static boolean isAppInForeground(Context context) {
        Log.i(TAG, "SDKActivityStatistics getCount:" + SDKActivityStatistics.sharedInstance().getCount());
        return SDKActivityStatistics.sharedInstance().getCount() > 0 ? true : false;
    }
}
