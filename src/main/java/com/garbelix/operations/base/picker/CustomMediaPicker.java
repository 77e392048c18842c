/*
 * Concrete in-app picker for images and videos that opens PhotoSelectorImplActivity once the
 * image-and-video permission is granted. pickup first reads an optional JSON config to decide
 * whether video may be picked, then hands off to the base class. The base class's grant callback
 * then calls openPicker, which builds the selector's extras from the stored limits and the video
 * switch.
 */
package com.garbelix.operations.base.picker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.garbelix.operations.permision.GPCMediaPermissionType;
import com.garbelix.operations.selector.PhotoSelectorImplActivity;
import com.garbelix.operations.utils.Constant;
import com.garbelix.operations.utils.LogUtils;

import org.json.JSONObject;

public class CustomMediaPicker extends CustomBasePicker {
    private static final String TAG = "CustomMediaPicker";
    /**
     * Defaults to images only, and only a non-null allowPickingVideo value changes it. The value
     * persists on this instance across later pickup calls that omit the key or fail to parse.
     */
    protected boolean isDegradation = true;

    public CustomMediaPicker(Activity activity) {
        super(activity);
    }

    @Override
    public GPCMediaPermissionType getMediaPermissionType() {
        return GPCMediaPermissionType.IMAGE_AND_VIDEO;
    }

    @Override
    public int getPermissionsRequestCode() {
        return Constant.ACTIVITY_RESULT_CODE.REQUEST_CODE_ASK_PERMISSIONS_2;
    }

    @Override
    public int getRequestCode() {
        return Constant.ACTIVITY_RESULT_CODE.OPEN_PHOTO_SELECTOR_REQUEST_CODE_2;
    }

    // @formatter:off
    /**
     * CustomMedia
     * {
     *      // 产品配置是否支持发送视频和照片
     *      "allowPickingVideo": true,
     * }
     */
    // @formatter:on
    @Override
    public void pickup(long maxUploadSize, int limitCount, String itemId, String fileTypeConfig) {
        // 检查其他的配置参数
        if (!TextUtils.isEmpty(fileTypeConfig)) {
            // Example: {"allowPickingVideo": true} sets isDegradation to false. A parse error is
            // logged and the previous value stays.
            try {
                JSONObject jsonObject = new JSONObject(fileTypeConfig);
                if (!jsonObject.isNull("allowPickingVideo")) {
                    isDegradation = !jsonObject.getBoolean("allowPickingVideo");
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "", e);
            }
        }
        super.pickup(maxUploadSize, limitCount, itemId, fileTypeConfig);
    }

    @Override
    public void openPicker() {
        hideKeyboard(activity);
        // The selector is launched on the UI thread, whatever thread the permission callback runs
        // on. It uses the same request code that getRequestCode returns, so the base
        // onActivityResult recognises the reply.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                // 设置最多选几张
                bundle.putInt("limit_select_count", currentLimitCount);
                bundle.putString("item_id", currentItemId);
                if (isDegradation) {
                    // 降级为只能选择图片
                    bundle.putString("TYPE", "2");
                } else {
                    // The video size cap is only passed when video is allowed, together with TYPE
                    // "1".
                    bundle.putLong("video_max_size", currentMaxUploadSize);
                    bundle.putString("TYPE", "1");
                }

                Intent intent = new Intent();
                intent.setClass(activity, PhotoSelectorImplActivity.class);
                intent.putExtras(bundle);
                activity.startActivityForResult(intent, Constant.ACTIVITY_RESULT_CODE.OPEN_PHOTO_SELECTOR_REQUEST_CODE_2);
            }
        });
    }
}
