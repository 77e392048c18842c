/*
 * Base for pickers that use the system photo or document picker instead of an in-app screen, so no
 * runtime permission is requested. pickup hides the keyboard, stores the limits and, after an
 * optional 300 ms delay, calls pickUpSingle or pickUpMultiple, where subclasses start the system
 * intent with their own request code. When the result comes back, subclasses pass it to
 * createPhotoModels. That method reads file info through UriHelper and checks format, size and
 * count with the subclass hooks. It shows the matching error on failure or builds the PhotoModel
 * list.
 */
package com.garbelix.operations.base.picker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;

import com.garbelix.operations.utils.LogUtils;
import com.garbelix.operations.utils.UriHelper;
import com.garbelix.photoselector.model.PhotoModel;

import java.util.ArrayList;

/**
 * 描述：调用系统相册的基类
 */
public abstract class IntentBasePicker implements IPicker {
    private static final String TAG = "BaseMediaPicker";

    /**
     * Global switch checked by the subclasses' show...Error methods. Setting it to false keeps
     * failures silent, while the returned PickResult still reports FAILURE.
     */
    public static boolean S_ALLOW_TOAST_FAILED = true;

    protected final long PIC_MAX_SIZE_M = 100; // M
    /**
     * 100 MiB in bytes: 100 * 1024 * 1024 = 104857600.
     */
    protected final long PIC_MAX_SIZE = PIC_MAX_SIZE_M * 1024 * 1024;
    protected Activity activity;

    /**
     * Stays 0 until the first pickup. Subclasses whose getFileMaxSize depends on the caller's
     * limit read it from here.
     */
    protected long currentMaxUploadSize = 0;
    protected int currentLimitCount;
    protected String currentItemId;

    public IntentBasePicker(Activity activity) {
        this.activity = activity;
    }

    public abstract String getType(String fileType);

    public abstract boolean isFormatValid(@NonNull String mimeType, @NonNull String fileExtension);

    public abstract void pickUpSingle();

    public abstract void pickUpMultiple();

    public abstract void showFileFormatIllegalError();

    public abstract void showFileTooLargeError();

    public abstract void showCountMaxError();

    public abstract long getFileMaxSize(String fileType);

    /**
     * The type comes from the subclass's getType applied to the MIME type, and the URI is stored
     * in its string form.
     */
    private PhotoModel createPhotoModel(@NonNull Uri photoUri, @NonNull UriHelper.FileInfo info) {
        PhotoModel photoModel = new PhotoModel();
        photoModel.setId(info.id);
        photoModel.setType(getType(info.mimeType));
        photoModel.setUri(photoUri.toString());
        photoModel.setName(info.displayName);
        photoModel.setSize(info.fileSize);
        return photoModel;
    }

    /**
     * These pickers request no permission, so there is nothing to handle here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * A limit of exactly 1 opens the single-select intent; any other value, including 0 or a
     * negative one, opens multi-select.
     */
    private void pickupI(long maxUploadSize, int limitCount, String itemId, String fileType) {
        currentMaxUploadSize = maxUploadSize;
        currentLimitCount = limitCount;
        currentItemId = itemId;

        if (1 == limitCount) {
            pickUpSingle();
        } else {
            pickUpMultiple();
        }
    }

