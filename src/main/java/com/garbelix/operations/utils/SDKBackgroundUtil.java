/*
 * Answers whether the app is in the foreground in two independent ways. isAppInForeground reads a
 * static counter that callers keep current through setCount, and any value above zero means
 * foreground. isAppInForegroundUnderAPI21 asks ActivityManager for the topmost running task and
 * compares its package with the app's own.
 */
package com.garbelix.operations.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.util.Log;

import java.util.List;

public class SDKBackgroundUtil {

  private static int count;
  private static final String TAG = "SDKBackgroundUtil";


  public static int getCount() {
    return count;
  }

  public static boolean isAppInForegroundUnderAPI21(Context context) {
    ActivityManager am = (ActivityManager) context
        .getSystemService(Context.ACTIVITY_SERVICE);
    // Only one task is requested, so just the top task is checked; an empty list gives false.
    List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
    if (!tasks.isEmpty()) {
      ComponentName topActivity = tasks.get(0).topActivity;
      Log.i(TAG, "getPackageName:" + topActivity.getPackageName());
      Log.i(TAG, "getClassName:" + topActivity.getClassName());
      if (topActivity.getPackageName().equals(context.getPackageName())) {
        return true;
      }
    }
    return false;
  }

  public static void setCount(int count) {
    SDKBackgroundUtil.count = count;
  }

  public static boolean isAppInForeground(Context context) {
    //监听应用程序状态 int count  如果大于0 返回前台  等于0 后台
    Log.i(TAG, "getCount:" + SDKBackgroundUtil.getCount());
    return getCount() > 0;
  }

}
