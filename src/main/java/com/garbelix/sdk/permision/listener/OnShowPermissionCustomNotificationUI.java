package com.garbelix.sdk.permision.listener;

/**
 * The game's own UI for notification permission requests, used in GPCPermissionUIMode.CUSTOM.
 */
public interface OnShowPermissionCustomNotificationUI {
}
