/*
 * Collects the settings for the permission request UI: a mode, a flag for the NoAsked notification
 * hint, two custom UI callbacks, and four dialog texts for media and notification permissions,
 * each with a request variant and a NoAsked variant. The Builder gathers these values. Its build
 * method fills any dialog left null with a default assembled from GPCI18NHelper strings and the
 * app name read through GPCBaseApplication, then copies everything into a new configuration.
 * Dialog texts and the mode can still be replaced afterwards through setters, while the callbacks
 * and the flag are fixed once built.
 */
package com.garbelix.sdk.permision.ui;

import com.garbelix.sdk.i18n.GPCI18NHelper;
import com.garbelix.sdk.permision.GPCPackageHelperKt;
import com.garbelix.sdk.permision.listener.OnShowPermissionCustomMediaUI;
import com.garbelix.sdk.permision.listener.OnShowPermissionCustomNotificationUI;
import com.garbelix.util.backgroundcheck.GPCBaseApplication;

/**
 * 提供权限申请功能的 UI 控制
 */

public class GPCPermissionUIConfiguration {
    /**
     * After Builder.build all four dialog fields are non-null, because build supplies defaults;
     * the setters below can later replace them with any value, including null.
     */
    private GPCPermissionDialogInfo mediaNoAskedDialog;
    private GPCPermissionDialogInfo mediaRequestDialog;
    private GPCPermissionDialogInfo notificationNoAskedDialog;
    private GPCPermissionDialogInfo notificationRequestDialog;
    /**
     * Passed through from the Builder unchanged; build supplies no default, so each stays null
     * unless the builder set it.
     */
    private OnShowPermissionCustomMediaUI permissionCustomMediaUI;
    private OnShowPermissionCustomNotificationUI permissionCustomNotificationUI;
    /* 权限 UI 控制的主要配置 */
    private GPCPermissionUIMode permissionUIMode;
    /* 是否启用通知权限不再询问时的提示 UI */
    private boolean noAskedNotificationUIEnable = true;

    /**
     * Private so that instances come only from Builder.build.
     */
    private GPCPermissionUIConfiguration() {
    }

    public GPCPermissionDialogInfo getMediaNoAskedDialog() {
        return mediaNoAskedDialog;
    }

    public GPCPermissionDialogInfo getMediaRequestDialog() {
        return mediaRequestDialog;
    }

    public GPCPermissionDialogInfo getNotificationNoAskedDialog() {
        return notificationNoAskedDialog;
    }

    public GPCPermissionDialogInfo getNotificationRequestDialog() {
        return notificationRequestDialog;
    }

    public OnShowPermissionCustomMediaUI getPermissionCustomMediaUI() {
        return this.permissionCustomMediaUI;
    }

    public OnShowPermissionCustomNotificationUI getPermissionCustomNotificationUI() {
        return this.permissionCustomNotificationUI;
    }

    public GPCPermissionUIMode getPermissionUIMode() {
        return this.permissionUIMode;
    }

    /**
     * True only when the mode is exactly DEFAULT; a null mode, which setPermissionUIMode(null) or
     * Builder.UIMode(null) can produce, gives false.
     */
    public boolean isDefaultUI() {
        return GPCPermissionUIMode.DEFAULT == this.permissionUIMode;
    }

    public boolean isNoAskedNotificationUIEnable() {
        return noAskedNotificationUIEnable;
    }

    public void setMediaNoAskedDialog(GPCPermissionDialogInfo mediaNoAskedDialog) {
        this.mediaNoAskedDialog = mediaNoAskedDialog;
    }

    public void setMediaRequestDialog(GPCPermissionDialogInfo mediaRequestDialog) {
        this.mediaRequestDialog = mediaRequestDialog;
    }

    public void setNotificationNoAskedDialog(GPCPermissionDialogInfo notificationNoAskedDialog) {
        this.notificationNoAskedDialog = notificationNoAskedDialog;
    }

    public void setNotificationRequestDialog(GPCPermissionDialogInfo notificationRequestDialog) {
        this.notificationRequestDialog = notificationRequestDialog;
    }

    /**
     * Changing the mode after build also changes what isDefaultUI reports.
     */
    public void setPermissionUIMode(GPCPermissionUIMode permissionUIMode) {
        this.permissionUIMode = permissionUIMode;
    }

    public static class Builder {
        private GPCPermissionDialogInfo mediaNoAskedDialog;
        private GPCPermissionDialogInfo mediaRequestDialog;
        private GPCPermissionDialogInfo notificationNoAskedDialog;
        private GPCPermissionDialogInfo notificationRequestDialog;
        private OnShowPermissionCustomMediaUI permissionCustomMediaUI;
        private OnShowPermissionCustomNotificationUI permissionCustomNotificationUI;
        /**
         * With nothing set, the builder yields mode DEFAULT with the NoAsked notification hint
         * enabled.
         */
        private GPCPermissionUIMode uiMode = GPCPermissionUIMode.DEFAULT;
        private boolean noAskedNotificationUIEnable = true;

        public Builder UIMode(GPCPermissionUIMode uiMode) {
            this.uiMode = uiMode;
            return this;
        }

