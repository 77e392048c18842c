/*
 * Reports the same four outcomes as the handle listener, but with no activity, code or
 * permissions.
 */
package com.garbelix.sdk.permision.listener;

/**
 * The outcome of a permission request.
 */
public interface OnRequestPermissionResultListener {

    void onGotoPermissionSettingPage();

    void onPermissionDenied();

    void onPermissionDeniedAndNoAsked();

    void onPermissionGranted();
}
