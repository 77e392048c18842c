/*
 * Holds the settings that drive permission prompts: a UI mode, a flag for the no-asked
 * notification prompt, four dialog descriptions (request and no-asked, each for media and for
 * notifications) and two custom-UI callbacks. Instances come only from Builder. Its build() fills
 * any dialog left unset with a default made from localized strings and the app name, then copies
 * every builder field into a new object. After that, getters expose the values, and the four
 * dialog setters plus the mode setter can replace them on the built object.
 */
package com.garbelix.operations.permision.ui;

import com.garbelix.i18n.I18NHelper;
import com.garbelix.operations.OperationsSDKApplication;
import com.garbelix.operations.permision.listener.OnShowPermissionCustomMediaUI;
import com.garbelix.operations.permision.listener.OnShowPermissionCustomNotificationUI;
import com.garbelix.operations.utils.PackageHelperKt;

/**
 * UI Configuration
 */
public class GPCPermissionUIConfiguration {

    /**
     * Set from Builder, where it defaults to DEFAULT; isDefaultUI() compares against that
     * constant, so a null mode reads as not default.
     */
    private GPCPermissionUIMode permissionUIMode;

    /**
     * Starts true here and in Builder, and only Builder can change it, since this class has no
     * setter for it.
     */
    private boolean noAskedNotificationUIEnable = true;

    /**
     * Dialog used for media once the user has chosen not to be asked again; build() never leaves
     * it null, though the setter below can later clear it.
     */
    private GPCPermissionDialogInfo mediaNoAskedDialog;

    /**
     * Request dialog for media access; build() fills it from the ops_a_request_permissions_dialog
     * strings when none is supplied.
     */
    private GPCPermissionDialogInfo mediaRequestDialog;

    /**
     * Notification counterpart of mediaNoAskedDialog; its default message joins two formatted
     * strings with a newline.
     */
    private GPCPermissionDialogInfo notificationNoAskedDialog;

    private GPCPermissionDialogInfo notificationRequestDialog;

    /**
     * The custom-UI callbacks are passed through from Builder unchanged and may be null; only
     * Builder can set them.
     */
    private OnShowPermissionCustomMediaUI permissionCustomMediaUI;

    private OnShowPermissionCustomNotificationUI permissionCustomNotificationUI;

