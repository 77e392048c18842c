package com.garbelix.sdk.permision.listener;

/**
 * The game's own UI for media permission requests, used in GPCPermissionUIMode.CUSTOM.
 */
public interface OnShowPermissionCustomMediaUI {
}