        /**
         * Default texts are resolved when build runs, so they follow the strings and app name
         * available at that moment. Defaults are written back into the builder's own fields, so a
         * second build reuses them instead of reading the strings again.
         */
        public GPCPermissionUIConfiguration build() {
            GPCPermissionUIConfiguration config = new GPCPermissionUIConfiguration();
            // Default media request dialog: the title template receives the app name through
            // String.format, so a template with one %s and app name X gives a title containing X;
            // the message and both buttons are plain strings.
            if (mediaRequestDialog == null) {
                mediaRequestDialog = new GPCPermissionDialogInfo.Builder()
                        .title(String.format(GPCI18NHelper.getString("gpc_a_request_permissions_dialog_title"), GPCPackageHelperKt.getAppName(GPCBaseApplication.getBaseApplication())))
                        .message(GPCI18NHelper.getString("gpc_a_request_permissions_dialog_message"))
                        .negativeBtnText(GPCI18NHelper.getString("gpc_a_request_permissions_dialog_cancel"))
                        .positiveBtnText(GPCI18NHelper.getString("gpc_a_request_permissions_dialog_ok"))
                        .build();
            }
            // The default media NoAsked dialog formats the app name into both title and message,
            // and its buttons use the tip dialog's know and go-setting strings instead of cancel
            // and ok.
            if (mediaNoAskedDialog == null) {
                mediaNoAskedDialog = new GPCPermissionDialogInfo.Builder()
                        .title(String.format(GPCI18NHelper.getString("gpc_a_request_permissions_tip_dialog_title"), GPCPackageHelperKt.getAppName(GPCBaseApplication.getBaseApplication())))
                        .message(String.format(GPCI18NHelper.getString("gpc_a_request_permissions_tip_dialog_message"), GPCPackageHelperKt.getAppName(GPCBaseApplication.getBaseApplication())))
                        .negativeBtnText(GPCI18NHelper.getString("gpc_a_request_permissions_tip_dialog_know"))
                        .positiveBtnText(GPCI18NHelper.getString("gpc_a_request_permissions_tip_dialog_go_setting"))
                        .build();
            }
            // The default notification request message has two lines: the notification title
            // template formatted with the app name, a newline, then the notification message. The
            // dialog's own title comes from the separate new_title string.
            if (notificationRequestDialog == null) {
                StringBuilder builder = new StringBuilder();
                builder.append(String.format(GPCI18NHelper.getString("gpc_a_request_notification_permissions_dialog_title"), GPCPackageHelperKt.getAppName(GPCBaseApplication.getBaseApplication()))).append("\n")
                        .append(String.format(GPCI18NHelper.getString("gpc_a_request_notification_permissions_dialog_message")));

                notificationRequestDialog = new GPCPermissionDialogInfo.Builder()
                        .title(GPCI18NHelper.getString("gpc_a_request_notification_permissions_dialog_new_title"))
                        .message(builder.toString())
                        .negativeBtnText(GPCI18NHelper.getString("gpc_a_request_permissions_dialog_cancel"))
                        .positiveBtnText(GPCI18NHelper.getString("gpc_a_request_permissions_dialog_ok"))
                        .build();
            }

            // Same two-line message shape as the notification request dialog, but the second line
            // is the tip message formatted with the app name, and the buttons are the know and
            // go-setting strings.
            if (notificationNoAskedDialog == null) {
                StringBuilder builder = new StringBuilder();
                builder.append(String.format(GPCI18NHelper.getString("gpc_a_request_notification_permissions_dialog_title"), GPCPackageHelperKt.getAppName(GPCBaseApplication.getBaseApplication()))).append("\n")
                        .append(String.format(GPCI18NHelper.getString("gpc_a_request_notification_permissions_tip_dialog_message"), GPCPackageHelperKt.getAppName(GPCBaseApplication.getBaseApplication())));

                notificationNoAskedDialog = new GPCPermissionDialogInfo.Builder()
                        .title(GPCI18NHelper.getString("gpc_a_request_notification_permissions_dialog_new_title"))
                        .message(builder.toString())
                        .negativeBtnText(GPCI18NHelper.getString("gpc_a_request_permissions_tip_dialog_know"))
                        .positiveBtnText(GPCI18NHelper.getString("gpc_a_request_permissions_tip_dialog_go_setting"))
                        .build();
            }
            // Every builder value is copied here, including callbacks that may still be null.
            config.permissionUIMode = uiMode;
            config.noAskedNotificationUIEnable = noAskedNotificationUIEnable;
            config.permissionCustomMediaUI = permissionCustomMediaUI;
            config.permissionCustomNotificationUI = permissionCustomNotificationUI;
            config.mediaNoAskedDialog = mediaNoAskedDialog;
            config.mediaRequestDialog = mediaRequestDialog;
            config.notificationNoAskedDialog = notificationNoAskedDialog;
            config.notificationRequestDialog = notificationRequestDialog;
            return config;
        }

        /**
         * Passing null here, or in the other three dialog setters, leaves the field null, so build
         * supplies the default dialog again.
         */
        public Builder mediaNoAskedInfo(GPCPermissionDialogInfo dialogInfo) {
            this.mediaNoAskedDialog = dialogInfo;
            return this;
        }

        public Builder mediaRequestInfo(GPCPermissionDialogInfo dialogInfo) {
            this.mediaRequestDialog = dialogInfo;
            return this;
        }

        public Builder noAskedNotificationUIEnable(boolean enable) {
            this.noAskedNotificationUIEnable = enable;
            return this;
        }

        public Builder notificationNoAskedInfo(GPCPermissionDialogInfo dialogInfo) {
            this.notificationNoAskedDialog = dialogInfo;
            return this;
        }

        public Builder notificationRequestInfo(GPCPermissionDialogInfo dialogInfo) {
            this.notificationRequestDialog = dialogInfo;
            return this;
        }

        /**
         * The callback is stored as given; build neither checks nor wraps it.
         */
        public Builder onShowCustomMediaUI(OnShowPermissionCustomMediaUI onShowPermissionCustomMediaUI) {
            this.permissionCustomMediaUI = onShowPermissionCustomMediaUI;
            return this;
        }

        public Builder onShowCustomNotificationUI(OnShowPermissionCustomNotificationUI customNotificationUI) {
            this.permissionCustomNotificationUI = customNotificationUI;
            return this;
        }
    }
}
