/*
 * Holds an error event's code, host, path and message, filled through the setters, optionally
 * masked field by field with SensitiveUtils.process, and turned into a JSONObject by toJson.
 */
package com.garbelix.operations.migrate.utils.common.eventcollection

import android.text.TextUtils
import com.garbelix.operations.migrate.utils.SensitiveUtils
import org.json.JSONObject
import java.net.URL

class SDKEvent {

    var code: String? = null

    var host: String? = null

    var path: String? = null

    var msg: String? = null

    fun sensitiveData() {
        code = SensitiveUtils.process(code)
        host = SensitiveUtils.process(host)
        path = SensitiveUtils.process(path)
        msg = SensitiveUtils.process(msg)
    }

    fun setError(error: String) {
        code = "e_$error"
    }

    fun setException(exception: Throwable) {
        code = "e_${exception.javaClass.name}"
    }

    fun setHTTPCode(statusCode: Int) {
        code = "http_$statusCode"
    }

    /**
     * If the URL constructor throws, the raw text is kept as host and path keeps its earlier
     * value.
     */
    fun setURL(urlStr: String) {
        try {
            setURL(URL(urlStr))
        } catch (exception: Exception) {
            host = urlStr
        }
    }

    fun setURL(url: URL) {
        val urlHost = url.host
        // A URL with no host keeps its whole text in host and leaves path unchanged.
        if (TextUtils.isEmpty(urlHost)) {
            host = url.toString()
        } else {
            host = urlHost
            val urlStr = url.toString()
            val pathStr = urlStr.substring(urlStr.indexOf(urlHost) + urlHost.length)
            path = pathStr
        }
    }

    fun toJson(): JSONObject {
        val json = JSONObject()
        // Putting a null value removes the key, so unset fields are absent from the JSON.
        json.put("code", code)
        json.put("host", host)
        json.put("path", path)
        json.put("msg", msg)
        return json
    }
}