    /**
     * Private so that every instance passes through Builder.build(), which makes the four dialogs
     * non-null at creation.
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
        return permissionCustomMediaUI;
    }

    public OnShowPermissionCustomNotificationUI getPermissionCustomNotificationUI() {
        return permissionCustomNotificationUI;
    }

    public GPCPermissionUIMode getPermissionUIMode() {
        return permissionUIMode;
    }

    /**
     * True only when the mode is exactly DEFAULT; any other mode, or null, gives false.
     */
    public boolean isDefaultUI() {
        return permissionUIMode == GPCPermissionUIMode.DEFAULT;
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

    public void setPermissionUIMode(GPCPermissionUIMode permissionUIMode) {
        this.permissionUIMode = permissionUIMode;
    }

    /**
     * Collects optional settings through chained calls that each return this; untouched fields
     * keep the defaults shown here or stay null until build() fills in the dialogs.
     */
    public static class Builder {

        private GPCPermissionUIMode uiMode = GPCPermissionUIMode.DEFAULT;

        private boolean noAskedNotificationUIEnable = true;

        private GPCPermissionDialogInfo mediaNoAskedDialog;

        private GPCPermissionDialogInfo mediaRequestDialog;

        private GPCPermissionDialogInfo notificationNoAskedDialog;

        private GPCPermissionDialogInfo notificationRequestDialog;

        private OnShowPermissionCustomMediaUI permissionCustomMediaUI;

        private OnShowPermissionCustomNotificationUI permissionCustomNotificationUI;


        /**
         * A null passed here is stored as is, which makes isDefaultUI() false on the result.
         */
        public Builder UIMode(GPCPermissionUIMode uiMode) {
            this.uiMode = uiMode;
            return this;
        }

        /**
         * Each null dialog is replaced by a default, and that default is written back to the
         * builder field, so a second build() on the same builder reuses it instead of rereading
         * the strings or the app name. The app name is read from
         * OperationsSDKApplication.sApplication at the moment of the call.
         */
        public GPCPermissionUIConfiguration build() {
            GPCPermissionUIConfiguration configuration = new GPCPermissionUIConfiguration();
            if (mediaRequestDialog == null) {  // 默认的请求权限弹窗
                mediaRequestDialog = new GPCPermissionDialogInfo.Builder()
                        .title(String.format(I18NHelper.getString("ops_a_request_permissions_dialog_title"), PackageHelperKt.getAppName(OperationsSDKApplication.sApplication)))
                        .message(I18NHelper.getString("ops_a_request_permissions_dialog_message"))
                        .negativeBtnText(I18NHelper.getString("ops_a_request_permissions_dialog_cancel"))
                        .positiveBtnText(I18NHelper.getString("ops_a_request_permissions_dialog_ok"))
                        .build();
            }

            if (mediaNoAskedDialog == null) { // 默认的无询问弹窗
                mediaNoAskedDialog = new GPCPermissionDialogInfo.Builder()
                        .title(String.format(I18NHelper.getString("ops_a_request_permissions_tip_dialog_title"), PackageHelperKt.getAppName(OperationsSDKApplication.sApplication)))
                        .message(String.format(I18NHelper.getString("ops_a_request_permissions_tip_dialog_message"), PackageHelperKt.getAppName(OperationsSDKApplication.sApplication)))
                        .negativeBtnText(I18NHelper.getString("ops_a_request_permissions_tip_dialog_know"))
                        .positiveBtnText(I18NHelper.getString("ops_a_request_permissions_tip_dialog_go_setting"))
                        .build();
            }

            if (notificationRequestDialog == null) {
                // The default message has two lines: the notification title string formatted with
                // the app name, a newline, then the request message; the dialog's own title uses
                // the separate new_title string.
                StringBuilder msg = new StringBuilder();
                msg.append(String.format(I18NHelper.getString("ops_a_request_notification_permissions_dialog_title"), PackageHelperKt.getAppName(OperationsSDKApplication.sApplication)) + "\n")
                        .append(String.format(I18NHelper.getString("ops_a_request_notification_permissions_dialog_message")));
                notificationRequestDialog = new GPCPermissionDialogInfo.Builder()
                        .title(I18NHelper.getString("ops_a_request_notification_permissions_dialog_new_title"))
                        .message(msg.toString())
                        .negativeBtnText(I18NHelper.getString("ops_a_request_permissions_dialog_cancel"))
                        .positiveBtnText(I18NHelper.getString("ops_a_request_permissions_dialog_ok"))
                        .build();
            }

            if (notificationNoAskedDialog == null) { // 默认的无询问弹窗
                // Same two-line layout as the request dialog, but the second line is the tip
                // message formatted with the app name, and the buttons reuse the media no-asked
                // know and go-setting texts.
                StringBuilder msg = new StringBuilder();
                msg.append(String.format(I18NHelper.getString("ops_a_request_notification_permissions_dialog_title"), PackageHelperKt.getAppName(OperationsSDKApplication.sApplication)) + "\n")
                        .append(String.format(I18NHelper.getString("ops_a_request_notification_permissions_tip_dialog_message"), PackageHelperKt.getAppName(OperationsSDKApplication.sApplication)));
                notificationNoAskedDialog = new GPCPermissionDialogInfo.Builder()
                        .title(I18NHelper.getString("ops_a_request_notification_permissions_dialog_new_title"))
                        .message(msg.toString())
                        .negativeBtnText(I18NHelper.getString("ops_a_request_permissions_tip_dialog_know"))
                        .positiveBtnText(I18NHelper.getString("ops_a_request_permissions_tip_dialog_go_setting"))
                        .build();
            }

            // Every builder field, including the dialogs just defaulted, is copied into the new
            // instance; the builder keeps its own references afterwards.
            configuration.permissionUIMode = uiMode;
            configuration.noAskedNotificationUIEnable = noAskedNotificationUIEnable;

            configuration.permissionCustomMediaUI = permissionCustomMediaUI;
            configuration.permissionCustomNotificationUI = permissionCustomNotificationUI;
            configuration.mediaNoAskedDialog = mediaNoAskedDialog;
            configuration.mediaRequestDialog = mediaRequestDialog;
            configuration.notificationNoAskedDialog = notificationNoAskedDialog;
            configuration.notificationRequestDialog = notificationRequestDialog;
            return configuration;
        }

        /**
         * Passing null here, or to any of the other three dialog methods, leaves build() to
         * generate the default instead.
         */
        public Builder mediaNoAskedInfo(GPCPermissionDialogInfo mediaNoAskedDialog) {
            this.mediaNoAskedDialog = mediaNoAskedDialog;
            return this;
        }

        public Builder mediaRequestInfo(GPCPermissionDialogInfo mediaRequestDialog) {
            this.mediaRequestDialog = mediaRequestDialog;
            return this;
        }

        public Builder noAskedNotificationUIEnable(boolean noAskedNotificationUIEnable) {
            this.noAskedNotificationUIEnable = noAskedNotificationUIEnable;
            return this;
        }

        public Builder notificationNoAskedInfo(GPCPermissionDialogInfo notificationNoAskedDialog) {
            this.notificationNoAskedDialog = notificationNoAskedDialog;
            return this;
        }

        public Builder notificationRequestInfo(GPCPermissionDialogInfo notificationRequestDialog) {
            this.notificationRequestDialog = notificationRequestDialog;
            return this;
        }


        public Builder onShowCustomMediaUI(OnShowPermissionCustomMediaUI permissionCustomMediaUI) {
            this.permissionCustomMediaUI = permissionCustomMediaUI;
            return this;
        }

        public Builder onShowCustomNotificationUI(OnShowPermissionCustomNotificationUI permissionCustomNotificationUI) {
            this.permissionCustomNotificationUI = permissionCustomNotificationUI;
            return this;
        }
    }

}
