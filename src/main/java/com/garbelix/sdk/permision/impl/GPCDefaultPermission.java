/*
 * Turns permission outcomes into listener calls and runs a request through an optional explaining
 * dialog. request records the request code and then takes one of three paths: report the
 * permissions granted at once, show the dialog in the default UI mode, or call requestPermission
 * directly. offerSettingPage is the follow-up for permissions the user will no longer be asked
 * for, and it leads to the settings page. Subclasses call both methods with their own permission
 * lists and dialogs from the configuration.
 */
package com.garbelix.sdk.permision.impl;

import android.app.Activity;
import android.app.AlertDialog;

import com.garbelix.sdk.permision.listener.OnPermissionDialogClickListener;
import com.garbelix.sdk.permision.ui.GPCPermissionDialogInfo;

import java.util.Arrays;
import java.util.List;

/**
 * Any permissions the caller names; their result goes to the listener as it is. The notification
 * and media permissions build on it with the dialogs of the UI configuration.
 */
public class GPCDefaultPermission extends GPCPermission {

    /**
     * Each of these callbacks checks listener for null, so with no listener set the outcomes are
     * dropped.
     */
    @Override
    public void permissionDenied(Activity activity, int requestCode, List<String> permissions) {
        if (listener != null) {
            listener.onPermissionDenied(activity, requestCode, permissions);
        }
    }

    @Override
    public void permissionGranted(Activity activity, int requestCode, List<String> permissions) {
        if (listener != null) {
            listener.onPermissionGranted(activity, requestCode, permissions);
        }
    }

    /**
     * Maps to onPermissionDeniedAndNoAsked. The media and notification subclasses call this first
     * and then may offer the settings page.
     */
    @Override
    public void permissionNoAsked(Activity activity, int requestCode, List<String> permissions) {
        if (listener != null) {
            listener.onPermissionDeniedAndNoAsked(activity, requestCode, permissions);
        }
    }

    /**
     * Held permissions are reported granted at once. Otherwise, in the default UI mode, the dialog
     * explains the request first: its positive button asks for them, its negative one reports them
     * denied.
     */
    protected void request(final Activity activity, final int requestCode, final String[] permissions, GPCPermissionDialogInfo dialogInfo) {
        // Stored before any branch, so the field holds this request's code even when the result is
        // reported at once.
        this.requestCode = requestCode;
        if (hasPermission(activity, permissions)) {
            // For example, when both media permissions are already held, the listener gets
            // onPermissionGranted with both, and no dialog or request follows.
            permissionGranted(activity, requestCode, Arrays.asList(permissions));
        } else if (dialogInfo != null && configuration.isDefaultUI()) {
            showDialog(activity, dialogInfo, new OnPermissionDialogClickListener() {
                @Override
                public void negativeButtonClick(AlertDialog dialog) {
                    // Declining the explanation reports every requested permission as denied
                    // without asking, so this path never raises onPermissionDeniedAndNoAsked.
                    permissionDenied(activity, requestCode, Arrays.asList(permissions));
                }

                @Override
                public void positiveButtonClick(AlertDialog dialog) {
                    // Only the positive button leads on to the actual permission request.
                    requestPermission(activity, requestCode, permissions);
                }
            });
        } else {
            // Reached when dialogInfo is null or the UI mode is not the default one.
            requestPermission(activity, requestCode, permissions);
        }
    }

    /**
     * In the default UI mode, offers the app's settings page for permissions the user is no longer
     * asked for.
     */
    protected void offerSettingPage(final Activity activity, final int requestCode, final List<String> permissions, GPCPermissionDialogInfo dialogInfo) {
        // Shows nothing and calls no listener in this case. The subclasses have already reported
        // the denial through permissionNoAsked before calling here.
        if (dialogInfo == null || !configuration.isDefaultUI()) {
            return;
        }
        showDialog(activity, dialogInfo, new OnPermissionDialogClickListener() {
            // The negative button does nothing more, because the denial was reported before the
            // dialog appeared.
            @Override
            public void negativeButtonClick(AlertDialog dialog) {
            }

            @Override
            public void positiveButtonClick(AlertDialog dialog) {
                gotoAppPermissionSettingPage(activity);
                // Runs only from the positive button, and only after the settings page has been
                // asked for.
                if (listener != null) {
                    listener.onGotoPermissionSettingPage(activity, requestCode, permissions);
                }
            }
        });
    }
}
