/*
 * GPCDefaultPermission checks the mode through configuration.isDefaultUI before showing any
 * dialog.
 */
package com.garbelix.sdk.permision.ui;

/**
 * DEFAULT: the SDK explains a request in its own dialogs; CUSTOM: it asks right away.
 */
public enum GPCPermissionUIMode {
    DEFAULT, CUSTOM
}
