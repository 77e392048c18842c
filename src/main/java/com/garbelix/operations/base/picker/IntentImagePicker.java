/*
 * Image-only system picker. pickUpSingle and pickUpMultiple launch the photo picker on API 33 and
 * above, or a local, openable document picker below that, each under its own request code.
 * onActivityResult accepts only those two codes, delegates to the base createPhotoModels, then
 * labels the result as image. Format, size and count failures are shown as toasts with localized
 * text, unless the shared toast switch is off.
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

public class IntentImagePicker extends IntentBasePicker {
    private static final String TAG = "IntentImagePicker";

    public IntentImagePicker(Activity activity) {
        super(activity);
    }

    @Override
    public String getType(String fileType) {
        return "image";
    }

    /**
     * Decides by MIME substrings only and ignores the extension. "image/png" passes; "image/gif"
     * and "image/svg+xml" fail, as do "video/mp4" and an empty type.
     */
    @Override
    public boolean isFormatValid(@NonNull String mimeType, @NonNull String fileExtension) {
        if (TextUtils.isEmpty(mimeType)) {
            return false;
        }

        // 不支持 svg 和 gif
        if (mimeType.contains("image")) {

            if (mimeType.contains("gif") || mimeType.contains("svg")) {
                return false;
            }
            return true;
        }

        return false;
    }

    /**
     * Returns null for any other request code, leaving that result to whoever owns it.
     */
    @Override
    public PickResult onActivityResult(int requestCode, int resultCode, Intent data) {
        // 单图或多图提交逻辑
        if (requestCode == Constant.ACTIVITY_RESULT_CODE.PICK_UP_SINGLE_IMAGE || requestCode == Constant.ACTIVITY_RESULT_CODE.PICK_UP_MULTIPLE_IMAGE) {
            PickResult result = createPhotoModels(resultCode, data);
            result.setType("image");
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
            intent.setType("image/*");
        } else {
            // If no activity handles ACTION_OPEN_DOCUMENT, falls back to ACTION_GET_CONTENT. A
            // failure while resolving is logged and the document action is kept.
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            try {
                if (intent.resolveActivity(activity.getPackageManager()) == null) {
                    intent = new Intent(Intent.ACTION_GET_CONTENT);
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "", e);
            }

            intent.setType("image/*");

            // 这是只用来打开你本地的筛选的图片
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            intent.addCategory(Intent.CATEGORY_OPENABLE); // 只能筛选可以获取到数据流的Uri
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        activity.startActivityForResult(intent, Constant.ACTIVITY_RESULT_CODE.PICK_UP_SINGLE_IMAGE);
    }

    @Override
    public void pickUpMultiple() {
        LogUtils.i(TAG, "pickUpMultiple");
        Intent intent;

        if (Build.VERSION.SDK_INT >= 33) {
            intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
            intent.setType("image/*");
            // The photo picker's cap is the platform maximum, not currentLimitCount. A larger
            // selection can therefore come back, and it is rejected later in createPhotoModels.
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

            intent.setType("image/*");

            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            // 这是只用来打开你本地的筛选的图片
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            intent.addCategory(Intent.CATEGORY_OPENABLE); // 只能筛选可以获取到数据流的Uri
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        activity.startActivityForResult(intent, Constant.ACTIVITY_RESULT_CODE.PICK_UP_MULTIPLE_IMAGE);
    }


    @Override
    public void showCountMaxError() {
        if (!S_ALLOW_TOAST_FAILED) {
            return;
        }
        OPSToastUtils.sharedInstance().show(I18NHelper.getString("ops_a_send_file_error_for_intent_image_count_max"));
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
        OPSToastUtils.sharedInstance().show(I18NHelper.getString("ops_a_send_file_error_for_intent_image_too_large"));
    }

    /**
     * The same 100 MiB cap applies to every file; the caller's maxUploadSize plays no part in this
     * picker.
     */
    @Override
    public long getFileMaxSize(String fileType) {
        return PIC_MAX_SIZE;
    }
}
