/*
 * Hooks the SDK into the host app's startup. onApplicationCreate stores the Application in a
 * static field, counts started activities, turns on debug logging when a system property names
 * this package, and registers a private broadcast receiver. That receiver parses a JSON payload
 * and, if its version matches, passes server time, standby time and meta config through sync into
 * the RunningTimeConfiguration singleton. sApplication must be set before readFlag or
 * registerBroadcastReceiver run, and onApplicationCreate ensures this by assigning it first.
 */
package com.garbelix.operations;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.garbelix.operations.base.RunningTimeConfiguration;
import com.garbelix.operations.helper.GPCSyncConfigration;
import com.garbelix.operations.utils.LogUtils;
import com.garbelix.operations.utils.OPSToastUtils;
import com.garbelix.operations.utils.SDKBackgroundUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class OperationsSDKApplication {

    private static final String TAG = "OPSSDKApplication";

    private static final String LOGCAT_PROPERTY = "log.tag.opssdk.logcat";

    /**
     * Null until onApplicationCreate runs; readFlag and registerBroadcastReceiver both read it.
     */
    public static Application sApplication;
    private static boolean DEBUG = false;
    /**
     * Started minus stopped activities, pushed to SDKBackgroundUtil after each change; for
     * example, two starts and one stop give 1.
     */
    private static int appCount = 0;

    /**
     * Runs getprop and returns the first line of its output, or null when the command cannot run
     * or prints nothing.
     */
    private static String getSystemProperty(String property) {
        BufferedReader reader = null;
        try {
            // 获取系统属性的命令是“getprop 属性名”
            Process process = Runtime.getRuntime().exec("getprop " + property);
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            return reader.readLine();
        } catch (IOException e) {
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static boolean isDebug() {
        return DEBUG;
    }

    public static void onApplicationCreate(Application application) {
        sApplication = application;
        LogUtils.d(TAG, "onApplicationCreate");
        // Only the started and stopped callbacks change the count; the others just log.
        sApplication.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                LogUtils.d(TAG, "onActivityCreated:");
            }

            @Override
            public void onActivityStarted(Activity activity) {
                appCount++;
                SDKBackgroundUtil.setCount(appCount);
                LogUtils.d(TAG, "onActivityStarted:" + appCount + ",activity:" + activity.getLocalClassName());
            }

            @Override
            public void onActivityResumed(Activity activity) {
                LogUtils.d(TAG, "onActivityResumed:" + appCount + ",activity:" + activity.getLocalClassName());
            }

            @Override
            public void onActivityPaused(Activity activity) {
                LogUtils.d(TAG, "onActivityPaused:" + appCount + ",activity:" + activity.getLocalClassName());
            }

            @Override
            public void onActivityStopped(Activity activity) {
                appCount--;
                SDKBackgroundUtil.setCount(appCount);
                LogUtils.d(TAG, "onActivityStopped:" + appCount + ",activity:" + activity.getLocalClassName());
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                LogUtils.d(TAG, "onActivityDestroyed:" + appCount + ",activity:" + activity.getLocalClassName());
            }

        });
        // These run after sApplication is assigned, since both calls read it.
        readFlag();
        registerBroadcastReceiver();
        OperationsSDK.sharedInstance();
        OPSToastUtils.sharedInstance().init(application);
    }

    /**
     * Debug mode turns on only when the property value equals this app's package name exactly, for
     * example a property of com.example.app on an app with that package; nothing here turns it
     * back off.
     */
    public static void readFlag() {
        try {
            String propertyValue = getSystemProperty(LOGCAT_PROPERTY);
            if (!TextUtils.isEmpty(propertyValue)) {
                String appPackagename = getAppPackageName(sApplication);
                if (propertyValue != null && propertyValue.equals(appPackagename)) {
                    DEBUG = true;
                    LogUtils.setDebugModel(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call registers a new receiver instance, so calling it twice would run sync twice for
     * each broadcast.
     */
    public static void registerBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("GPC_APIGATEWAY_CONFIGRATION_SYNCHRONIZE");
        // API 33 and up pass the flag to the platform call, and older levels go through
        // ContextCompat. Either way the receiver is not exported, so broadcasts of this action
        // from other apps are not delivered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            sApplication.registerReceiver(new GPCSDK_SYNCHRONIZE(), intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            ContextCompat.registerReceiver(sApplication, new GPCSDK_SYNCHRONIZE(), intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }

    }

    public static class GPCSDK_SYNCHRONIZE extends BroadcastReceiver {
        public static final String CURRENT_VERSION = "1";

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.i(TAG, "rec GPCSDK_SYNCHRONIZE");
            // A missing or malformed data extra makes the JSONObject constructor throw; the catch
            // below logs it and nothing is synced.
            String data = intent.getStringExtra("data");
            LogUtils.d(TAG, "GPCSDK_SYNCHRONIZE:" + data);
            try {
                JSONObject jsonObject = new JSONObject(data);
                // An absent or null v counts as version 1, and a numeric 1 is read back as "1";
                // any other value, such as "2", is logged and ignored.
                String version = "1";
                if (!jsonObject.isNull("v")) {
                    version = jsonObject.getString("v");
                }
                if (!CURRENT_VERSION.equals(version)) {
                    LogUtils.i(TAG, "rec version:" + version);
                    return;
                }

                // Missing fields default to 0 or an empty string, so
                // {"v":"1","serverTimestamp":1000} becomes sync(1000, 0, "").
                long timestamp = 0L;
                if (!jsonObject.isNull("serverTimestamp")) {
                    timestamp = jsonObject.getLong("serverTimestamp");
                }

                long standbyTime = 0L;
                if (!jsonObject.isNull("underDeviceStandbyTime")) {
                    standbyTime = jsonObject.getLong("underDeviceStandbyTime");
                }
                String metaConfig = "";
                if (!jsonObject.isNull("metaConfig")) {
                    metaConfig = jsonObject.getString("metaConfig");
                }
                sync(timestamp, standbyTime, metaConfig);
            } catch (Exception e) {
                LogUtils.e(TAG, "", e);
            }
        }
    }

    /**
     * Builds a fresh GPCSyncConfigration on every call and hands it to the singleton; it is
     * public, so callers can also sync without a broadcast.
     */
    public static void sync(long serverTimestamp, long underDeviceStandbyTime, String metaConfig) {
        LogUtils.i(TAG, "sync");
        GPCSyncConfigration syncConfigration = new GPCSyncConfigration();
        syncConfigration.setServerTimestamp(serverTimestamp);
        syncConfigration.setUnderDeviceStandbyTime(underDeviceStandbyTime);
        syncConfigration.setMetaConfig(metaConfig);
        RunningTimeConfiguration.getInstance().syncConfigration(syncConfigration);
    }

    private static String getAppPackageName(Context context) {
        // Stays empty on failure, so the comparison in readFlag cannot match and debug stays off.
        String appPackageName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appPackageName = packageInfo.packageName;
        } catch (Exception e) {
            LogUtils.e(TAG, "Exception", e);
        }
        return appPackageName;
    }

}
