/*
 * Receives every outcome of a request together with the activity, the request code and the
 * permissions. GPCDefaultPermission calls it only when a listener is set.
 */
package com.garbelix.sdk.permision.listener;

import android.app.Activity;

import java.util.List;

/**
 * The outcome of a permission request, with the permissions concerned.
 */
public interface OnRequestPermissionResultHandleListener {

    void onGotoPermissionSettingPage(Activity activity, int requestCode, List<String> permissions);

    void onPermissionDenied(Activity activity, int requestCode, List<String> deniedPermisions);

    /**
     * Raised before any settings page dialog that the subclasses then offer.
     */
    void onPermissionDeniedAndNoAsked(Activity activity, int requestCode, List<String> deniedAndNoAskedPermissions);

    void onPermissionGranted(Activity activity, int requestCode, List<String> grantedPermissions);
}
