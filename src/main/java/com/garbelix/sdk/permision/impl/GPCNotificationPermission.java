/*
 * Uses the same flow as the media permission, but for notifications. The settings page offer is
 * additionally gated by isNoAskedNotificationUIEnable.
 */
package com.garbelix.sdk.permision.impl;

import android.Manifest;
import android.app.Activity;
import android.os.Build;

import java.util.List;

/**
 * Permission to post notifications: a runtime permission from Android 13 on, none before.
 */
public class GPCNotificationPermission extends GPCDefaultPermission {

    private static String[] permissions() {
        // Below API level 33 the array is empty, so there is no named permission to check or
        // request.
        return Build.VERSION.SDK_INT >= 33 ? new String[]{Manifest.permission.POST_NOTIFICATIONS} : new String[0];
    }

    public boolean hasNotificationPermission(Activity activity) {
        return hasPermission(activity, permissions());
    }

    public void requestPermission(Activity activity, int requestCode) {
        request(activity, requestCode, permissions(), configuration.getNotificationRequestDialog());
    }

    @Override
    public void permissionNoAsked(Activity activity, int requestCode, List<String> permissions) {
        super.permissionNoAsked(activity, requestCode, permissions);
        // With this flag off, the user gets only the listener call and no settings dialog, even in
        // the default UI mode.
        if (configuration.isNoAskedNotificationUIEnable()) {
            offerSettingPage(activity, requestCode, permissions, configuration.getNotificationNoAskedDialog());
        }
    }
}
