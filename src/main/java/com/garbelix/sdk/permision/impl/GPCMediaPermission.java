/*
 * Picks the media permissions for the running Android version and passes them through the shared
 * request flow with the media request dialog. When the user is no longer asked, the usual listener
 * call comes first and the settings page offer follows.
 */
package com.garbelix.sdk.permision.impl;

import android.Manifest;
import android.app.Activity;
import android.os.Build;

import java.util.List;

/**
 * Permission to read the device's pictures and videos (external storage before Android 13).
 */
public class GPCMediaPermission extends GPCDefaultPermission {

    private static String[] permissions() {
        // API level 33 is Android 13, which splits storage reading into separate image and video
        // permissions. On API 30, for example, the list is only READ_EXTERNAL_STORAGE.
        return Build.VERSION.SDK_INT >= 33
                ? new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO}
                : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    public boolean hasReadMediaPermission(Activity activity) {
        return hasPermission(activity, permissions());
    }

    public void requestPermission(Activity activity, int requestCode) {
        request(activity, requestCode, permissions(), configuration.getMediaRequestDialog());
    }

    @Override
    public void permissionNoAsked(Activity activity, int requestCode, List<String> permissions) {
        // The listener hears the denial first, and only then may the settings dialog appear.
        super.permissionNoAsked(activity, requestCode, permissions);
        offerSettingPage(activity, requestCode, permissions, configuration.getMediaNoAskedDialog());
    }
}
