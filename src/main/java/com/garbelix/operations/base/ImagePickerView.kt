/*
 * Opens the photo selector for a result, passing the caller's Bundle as intent extras;
 * onActivityResult can identify the reply by OPEN_PHOTO_SELECTOR_REQUEST_CODE.
 */
package com.garbelix.operations.base

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.garbelix.photoselector.ui.PhotoSelectorActivity

class ImagePickerView {
    companion object{
        /**
         * Readable from anywhere but settable only inside the companion.
         */
        var OPEN_PHOTO_SELECTOR_REQUEST_CODE = 10001
            private set

        fun show(activity: Activity, bundle:Bundle) {
            activity.let {
                val intent = Intent()
                intent.setClass(activity, PhotoSelectorActivity::class.java)
                intent.putExtras(bundle)
                it.startActivityForResult(intent,OPEN_PHOTO_SELECTOR_REQUEST_CODE)
            }
        }

    }
}
