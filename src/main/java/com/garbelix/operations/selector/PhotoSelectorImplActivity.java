/*
 * Photo selector screen that shows or hides an authorize tip depending on whether full media
 * access is held, and requests that access when the user taps authorize. The inherited type field
 * picks the scope: "1" means images and videos, and anything else means images only. Permission
 * results come back through GPCEasyPermission, and only a grant refreshes the tip and the data.
 */
package com.garbelix.operations.selector;

import android.app.Activity;
import android.view.View;

import com.garbelix.operations.permision.GPCEasyPermission;
import com.garbelix.operations.permision.GPCMediaPermissionType;
import com.garbelix.operations.permision.listener.OnRequestPermissionResultHandleListener;
import com.garbelix.operations.utils.Constant;
import com.garbelix.operations.utils.LogUtils;
import com.garbelix.photoselector.ui.PhotoSelectorActivity;

import java.util.List;

public class PhotoSelectorImplActivity extends PhotoSelectorActivity {

    private static final String TAG = "PhotoSelectorImplActivi";

    /**
     * One helper per activity instance; its listener only logs denials and visits to the settings
     * page, so the tip stays visible in those cases.
     */
    private GPCEasyPermission easyPermission = new GPCEasyPermission.Builder()
            .requestPermissionResultHandleListener(new OnRequestPermissionResultHandleListener() {

                @Override
                public void onPermissionDenied(Activity activity, int requestCode, List<String> deniedList) {
                    LogUtils.i(TAG, "onPermissionDenied");
                }

                @Override
                public void onPermissionDeniedAndNoAsked(Activity activity, int requestCode, List<String> noAskedList) {
                    LogUtils.i(TAG, "onPermissionNoAsked");
                }

                @Override
                public void onGotoPermissionSettingPage(Activity activity, int requestCode, List<String> noAskedList) {
                    LogUtils.i(TAG, "onGotoPermissionSettingPage");
                }

                // After a grant, the tip is checked again and refreshData() reloads the inherited
                // data.
                @Override
                public void onPermissionGranted(Activity activity, int requestCode, List<String> grantedList) {
                    LogUtils.i(TAG, "onPermissionGranted");
                    refreshUI();
                    refreshData();
                }

            }).build();


    /**
     * Sets the tip's first visibility by checking the access currently held.
     */
    @Override
    public void init() {
        refreshUI();
    }

    @Override
    public void gotoAuthorize(View view) {
        if ("1".equals(type)) {
            easyPermission.requestMediaPermissionImmediately(this, GPCMediaPermissionType.IMAGE_AND_VIDEO, Constant.ACTIVITY_RESULT_CODE.REQUEST_CODE_ASK_PERMISSIONS);
        } else {
            easyPermission.requestMediaPermissionImmediately(this, GPCMediaPermissionType.ONLY_IMAGE, Constant.ACTIVITY_RESULT_CODE.REQUEST_CODE_ASK_PERMISSIONS);
        }
    }

    /**
     * Full access is checked for the same scope that gotoAuthorize requests, so the tip hides only
     * once that scope is granted.
     */
    private void refreshUI() {
        boolean isFullMedia = false;
        if ("1".equals(type)) {
            isFullMedia = easyPermission.isFullAccessImageAndVideo(this);
        } else {
            isFullMedia = easyPermission.isFullAccessImage(this);
        }
        if (!isFullMedia) {
            showAuthorizeTip();
        } else {
            hideAuthorizeTip();
        }
    }

    /**
     * Every result is handed to the helper so that the listener above can run.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        easyPermission.handlePermissionResult(this, requestCode, permissions, grantResults);
    }
}
