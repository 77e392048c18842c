/*
 * Groups a FileBean with its uri, path, media id and file type.
 */
package com.garbelix.operations.service.upload.bean

data class UploadFileInfo(
    var fileBean: FileBean,
    var uri: String,
    var path: String,
    var fileId: Long,
    var fileType :String
)
