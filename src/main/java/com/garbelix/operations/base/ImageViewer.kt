/*
 * Pairs each file path with the id at the same position into a PhotoModel list, then opens
 * MixedPreviewActivity with that list as the "photos" extra.
 */
package com.garbelix.operations.base

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.garbelix.photoselector.model.PhotoModel
import com.garbelix.photoselector.ui.MixedPreviewActivity
import java.util.ArrayList

class ImageViewer {
    companion object{
        fun show(activity: Activity, paths: ArrayList<String>, ids: ArrayList<Long>){
            val arg = Bundle()
            val photos = ArrayList<PhotoModel>()
            var i = 0
            paths.forEach {
                val photo = PhotoModel()
                photo.absoluteFileSystemPath = it
                // ids is indexed in step with paths, so it needs at least as many entries as paths
                // or this throws IndexOutOfBoundsException.
                photo.id = ids[i]
                photos.add(photo)
                i++
            }
            arg.putSerializable("photos", photos)
            val intent = Intent()
            intent.setClass(activity, MixedPreviewActivity::class.java)
            intent.putExtras(arg)
            activity.startActivity(intent)
        }
    }
}
