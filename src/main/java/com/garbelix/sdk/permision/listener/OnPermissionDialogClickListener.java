/*
 * Has one callback per dialog button. GPCDefaultPermission uses them to start a request or report
 * a denial, and to open the settings page.
 */
package com.garbelix.sdk.permision.listener;

import android.app.AlertDialog;

/**
 * The buttons of a permission dialog (GPCPermission.showDialog); the dialog is already dismissed.
 */
public interface OnPermissionDialogClickListener {

    void negativeButtonClick(AlertDialog dialog);

    void positiveButtonClick(AlertDialog dialog);
}
