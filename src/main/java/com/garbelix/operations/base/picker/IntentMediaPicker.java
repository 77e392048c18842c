/*
 * System picker for both images and videos, using the same flow as the image picker but with its
 * own request codes and rules. Images are accepted unless GIF or SVG and are capped at 100 MiB.
 * Videos need an extension containing mp4 and are capped by the maxUploadSize given to pickup.
 * onActivityResult delegates to createPhotoModels and labels the whole result as video, while each
 * PhotoModel still gets image or video from getType.
 */
package com.garbelix.operations.base.picker;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.garbelix.i18n.I18NHelper;
import com.garbelix.operations.utils.Constant;
import com.garbelix.operations.utils.LogUtils;
import com.garbelix.operations.utils.OPSToastUtils;

public class IntentMediaPicker extends IntentBasePicker {
    private static final String TAG = "IntentMediaPicker";

    public IntentMediaPicker(Activity activity) {
        super(activity);
    }

    /**
     * Example: after pickup with 50 MiB, a 60 MiB MP4 is too large, while a 60 MiB JPEG passes
     * under the 100 MiB image cap. If pickup passed 0, every video fails, since any size is >= 0.
     */
    @Override
    public long getFileMaxSize(String fileType) {
        if (fileType.contains("image")) {
            return PIC_MAX_SIZE; // 兜底
        }

        return currentMaxUploadSize;
    }

    @Override
    public String getType(String fileType) {
        if (fileType.contains("image")) {
            return "image";
        }
        return "video";
    }

    /**
     * Both the MIME type and the extension must be non-empty. "video/mp4" with extension "mp4"
     * passes, while "video/quicktime" with "mov" fails. Types that are neither image nor video
     * also fail.
     */
    @Override
    public boolean isFormatValid(@NonNull String mimeType, @NonNull String fileExtension) {
        if (TextUtils.isEmpty(mimeType) || TextUtils.isEmpty(fileExtension)) {
            LogUtils.e(TAG, "mimeType or extension is empty");
            return false;
        }

        // 不支持 svg 和 gif
        if (mimeType.contains("image")) {

            if (mimeType.contains("gif") || mimeType.contains("svg")) {
                return false;
            }
            return true;
        }

        // 视频仅支持 mp4
        if (mimeType.contains("video")) {
            return fileExtension.contains("mp4");
        }

        return false;
    }

    /**
     * Only the two request codes used by this class's launch methods are handled; any other code
     * gives null.
     */
    @Override
    public PickResult onActivityResult(int requestCode, int resultCode, Intent data) {
        // 单图或多图提交逻辑
        if (requestCode == Constant.ACTIVITY_RESULT_CODE.PICK_UP_SINGLE_AUDIO || requestCode == Constant.ACTIVITY_RESULT_CODE.PICK_UP_MULTIPLE_AUDIO) {
            PickResult result = createPhotoModels(resultCode, data);
            result.setType("video");
            return result;
        } else {
            return null;
        }
    }

    @Override
    public void pickUpSingle() {
        LogUtils.i(TAG, "pickUpSingle");
        Intent intent;
        if (Build.VERSION.SDK_INT >= 33) {
            intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
        } else {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            try {
                if (intent.resolveActivity(activity.getPackageManager()) == null) {
                    intent = new Intent(Intent.ACTION_GET_CONTENT);
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "", e);
            }

            intent.setType("*/*"); // 暂时支持 这 2 种

            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[] { "image/*", "video/*" });
            // 这是只用来打开你本地的筛选的图片
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            intent.addCategory(Intent.CATEGORY_OPENABLE); // 只能筛选可以获取到数据流的Uri
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        activity.startActivityForResult(intent, Constant.ACTIVITY_RESULT_CODE.PICK_UP_SINGLE_AUDIO);
    }

    @Override
    public void pickUpMultiple() {
        LogUtils.i(TAG, "pickUpMultiple");
        Intent intent;
        if (Build.VERSION.SDK_INT >= 33) {
            intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
            // The selection cap is the platform maximum; currentLimitCount is enforced afterwards
            // in createPhotoModels.
            intent.putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, MediaStore.getPickImagesMaxLimit());
        } else {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);

            try {
                if (intent.resolveActivity(activity.getPackageManager()) == null) {
                    intent = new Intent(Intent.ACTION_GET_CONTENT);
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "", e);
            }

            intent.setType("*/*"); // 暂时支持 这 2 种

            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[] { "image/*", "video/*" });

            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            // 这是只用来打开你本地的筛选的图片
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            intent.addCategory(Intent.CATEGORY_OPENABLE); // 只能筛选可以获取到数据流的Uri
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        activity.startActivityForResult(intent, Constant.ACTIVITY_RESULT_CODE.PICK_UP_MULTIPLE_AUDIO);
    }


    /**
     * The count and size messages use keys of their own, while the format message key is shared
     * with the image picker.
     */
    @Override
    public void showCountMaxError() {
        if (!S_ALLOW_TOAST_FAILED) {
            return;
        }
        OPSToastUtils.sharedInstance().show(I18NHelper.getString("ops_a_send_file_error_for_intent_file_count_max"));
    }

    @Override
    public void showFileFormatIllegalError() {
        if (!S_ALLOW_TOAST_FAILED) {
            return;
        }
        OPSToastUtils.sharedInstance().show(I18NHelper.getString("ops_a_send_file_error_for_intent_format_illegal"));
    }

    @Override
    public void showFileTooLargeError() {
        if (!S_ALLOW_TOAST_FAILED) {
            return;
        }
        OPSToastUtils.sharedInstance().show(I18NHelper.getString("ops_a_send_file_error_for_intent_file_too_large"));
    }
}