    @Override
    public void pickup(long maxUploadSize, int limitCount, String itemId, String fileType) {
        LogUtils.d(TAG, "want to pickup count:" + limitCount);
        final long tmpMaxUploadSize = maxUploadSize;
        final int tmpLimitCount = limitCount;
        final String tmpItemId = itemId;
        final String tmpFileType = fileType;

        // The keyboard is hidden first. If the input method was taking text, the launch is posted
        // on the focused view 300 ms after the hide request; otherwise the picker starts at once.
        View focusView = activity.getCurrentFocus();
        boolean isAcceptingText = false;
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (null != imm) {
                // A null focusView throws here. The catch then leaves isAcceptingText false, so
                // the picker starts immediately.
                imm.hideSoftInputFromWindow(focusView.getWindowToken(),
                    0);

                LogUtils.d(TAG, "isActive:" + imm.isActive());
                LogUtils.d(TAG, "isActive view:" + imm.isActive(focusView));
                LogUtils.d(TAG, "isAcceptingText :" + imm.isAcceptingText());

                isAcceptingText = imm.isAcceptingText();
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }

        try {
            if (null != focusView && isAcceptingText) {
                focusView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            pickupI(tmpMaxUploadSize, tmpLimitCount, tmpItemId, tmpFileType);
                        } catch (Exception e) {
                            LogUtils.e(TAG, "", e);
                        }
                    }
                }, 300);
            } else {
                pickupI(tmpMaxUploadSize, tmpLimitCount, tmpItemId, tmpFileType);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
    }

    /**
     * Called by subclasses with the returned intent. A non-OK code, a null intent, or an intent
     * with neither a data URI nor clip data gives CANCEL. The data URI is checked first, so it is
     * used even if clip data is also present.
     */
    public PickResult createPhotoModels(int resultCode, Intent data) {

        PickResult result = new PickResult();

        if (resultCode != Activity.RESULT_OK) {
            LogUtils.i(TAG, "resultCode:" + resultCode);
            result.setStatus(PickResult.Status.CANCEL);
            return result;
        }

        if (null == data) {
            LogUtils.e(TAG, "data is null");
            result.setStatus(PickResult.Status.CANCEL);
            return result;
        }

        Uri photoUri = data.getData();
        LogUtils.d(TAG, "photoUri:" + photoUri);
        if (photoUri != null) {
            LogUtils.d(TAG, "pick up single pic:" + photoUri);
            UriHelper.FileInfo info = UriHelper.getFileInfo(activity, photoUri);
            LogUtils.d(TAG, "fileInfo:" + info.toString());
            // 根据 mime type 和 extension 判断格式是否支持
            if (!isFormatValid(info.mimeType, info.extension)) {
                result.setStatus(PickResult.Status.FAILURE);
                showFileFormatIllegalError();
                return result;
            }

            // 判断文件大小
            if (info.fileSize >= getFileMaxSize(info.mimeType)) {
                result.setStatus(PickResult.Status.FAILURE);
                showFileTooLargeError();
                return result;
            }

            PhotoModel photoModel = createPhotoModel(photoUri, info);
            ArrayList<PhotoModel> uriArray = new ArrayList<>();
            uriArray.add(photoModel);

            result.setStatus(PickResult.Status.SUCCESS);
            result.setFileBeans(uriArray);
            return result;

        } else if (data.getClipData() != null) {
            LogUtils.d(TAG, "pick up mutil pic:" + data.getClipData().getItemCount());

            // 与限定数量对比
            if (data.getClipData().getItemCount() > currentLimitCount) {
                LogUtils.d(TAG, "Exceed maximum quantity, pick:" + data.getClipData().getItemCount() + ",wanted:" + currentLimitCount);
                result.setStatus(PickResult.Status.FAILURE);
                showCountMaxError();
                return result;
            }

            ArrayList<PhotoModel> uriArray = new ArrayList<>();
            for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                Uri uri = data.getClipData().getItemAt(i).getUri();
                LogUtils.d(TAG, "index:" + i + ", uri:" + uri.toString());
                UriHelper.FileInfo info = UriHelper.getFileInfo(activity, uri);
                LogUtils.d(TAG, "fileInfo:" + info.toString());
                // One bad item fails the whole batch: items already checked are dropped and only
                // one error is shown.
                if (!isFormatValid(info.mimeType, info.extension)) {
                    LogUtils.i(TAG, "index:" + i + ", invalid mimeType:" + info.mimeType);
                    result.setStatus(PickResult.Status.FAILURE);
                    showFileFormatIllegalError();
                    return result;
                }

                // 判断文件大小
                if (info.fileSize >= getFileMaxSize(info.mimeType)) {
                    result.setStatus(PickResult.Status.FAILURE);
                    showFileTooLargeError();
                    return result;
                }

                uriArray.add(createPhotoModel(uri, info));
            }

            result.setStatus(PickResult.Status.SUCCESS);
            result.setFileBeans(uriArray);
            return result;
        }

        result.setStatus(PickResult.Status.CANCEL);
        return result;

    }


}
