/*
 * Adapts an UploadFileInfoJ into a MultipartFormDataFile, taking URI, size and type straight from
 * the stored info rather than from the file system.
 */
package com.garbelix.operations.service.net

import android.net.Uri
import android.text.TextUtils
import com.garbelix.operations.service.upload.bean.UploadFileInfoJ
import java.util.UUID

class UploadFileInfoMultipartFormDataFile(val uploadFileInfo: UploadFileInfoJ) : MultipartFormDataFile {
    /**
     * Videos keep their stored name; anything else gets a fresh dash-free UUID plus ".jpg",
     * regenerated on every read.
     */
    override val name: String
        get() = if ("video" == type) uploadFileInfo.name else UUID.randomUUID().toString().replace("-","")+".jpg"

    /**
     * TextUtils.isEmpty also treats null as empty, so a missing path comes back as an empty
     * string.
     */
    override val absolutePath: String
        get() = if (!TextUtils.isEmpty(uploadFileInfo.absoluteFileSystemPath)) uploadFileInfo.absoluteFileSystemPath else ""

    override val uri: Uri
        get() = Uri.parse(uploadFileInfo.uri)

    override val type: String
        get() = uploadFileInfo.type

    override val size: Long
        get() = uploadFileInfo.size

    override val uploadToken: String
        get() = uploadFileInfo.uploadToken

    override val maxUploadSize: Long
        get() = uploadFileInfo.maxUploadSize

}
