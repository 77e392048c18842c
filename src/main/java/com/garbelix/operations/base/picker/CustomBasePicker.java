/*
 * Base for pickers that show an in-app selector only after a runtime media permission is granted.
 * pickup stores the size limit, count limit and item id in fields, then asks GPCEasyPermission for
 * the subclass's permission type. The grant callback calls openPicker, which reads those fields,
 * so they must be set before the request goes out. The host activity must forward permission
 * results to onRequestPermissionsResult for the callbacks to fire. The selector's reply comes back
 * through onActivityResult, which turns its extras into a PickResult.
 */
package com.garbelix.operations.base.picker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import com.garbelix.operations.permision.GPCEasyPermission;
import com.garbelix.operations.permision.GPCMediaPermissionType;
import com.garbelix.operations.permision.listener.OnRequestPermissionResultHandleListener;
import com.garbelix.operations.utils.LogUtils;
import com.garbelix.photoselector.model.PhotoModel;

import java.util.List;

public abstract class CustomBasePicker implements IPicker {
    private static final String TAG = "CustomPicker";
    /**
     * Built once in the constructor. Its listener only reacts to results whose request code equals
     * getPermissionsRequestCode, so other requests handled by the same activity are ignored.
     */
    protected GPCEasyPermission easyPermission;
    protected Activity activity;

    //传递信息
    protected String currentItemId;
    /**
     * Together with currentItemId, set by pickup and read by openPicker once permission is
     * granted; each pickup call overwrites the values of the previous one.
     */
    protected int currentLimitCount;
    protected long currentMaxUploadSize;

    public abstract GPCMediaPermissionType getMediaPermissionType();
    public abstract int getPermissionsRequestCode();
    public abstract int getRequestCode();
    public abstract void openPicker();

    /**
     * The abstract getPermissionsRequestCode and openPicker are only called from the listener
     * callbacks, not during construction, so subclass fields are initialised by the time they run.
     */
    public CustomBasePicker(Activity activity) {
        this.activity = activity;
        this.easyPermission = new GPCEasyPermission.Builder()
            .requestPermissionResultHandleListener(new OnRequestPermissionResultHandleListener() {
                @Override
                public void onGotoPermissionSettingPage(Activity activity, int requestCode, List<String> permissions) {
                    if (requestCode == getPermissionsRequestCode()) {
                        LogUtils.d(TAG, "onGotoPermissionSettingPage");
                    }
                }

                @Override
                public void onPermissionDenied(Activity activity, int requestCode, List<String> permissions) {
                    if (requestCode == getPermissionsRequestCode()) {
                        LogUtils.d(TAG, "onPermissionDenied");
                    }
                }

                @Override
                public void onPermissionDeniedAndNoAsked(Activity activity, int requestCode, List<String> permissions) {
                    if (requestCode == getPermissionsRequestCode()) {
                        LogUtils.d(TAG, "onPermissionsDismissAsk");
                    }
                }

                // Only a grant leads on to the picker; the denial paths just log and produce no
                // result.
                @Override
                public void onPermissionGranted(Activity activity, int requestCode, List<String> permissions) {
                    if (requestCode == getPermissionsRequestCode()) {
                        LogUtils.i(TAG, "onPermissionGranted");
                        openPicker();
                    }
                }
            })
            .build();
    }

    /**
     * Hides the soft keyboard of the focused window before the selector opens. Any exception, for
     * example from having no focused view, is logged instead of thrown.
     */
    public void hideKeyboard(Activity activity) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive() && activity.getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
    }

    /**
     * Any non-OK result code gives CANCEL. Null comes back when the request code is not this
     * picker's, or when RESULT_OK arrives without extras. With extras, TYPE "0" maps to image and
     * any other value, including a missing one, maps to video. A null or empty photo list or an
     * empty item_id gives FAILURE with the type set; otherwise SUCCESS carries the photos.
     */
    @Override
    public PickResult onActivityResult(int requestCode, int resultCode, Intent data) {
        PickResult result = null;

        if (requestCode == getRequestCode()) {
            if (resultCode != Activity.RESULT_OK) {
                result = new PickResult();
                result.setStatus(PickResult.Status.CANCEL);

            } else if (null != data && null != data.getExtras()) {
                String type = "0".equals(data.getExtras().getString("TYPE")) ? "image" : "video";
                List<PhotoModel> photos = (List<PhotoModel>) data.getExtras().getSerializable("photos");
                String itemId = data.getExtras().getString("item_id");

                if (null == photos || photos.isEmpty() || TextUtils.isEmpty(itemId)) {
                    result = new PickResult();
                    result.setStatus(PickResult.Status.FAILURE);
                    result.setType(type);
                } else {
                    result = new PickResult();
                    result.setStatus(PickResult.Status.SUCCESS);
                    result.setType(type);
                    result.setFileBeans(photos);
                }
            }
        }

        return result;
    }

    /**
     * The host activity must forward its permission results here, otherwise the constructor's
     * listener never runs and openPicker is never called.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        easyPermission.handlePermissionResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * fileTypeConfig is not used here; subclasses read it before calling up to this method.
     */
    @Override
    public void pickup(long maxUploadSize, int limitCount, String itemId, String fileTypeConfig) {
        this.currentMaxUploadSize = maxUploadSize;
        this.currentLimitCount = limitCount;
        this.currentItemId = itemId;

        easyPermission.requestMediaPermission(activity, getMediaPermissionType(), getPermissionsRequestCode());
    }
}
