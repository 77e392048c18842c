/*
 * Offers one entry point for runtime permission work by fanning calls out to three handlers: a
 * general one, one for notifications and one for media. Checks and requests go to the single
 * matching handler. Results, listeners and UI settings are pushed to all three, so each handler
 * sees every result and reports through the same listener. A lazily created shared instance serves
 * most callers, while the Builder makes a separate instance with its own handlers.
 */
package com.garbelix.sdk.permision;

import android.app.Activity;
import android.content.Context;

import com.garbelix.sdk.permision.impl.GPCDefaultPermission;
import com.garbelix.sdk.permision.impl.GPCMediaPermission;
import com.garbelix.sdk.permision.impl.GPCNotificationPermission;
import com.garbelix.sdk.permision.listener.OnRequestPermissionResultHandleListener;
import com.garbelix.sdk.permision.listener.OnRequestPermissionResultListener;
import com.garbelix.sdk.permision.ui.GPCPermissionUIConfiguration;

import java.util.List;

/**
 * 權限請求封裝
 */
public class GPCEasyPermission {

    /**
     * Each handler keeps its own listener, configuration and last request code; this class only
     * forwards calls to them.
     */
    private GPCDefaultPermission defaultPermission;
    private GPCNotificationPermission notificationPermission;
    private GPCMediaPermission mediaPermission;


    /**
     * Volatile so that a thread which sees a non-null value also sees the fully constructed
     * instance, which the double-checked locking in sharedInstance relies on.
     */
    private static volatile GPCEasyPermission sInstance;

    private GPCEasyPermission() {
        defaultPermission = new GPCDefaultPermission();
        mediaPermission = new GPCMediaPermission();
        notificationPermission = new GPCNotificationPermission();

        // Gives all three handlers a default configuration built with no options, so none of them
        // starts without one; later setUIConfiguration calls replace it.
        setUIConfiguration(new GPCPermissionUIConfiguration.Builder().build());
    }


    public static GPCEasyPermission sharedInstance() {
        // Reads the volatile field once into a local and takes the lock only while it is still
        // null. The second check under the lock stops two racing threads from each creating an
        // instance.
        GPCEasyPermission instance = sInstance;
        if (instance == null) {
            synchronized (GPCEasyPermission.class) {
                instance = sInstance;
                if (instance == null) {
                    sInstance = instance = new GPCEasyPermission();
                }
            }
        }
        return instance;
    }

    public void gotoAppPermissionSettingPage(Context context) {
        defaultPermission.gotoAppPermissionSettingPage(context);
    }

    public void handlePermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

        // The same result goes to all three handlers in this order, and each one decides from the
        // request code whether the result is its own.
        defaultPermission.handlePermissionResult(activity,requestCode,permissions,grantResults);

        notificationPermission.handlePermissionResult(activity,requestCode,permissions,grantResults);

        mediaPermission.handlePermissionResult(activity,requestCode,permissions,grantResults);

    }

    public boolean hasNotificationPermission(Activity activity) {
        return notificationPermission.hasNotificationPermission(activity);
    }

    public boolean hasPermission(Context context, String... permissions) {
        return defaultPermission.hasPermission(context,permissions);
    }

    public boolean hasReadMediaPermission(Activity activity) {

        return mediaPermission.hasReadMediaPermission(activity);
    }

    public void requestMediaPermission(Activity activity, int requestCode) {
        mediaPermission.requestPermission(activity,requestCode);
    }

    public void requestNotificationPermission(Activity activity) {

        // Uses the fixed request code 4112, so the result for this request arrives with that code
        // and must reach handlePermissionResult unchanged.
        requestNotificationPermission(activity,4112);
    }

    public void requestPermission(Activity activity, int requestCode, String... permissions) {

        defaultPermission.requestPermission(activity,requestCode,permissions);
    }

    public void setRequestPermissionResultHandleListener(OnRequestPermissionResultHandleListener listener) {

        // A null listener is ignored rather than cleared, so the handlers keep whatever listener
        // they had.
        if (listener == null) {
            return;
        }

        mediaPermission.setRequestPermissionResultHandleListener(listener);
        notificationPermission.setRequestPermissionResultHandleListener(listener);
        defaultPermission.setRequestPermissionResultHandleListener(listener);
    }

    public void setRequestPermissionResultListener(OnRequestPermissionResultListener listener) {
        if (listener == null) {
            return;
        }

        // Adapts the simpler listener by dropping the activity, request code and permission lists
        // and passing on only which outcome occurred. Installing it replaces any listener set
        // earlier on all three handlers.
        OnRequestPermissionResultHandleListener newListener = new OnRequestPermissionResultHandleListener() {
            @Override
            public void onGotoPermissionSettingPage(Activity activity, int requestCode, List<String> permissions) {
                listener.onGotoPermissionSettingPage();
            }

            @Override
            public void onPermissionDenied(Activity activity, int requestCode, List<String> deniedPermisions) {
                listener.onPermissionDenied();
            }

            @Override
            public void onPermissionDeniedAndNoAsked(Activity activity, int requestCode, List<String> deniedAndNoAskedPermissions) {
                listener.onPermissionDeniedAndNoAsked();
            }

            @Override
            public void onPermissionGranted(Activity activity, int requestCode, List<String> grantedPermissions) {
                listener.onPermissionGranted();
            }
        };

        mediaPermission.setRequestPermissionResultHandleListener(newListener);
        notificationPermission.setRequestPermissionResultHandleListener(newListener);
        defaultPermission.setRequestPermissionResultHandleListener(newListener);

    }

    public void setUIConfiguration(GPCPermissionUIConfiguration configuration) {
        // A null configuration is ignored, so the handlers keep their current one.
        if (configuration == null) {
            return;
        }

        mediaPermission.setUIConfiguration(configuration);
        notificationPermission.setUIConfiguration(configuration);
        defaultPermission.setUIConfiguration(configuration);
    }

    public void requestNotificationPermission(Activity activity, int requestCode) {

        notificationPermission.requestPermission(activity,requestCode);
    }

    public static class Builder {

        private GPCPermissionUIConfiguration configuration;
        private OnRequestPermissionResultHandleListener listener;


        public GPCEasyPermission build() {
            // Creates a fresh instance rather than returning the shared one, so settings made here
            // don't affect sharedInstance. Options left unset keep the defaults from the
            // constructor.
            GPCEasyPermission easyPermission = new GPCEasyPermission();

            if (configuration != null){
                easyPermission.setUIConfiguration(configuration);
            }
            if (listener != null){
                easyPermission.setRequestPermissionResultHandleListener(listener);
            }

            return easyPermission;
        }

        public Builder configuration(GPCPermissionUIConfiguration configuration) {
            this.configuration = configuration;
            return this;
        }

        public Builder requestPermissionResultHandleListener(OnRequestPermissionResultHandleListener listener) {
            this.listener = listener;
            return this;
        }
    }



}
