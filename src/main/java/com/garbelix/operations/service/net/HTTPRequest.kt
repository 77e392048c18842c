/*
 * Turns a picked file into bytes ready for upload and sends them to a server as a multipart form.
 * fileInputStreamProvider opens the content. compressImage decodes it and re-encodes it as JPEG in
 * memory. The resulting CompressImageResult then passes its bytes either to postMultipart as its
 * stream or to disk through saveStreamToFile. postMultipart writes the whole body and waits for
 * the answer on the calling thread, so it has to run off the main thread, where Android forbids
 * network access.
 */
package com.garbelix.operations.service.net

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.text.TextUtils
import com.garbelix.operations.utils.LogUtils
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID

/**
 * Image preparation and multipart form uploads for the storage service.
 */
class HTTPRequest {

    companion object {
        private const val TAG = "HTTPRequest"

        /**
         * The file's content: from the uri, or from the path when the uri cannot be opened.
         */
        @JvmStatic
        fun fileInputStreamProvider(context: Context, path: String?, uri: Uri?): InputStream {
            // The uri is tried first. A null stream or any exception while opening it falls
            // through to the path.
            if (uri != null) {
                try {
                    val stream = context.contentResolver.openInputStream(uri)
                    if (stream != null) {
                        return stream
                    }
                } catch (e: Exception) {
                    LogUtils.i(TAG, "open uri failed, try path.", e)
                }
            }
            return FileInputStream(File(path ?: ""))
        }

        /**
         * Re-encodes the image as JPEG, lowering the quality until it fits in maxKB (down to
         * quality 10). Throws when the content is no decodable image.
         */
        @JvmStatic
        fun compressImage(context: Context, path: String?, uri: Uri?, maxKB: Long?): CompressImageResult {
            // use closes the stream once decoding ends. decodeStream returns null for content it
            // cannot read as an image, and that null becomes the exception.
            val bitmap = fileInputStreamProvider(context, path, uri).use { BitmapFactory.decodeStream(it) }
                ?: throw IllegalArgumentException("not an image: $uri")
            // maxKB counts kilobytes of 1024 bytes, e.g. 200 gives a limit of 204800 bytes. Null
            // means no limit, so the loop runs once, at quality 90.
            val limit = maxKB?.times(1024) ?: Long.MAX_VALUE
            var quality = 90
            var bytes: ByteArray
            // Tries quality 90, 80, down to 10, nine attempts at most, and stops at the first one
            // that fits. After the attempt at 10, quality becomes 0 and the loop ends, so the
            // result can still be larger than the limit.
            do {
                val out = ByteArrayOutputStream()
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
                bytes = out.toByteArray()
                quality -= 10
            } while (bytes.size > limit && quality >= 10)
            // The pixels are not needed once the JPEG bytes exist; recycling frees them right
            // away.
            bitmap.recycle()
            val result = CompressImageResult()
            // Integer division rounds down, e.g. 204799 bytes report 199.
            result.fileSize = bytes.size / 1024L
            result.stream = ByteArrayInputStream(bytes)
            return result
        }

        /**
         * POSTs a multipart/form-data body: the fields, then, if a stream is given, its bytes as the
         * file part. Progress (0..100) follows the written file bytes; the answer's text goes to
         * onResponse for status 200 and an IOException to onFailure otherwise.
         */
        @JvmStatic
        fun postMultipart(url: String, fields: Map<String, String>, fileField: String?, fileName: String?,
                          contentType: String?, stream: InputStream?, length: Long,
                          listener: HTTPResponseForFileUploadListener) {
            // A random boundary, "----ops" plus 32 hex digits, is unlikely to occur inside the
            // field values or the file bytes.
            val boundary = "----ops" + UUID.randomUUID().toString().replace("-", "")
            var connection: HttpURLConnection? = null
            try {
                connection = URL(url).openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.connectTimeout = 15000
                connection.readTimeout = 60000
                connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=$boundary")
                // use closes the body stream before responseCode is read, which completes the
                // request. An early return inside the block still closes it.
                DataOutputStream(connection.outputStream).use { out ->
                    for ((key, value) in fields) {
                        // Each field is its own part. The value is written as UTF-8, but
                        // writeBytes keeps only the low byte of each char, so keys, the file field
                        // and the file name go out intact only when they are ASCII.
                        out.writeBytes("--$boundary\r\nContent-Disposition: form-data; name=\"$key\"\r\n\r\n")
                        out.write(value.toByteArray(Charsets.UTF_8))
                        out.writeBytes("\r\n")
                    }
                    if (stream != null) {
                        out.writeBytes("--$boundary\r\nContent-Disposition: form-data; name=\"$fileField\"; filename=\"$fileName\"\r\n")
                        out.writeBytes("Content-Type: ${contentType ?: "application/octet-stream"}\r\n\r\n")
                        val buffer = ByteArray(8192)
                        var written = 0L
                        while (true) {
                            // A failing read is reported only through onFileException and returns
                            // without onResponse or onFailure; finally still disconnects.
                            val n = try {
                                stream.read(buffer)
                            } catch (e: Exception) {
                                listener.onFileException(e.toString())
                                return
                            }
                            if (n < 0) break
                            out.write(buffer, 0, n)
                            written += n
                            // Progress is sent only for a positive length and is capped at 100,
                            // e.g. 4096 of 8192 bytes gives 50.0. A length smaller than the real
                            // data stays at 100.
                            if (length > 0) {
                                listener.onProgress(minOf(100f, written * 100f / length))
                            }
                        }
                        out.writeBytes("\r\n")
                    }
                    // The closing boundary, with its trailing "--", ends the body after the last
                    // part.
                    out.writeBytes("--$boundary--\r\n")
                }
                val code = connection.responseCode
                // Only 200 counts as success. Any other status, other 2xx codes included, goes to
                // onFailure, and the body is not read.
                if (code != HttpURLConnection.HTTP_OK) {
                    listener.onFailure(java.io.IOException("HTTP $code from $url"))
                    return
                }
                listener.onResponse(connection.inputStream.use { String(it.readBytes(), Charsets.UTF_8) })
            } catch (e: Exception) {
                LogUtils.e(TAG, "postMultipart $url", e)
                // Failures while connecting, writing or reading all end here. An exception thrown
                // by the listener's onProgress or onResponse also lands here and leads to
                // onFailure.
                listener.onFailure(e)
            } finally {
                connection?.disconnect()
            }
        }

        /**
         * A prepared image: its size in KB and its bytes.
         */
        class CompressImageResult {
            /**
             * Whole KB as rounded down by compressImage, not the exact byte count.
             */
            var fileSize: Long = 0
            var stream: InputStream? = null

            /**
             * Afterwards stream is null, so saveStreamToFile would throw at stream!!. Save first,
             * then destroy.
             */
            fun destroy() {
                try {
                    stream?.close()
                } catch (e: Exception) {
                    LogUtils.e(TAG, "destroy", e)
                }
                stream = null
            }

            /**
             * Writes the bytes to dir/name and returns the file's path.
             */
            fun saveStreamToFile(name: String, dir: String): String {
                // The File only names the target. The directory is created next, before
                // FileOutputStream creates the file.
                val file = File(dir, name)
                if (!TextUtils.isEmpty(dir)) {
                    File(dir).mkdirs()
                }
                // copyTo reads the stream to its end. For the in-memory stream that compressImage
                // sets, a second save writes an empty file.
                FileOutputStream(file).use { out -> stream!!.copyTo(out) }
                return file.absolutePath
            }
        }
    }
}
