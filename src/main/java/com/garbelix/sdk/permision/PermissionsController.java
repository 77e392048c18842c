/*
 * Builds the localized wording for the post-notifications prompt and routes notification
 * permission checks, requests and results through the shared GPCEasyPermission instance. A request
 * first installs a custom-mode UI configuration and the caller's listener on that shared instance,
 * and only then asks for the permission. Results passed to onRequestPermissionResult are handed to
 * the same shared instance, whose handlers report through that listener.
 */
package com.garbelix.sdk.permision;

import android.app.Activity;

import com.garbelix.sdk.i18n.GPCI18NHelper;
import com.garbelix.sdk.permision.listener.OnRequestPermissionResultListener;
import com.garbelix.sdk.permision.listener.OnShowPermissionCustomNotificationUI;
import com.garbelix.sdk.permision.ui.GPCPermissionUIConfiguration;
import com.garbelix.sdk.permision.ui.GPCPermissionUIMode;
import com.garbelix.util.backgroundcheck.GPCBaseApplication;

public class PermissionsController {
    public PostNotificationsPermissionText getPostNotificationsPermissionText() {
        PostNotificationsPermissionText text = new PostNotificationsPermissionText();

        text.setTitle(GPCI18NHelper.getString("gpc_a_request_notification_permissions_dialog_new_title"));

        StringBuilder stringBuilder = new StringBuilder();
        // The request text is the title string formatted with the app name, a line break, and then
        // the message. The message also goes through String.format with no arguments, so it is
        // still parsed as a format string.
        stringBuilder.append(String.format(GPCI18NHelper.getString("gpc_a_request_notification_permissions_dialog_title"), GPCPackageHelperKt.getAppName(GPCBaseApplication.getBaseApplication())))
                .append("\n")
                .append(String.format(GPCI18NHelper.getString("gpc_a_request_notification_permissions_dialog_message")));

        text.setRequestPermissionText(stringBuilder.toString());

        stringBuilder = new StringBuilder();
        // The settings-page text reuses the same title line but follows it with the tip message,
        // which is itself formatted with the app name.
        stringBuilder.append(String.format(GPCI18NHelper.getString("gpc_a_request_notification_permissions_dialog_title"), GPCPackageHelperKt.getAppName(GPCBaseApplication.getBaseApplication())))
                .append("\n")
                .append(String.format(GPCI18NHelper.getString("gpc_a_request_notification_permissions_tip_dialog_message"),GPCPackageHelperKt.getAppName(GPCBaseApplication.getBaseApplication())));

        text.setToSettingPageText(stringBuilder.toString());

        text.setCancelBtn(GPCI18NHelper.getString("gpc_a_request_permissions_dialog_cancel"));
        text.setGrantBtn(GPCI18NHelper.getString("gpc_a_request_permissions_dialog_ok"));
        text.setKnownBtn(GPCI18NHelper.getString("gpc_a_request_permissions_tip_dialog_know"));
        text.setSettingBtn(GPCI18NHelper.getString("gpc_a_request_permissions_tip_dialog_go_setting"));

        return text;
    }

    public void gotoPermissionSettingPage(Activity activity) {

        GPCEasyPermission.sharedInstance().gotoAppPermissionSettingPage(activity);
    }

    public boolean hasPostNotificationsPermission(Activity activity) {
        return GPCEasyPermission.sharedInstance().hasNotificationPermission(activity);
    }

    public void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        GPCEasyPermission.sharedInstance().handlePermissionResult(activity,requestCode,permissions,grantResults);
    }

    public void requestPostNotificationsPermission(Activity activity, OnRequestPermissionResultListener listener, OnShowPermissionCustomNotificationUI customNotificationUI) {

        // Custom UI mode with the caller's callback. This configuration replaces the one on all
        // three handlers of the shared instance, so it also applies to later media and general
        // requests made through it.
        GPCPermissionUIConfiguration configuration = new GPCPermissionUIConfiguration.Builder().UIMode(GPCPermissionUIMode.CUSTOM).onShowCustomNotificationUI(customNotificationUI).build();

        GPCEasyPermission.sharedInstance().setUIConfiguration(configuration);

        // Set before the request so that its result reaches this listener. A null listener leaves
        // the previous one in place.
        GPCEasyPermission.sharedInstance().setRequestPermissionResultListener(listener);

        GPCEasyPermission.sharedInstance().requestNotificationPermission(activity);
    }
}
