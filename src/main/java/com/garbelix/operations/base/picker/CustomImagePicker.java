/*
 * Image-only picker that opens PhotoSelectorImplActivity for a result. It gives CustomBasePicker
 * the image-only permission type and its two request codes. openPicker hides the keyboard, then
 * builds the extras from the current limit count, item id and type flag.
 */
package com.garbelix.operations.base.picker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garbelix.operations.permision.GPCMediaPermissionType;
import com.garbelix.operations.selector.PhotoSelectorImplActivity;
import com.garbelix.operations.utils.Constant;

/**
 * Opens the in-app photo selector for images only.
 */
public class CustomImagePicker extends CustomBasePicker {

    public CustomImagePicker(Activity activity) {
        super(activity);
    }

    @Override
    public GPCMediaPermissionType getMediaPermissionType() {
        return GPCMediaPermissionType.ONLY_IMAGE;
    }

    @Override
    public int getPermissionsRequestCode() {
        return Constant.ACTIVITY_RESULT_CODE.REQUEST_CODE_ASK_PERMISSIONS;
    }

    @Override
    public int getRequestCode() {
        return Constant.ACTIVITY_RESULT_CODE.OPEN_PHOTO_SELECTOR_REQUEST_CODE;
    }

    @Override
    public void openPicker() {
        hideKeyboard(activity);
        // startActivityForResult runs on the UI thread here, and its result comes back under
        // getRequestCode(), which is how this picker recognises it later.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                bundle.putInt("limit_select_count", currentLimitCount);
                bundle.putString("item_id", currentItemId);
                bundle.putString("TYPE", "2");
                Intent intent = new Intent(activity, PhotoSelectorImplActivity.class);
                intent.putExtras(bundle);
                activity.startActivityForResult(intent, getRequestCode());
            }
        });
    }
}
