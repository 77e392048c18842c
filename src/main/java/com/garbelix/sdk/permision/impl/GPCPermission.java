/*
 * Base for permission handlers: it requests runtime permissions, remembers the request code, and
 * sorts the returned grant results into all granted, denied without further prompting, or denied.
 * Each case is handed to an abstract hook that a subclass implements. It also checks whether
 * permissions are held, opens the app's system settings page, and shows a two-button dialog built
 * from a custom layout. The listener and UI configuration are stored for subclasses to use, and a
 * result is processed only when its code matches the one requestPermission recorded.
 */
package com.garbelix.sdk.permision.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.garbelix.sdk.R;
import com.garbelix.sdk.i18n.GPCI18NHelper;
import com.garbelix.sdk.i18n.GPCI18NItem;
import com.garbelix.sdk.permision.listener.OnPermissionDialogClickListener;
import com.garbelix.sdk.permision.listener.OnRequestPermissionResultHandleListener;
import com.garbelix.sdk.permision.ui.GPCPermissionDialogInfo;
import com.garbelix.sdk.permision.ui.GPCPermissionUIConfiguration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class GPCPermission {

    protected OnRequestPermissionResultHandleListener listener;
    protected GPCPermissionUIConfiguration configuration;
    private static final String TAG = "GPCPermission";
    /**
     * Stays -1 until requestPermission stores a real code; handlePermissionResult skips results
     * whose code differs.
     */
    protected int requestCode = -1;

    /**
     * 開啟該應用系統權限設置頁面
     *
     * @param context
     */
    public void gotoAppPermissionSettingPage(Context context) {
        try {
            // The manufacturer is only logged; every device gets the standard app details page.
            String manufacturer = Build.MANUFACTURER;
            final String packageName = context.getPackageName();

            Log.i(TAG, "gotoAppPermissionSettingPage --- manufacturer : " + manufacturer);

            gotoDefaultAppPermissionSettingPage(context, packageName);

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    public void gotoDefaultAppPermissionSettingPage(Context context, String packageName) {
        // Opens the system app-details screen, where the package URI selects which app it shows. A
        // failure to start it, such as no activity able to handle it, is logged rather than
        // thrown.
        Intent localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", packageName, null);
        localIntent.setData(uri);
        try {
            context.startActivity(localIntent);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    public abstract void permissionDenied(Activity activity, int requestCode, List<String> permissions);

    public abstract void permissionGranted(Activity activity, int requestCode, List<String> permissions);

    public abstract void permissionNoAsked(Activity activity, int requestCode, List<String> permissions);

    public void handlePermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

        // Results for other request codes are skipped, so several handlers can safely be given the
        // same result.
        if (this.requestCode != requestCode) {
            return;
        }

        // Empty arrays, which Android delivers when a request is interrupted, produce no callback
        // at all.
        if (permissions == null || permissions.length == 0 || grantResults == null || grantResults.length == 0) {
            return;
        }

        List<String> gregretPermissions = new ArrayList<>();
        List<String> permissionDeniedList = new ArrayList<>();
        List<String> noAskPermissionDeniedList = new ArrayList<>();

        // Walks grantResults and reads permissions at the same index, so permissions must have at
        // least as many entries.
        for (int i = 0; i < grantResults.length; i++) {

            String permission = permissions[i];

            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                gregretPermissions.add(permission);
            } else {
                //用戶拒絕，是否還要再提示
                boolean shouldNot = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);

                // After a denial, a false rationale is taken to mean the user chose not to be
                // asked again, so the permission goes to the no-ask list. A true rationale means
                // it can still be requested again.
                if (!shouldNot) {
                    noAskPermissionDeniedList.add(permission);

                } else {
                    permissionDeniedList.add(permission);

                }
            }


        }

        // Outcomes are checked in priority order: all granted first, then any no-ask denial, then
        // plain denial. For example, with CAMERA granted and RECORD_AUDIO denied with rationale
        // true, the granted count of 1 is below 2 and the no-ask list is empty, so
        // permissionDenied receives only RECORD_AUDIO. Granted permissions are never reported in a
        // mixed result.
        if (gregretPermissions.size() == permissions.length) {
            permissionGranted(activity, requestCode, Arrays.asList(permissions));
        } else if (!noAskPermissionDeniedList.isEmpty()) {
            permissionNoAsked(activity, requestCode, noAskPermissionDeniedList);

        } else {
            permissionDenied(activity, requestCode, permissionDeniedList);
        }

    }

    /**
     * 該應用是否能獲取到此權限
     */
    public boolean hasPermission(Context context, String... permissions) {
        // A null array counts as not held, while an empty array passes the loop and returns true.
        if (permissions == null) {
            return false;
        }

        for (String permission : permissions) {
            // Stops at the first permission that is not held, so a true result means every listed
            // permission is granted.
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
                return false;
            }

        }

        return true;
    }

    /**
     * 申請權限
     * @param activity
     * @param requestCode
     * @param permissions
     */
    public void requestPermission(Activity activity, int requestCode, String... permissions) {
        // An empty request is dropped before the code is stored, leaving any earlier code in
        // place.
        if (permissions == null || permissions.length == 0) {
            return;
        }

        // Stored before asking so that the later result can be matched in handlePermissionResult.
        this.requestCode = requestCode;

        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public void setRequestPermissionResultHandleListener(OnRequestPermissionResultHandleListener listener) {


        this.listener = listener;
    }

    public void setUIConfiguration(GPCPermissionUIConfiguration configuration) {
        this.configuration = configuration;
    }

    public void showDialog(Activity activity, GPCPermissionDialogInfo permissionDialogInfo, OnPermissionDialogClickListener listener) {

        if (permissionDialogInfo == null) {
            return;
        }

        String title, content, negativeText, positiveText;
        // Missing texts become empty strings, so setText never receives null.
        title = permissionDialogInfo.getTitle() == null ? "" : permissionDialogInfo.getTitle();

        content = permissionDialogInfo.getMessage() == null ? "" : permissionDialogInfo.getMessage();

        negativeText = permissionDialogInfo.getNegativeBtnText() == null ? "" : permissionDialogInfo.getNegativeBtnText();

        positiveText = permissionDialogInfo.getPositiveBtnText() != null ? permissionDialogInfo.getPositiveBtnText() : "";

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        View view = LayoutInflater.from(activity).inflate(R.layout.gpc_a_dialog_alert_view, null);

        // 找到佈局中的TextView
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        TextView tvContent = view.findViewById(R.id.tv_content);
        TextView tvPositive = view.findViewById(R.id.tv_positive);
        TextView tvNegative = view.findViewById(R.id.tv_negative);
        tvNegative.setBackground(activity.getDrawable(R.drawable.gpc_a_bg_ripple_gray_bg_white));
        tvPositive.setBackground(activity.getDrawable(R.drawable.gpc_a_bg_ripple_gray_bg_white));


        tvTitle.setText(title);
        tvContent.setText(content);


        tvNegative.setText(negativeText);
        tvPositive.setText(positiveText);

        builder.setView(view);
        final AlertDialog dialog = builder.create();
        // Each button dismisses the dialog first and then calls the listener with it.
        tvNegative.setOnClickListener(v -> {
            dialog.dismiss();
            listener.negativeButtonClick(dialog);
        });
        tvPositive.setOnClickListener(v -> {
            dialog.dismiss();
            listener.positiveButtonClick(dialog);
        });
        // The Arabic locale switches the whole dialog to right-to-left layout and text; every
        // other locale is forced to left-to-right.
        if (GPCI18NHelper.getCurrentI18NItem().getLocale().equals(GPCI18NItem.ARB.getLocale())) {
            dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            dialog.getWindow().getDecorView().setTextDirection(View.TEXT_DIRECTION_RTL);
        } else {
            dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            dialog.getWindow().getDecorView().setTextDirection(View.TEXT_DIRECTION_LTR);
        }
        // Touches outside the dialog don't close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }

}
