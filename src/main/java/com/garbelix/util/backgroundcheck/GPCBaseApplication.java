/*
 * Records the application instance and counts started activities through lifecycle callbacks, so
 * other code can tell whether any activity is visible. The counter goes up in onActivityStarted
 * and down in onActivityStopped. Each change is copied into SDKActivityStatistics, which
 * SDKBackgroundUtil reads. onApplicationCreate should run only once, since each call registers
 * another callback set and every start would then be counted again.
 */
package com.garbelix.util.backgroundcheck;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

public class GPCBaseApplication extends MultiDexApplication {
    
    private static Application sApplication;
    
    private static final String TAG = "GPCBaseApplication";
    
    /**
     * Number of activities currently between onStart and onStop; above zero means the app counts
     * as foreground.
     */
    private static int appCount;
    public static Application getBaseApplication() {
        return sApplication;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        onApplicationCreate(this);
    }
    
    /**
     * Loads the platform AsyncTask class and the package's own AsyncTask class ahead of use, on
     * the thread that calls onApplicationCreate; failures are only printed.
     */
    private static void fix() {
        try {
            // 预先加载AsyncTask类
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
            ignore.printStackTrace();
        }
        try {
            // 预先加载AsyncTask类
            Class.forName("com.garbelix.util.AsyncTask");
        } catch (Throwable ignore) {
            ignore.printStackTrace();
        }
    
    }
    
    public static int getAppCount() {
        return appCount;
    }
    
    public static void onApplicationCreate(Application application) {
        if (application != null) {
            sApplication = application;
        }
        fix();
        
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity,
                                          Bundle bundle) {
            
            }
            
            @Override
            public void onActivityStarted(Activity activity) {
                // When activity B starts before A stops, the count briefly reaches 2, so switching
                // between activities never drops it to zero.
                appCount++;
                SDKActivityStatistics.sharedInstance().setCount(appCount);
                Log.d(TAG, "onActivityStarted:" + appCount);
            }
            
            @Override
            public void onActivityResumed(Activity activity) {
            
            }
            
            @Override
            public void onActivityPaused(Activity activity) {
                Log.d(TAG, "onActivityPaused:" + appCount);
            }
            
            @Override
            public void onActivityStopped(Activity activity) {
                appCount--;
                SDKActivityStatistics.sharedInstance().setCount(appCount);
                Log.d(TAG, "onActivityStopped:" + appCount);
            }
            
            @Override
            public void onActivitySaveInstanceState(Activity activity,
                                                    Bundle bundle) {
            
            }
            
            @Override
            public void onActivityDestroyed(Activity activity) {
            
            }
        });
    }
    
    /**
     * Overwrites the counter without updating SDKActivityStatistics, which only sees the new value
     * on the next start or stop.
     */
    public static void setAppCount(int appCount) {
        GPCBaseApplication.appCount = appCount;
    }
}
