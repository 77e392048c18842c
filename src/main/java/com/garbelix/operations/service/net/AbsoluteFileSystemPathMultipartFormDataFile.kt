/*
 * Adapts an UploadFileInfoJ whose file sits at an absolute file system path into a
 * MultipartFormDataFile, reading the URI and size from that file when asked.
 */
package com.garbelix.operations.service.net

import android.net.Uri
import com.garbelix.operations.service.upload.bean.UploadFileInfoJ
import java.io.File
import java.util.UUID

class AbsoluteFileSystemPathMultipartFormDataFile(val uploadFileInfo: UploadFileInfoJ) : MultipartFormDataFile {

    /**
     * A new random UUID is produced on every read, so repeated reads give different names.
     */
    override val name: String
        get() = UUID.randomUUID().toString()

    override val absolutePath: String
        get() = uploadFileInfo.absoluteFileSystemPath

    override val uri: Uri
        get() = Uri.fromFile(File(absolutePath))

    override val type: String
        get() = uploadFileInfo.type

    override val size: Long
        get() = File(uploadFileInfo.absoluteFileSystemPath).length()

    override val uploadToken: String
        get() = uploadFileInfo.uploadToken

    override val maxUploadSize: Long
        get() = uploadFileInfo.maxUploadSize
}
