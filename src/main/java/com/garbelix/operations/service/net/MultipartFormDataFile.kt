/*
 * Read-only description of one file to upload. It gives its identity, location, type, size,
 * allowed maximum and token.
 */
package com.garbelix.operations.service.net

import android.net.Uri

/**
 * Describes one file for a multipart form-data upload, with its size limit and upload token.
 */
interface MultipartFormDataFile {

    val name: String

    val absolutePath: String

    val type: String

    val uri: Uri

    val size: Long

    val maxUploadSize: Long

    val uploadToken: String

}
