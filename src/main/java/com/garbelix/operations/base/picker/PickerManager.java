/*
 * Routes image and media picking to one of two picker pairs chosen once at construction:
 * intent-based pickers when isIntentModel is true, custom ones otherwise. Both pickers sit in a
 * list, image first, and the activity's result and permission callbacks must be forwarded here so
 * the pickers can see them. A result goes to the first picker that claims it, while a permission
 * result reaches every picker. Picker exceptions are logged and swallowed, never thrown to the
 * caller.
 */
package com.garbelix.operations.base.picker;

import android.app.Activity;
import android.content.Intent;

import com.garbelix.operations.utils.LogUtils;
import com.garbelix.operations.utils.OPSToastUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class PickerManager {
    private static final String TAG = "PickerManager";
    private final IPicker imagePicker;
    private final IPicker mediaPicker;
    private final List<IPicker> pickers = new ArrayList();
    private final boolean isIntentModel;

    public PickerManager(boolean isIntentModel, Activity activity) {
        // The toast helper is initialised with the activity before any picker is built from it.
        OPSToastUtils.sharedInstance().init(activity);
        this.isIntentModel = isIntentModel;
        if (isIntentModel) {
            this.imagePicker = new IntentImagePicker(activity);
            this.mediaPicker = new IntentMediaPicker(activity);
        } else {
            this.imagePicker = new CustomImagePicker(activity);
            this.mediaPicker = new CustomMediaPicker(activity);
        }
        // List order matters: onActivityResult consults the image picker before the media picker.
        this.pickers.add(this.imagePicker);
        this.pickers.add(this.mediaPicker);
    }

    /**
     * A picker claims a result by returning non-null; null from every picker, or any exception,
     * makes this return null.
     */
    public PickResult onActivityResult(int requestCode, int resultCode, Intent resultData) {
        try {
            Iterator iterator = this.pickers.iterator();

            while(iterator.hasNext()) {
                IPicker picker = (IPicker)iterator.next();
                PickResult result = picker.onActivityResult(requestCode, resultCode, resultData);
                if (result != null) {
                    LogUtils.i(TAG, "picker:" + picker.toString());
                    return result;
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }

        return null;
    }

    /**
     * Each picker gets its own try block, so one picker throwing still lets the later ones receive
     * the permission result.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Iterator iterator = this.pickers.iterator();

        while(iterator.hasNext()) {
            IPicker picker = (IPicker)iterator.next();

            try {
                picker.onRequestPermissionsResult(requestCode, permissions, grantResults);
            } catch (Exception e) {
                LogUtils.e(TAG, "", e);
            }
        }

    }

    public void pickupImage(int requestCode, String filePath, String tip) {
        LogUtils.d(TAG, "openImagePicker isIntentModel:" + this.isIntentModel);

        try {
            // The first argument here is fixed, unlike pickupMedia, which takes it from its caller
            // as maxSize in the same position.
            this.imagePicker.pickup(104857600L, requestCode, filePath, tip);
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }

    }

    public void pickupMedia(long maxSize, int requestCode, String filePath, String tip) {
        LogUtils.d(TAG, "openMediaPicker isIntentModel:" + this.isIntentModel);

        try {
            this.mediaPicker.pickup(maxSize, requestCode, filePath, tip);
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }

    }
}
