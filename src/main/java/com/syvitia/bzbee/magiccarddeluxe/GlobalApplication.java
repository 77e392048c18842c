/*
 * Sets up the app process: it starts the Operations SDK and its background-check helper, preloads
 * one class, and then switches the SDK to intent mode.
 */
package com.syvitia.bzbee.magiccarddeluxe;

import android.annotation.SuppressLint;
import android.app.Application;
import android.util.Log;

import com.garbelix.operations.OperationsSDK;
import com.garbelix.operations.OperationsSDKApplication;
import com.garbelix.util.backgroundcheck.GPCBaseApplication;

@SuppressLint("NewApi")
public class GlobalApplication extends Application {
    public static final String TAG = "GlobalApplication";

    @Override
    public void onCreate() {

        super.onCreate();

        // Initialize the Operations SDK
        OperationsSDKApplication.onApplicationCreate(this);
        
        // Enable SDK background check function
        GPCBaseApplication.onApplicationCreate(this);

        GlobalApplication.fix();         // Preload com.syvitia.util.AsyncTask

        OperationsSDK.sharedInstance().setIntentModel(true);
    }
    /**
     * The one-argument Class.forName loads and initializes the class, so its static initializers
     * run here, on the main thread, during onCreate.
     */
    private static void fix(){
        Log.d(TAG, "GlobalApplication enter fix");
        try
        {
            Class.forName("com.syvitia.util.AsyncTask");
            Log.d(TAG, "GlobalApplication fix success");
        }
        catch(Throwable ignore)
        {
            // Any failure, including a missing class, is only printed, so app startup continues.
            ignore.printStackTrace();
        }
    }

}
