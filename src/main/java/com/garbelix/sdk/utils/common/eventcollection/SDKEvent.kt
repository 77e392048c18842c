/*
 * Holds one SDK failure report (an error code string, the request URL, a message and a trace id)
 * and turns it into the JSON payload that SDKEventHelper pushes. The setters build the code from
 * an error string, an exception class or an HTTP status. sensitiveData masks the fields in place,
 * so it must run before toJson for the masking to reach the payload.
 */
package com.garbelix.sdk.utils.common.eventcollection

import org.json.JSONObject
import java.net.URL

internal class SDKEvent {
    var code: String? = null
    var urlStr: String? = null
    var msg: String? = null
    var traceId: String? = null

    /** 敏感信息处理 */
    fun sensitiveData() {
        code =
            com.garbelix.util.SensitiveUtils
                .process(code)
        urlStr =
            com.garbelix.util.SensitiveUtils
                .process(urlStr)
        msg =
            com.garbelix.util.SensitiveUtils
                .process(msg)

        code =
            com.garbelix.util.SensitiveUtils
                .processJWT(code)
        urlStr =
            com.garbelix.util.SensitiveUtils
                .processJWT(urlStr)
        msg =
            com.garbelix.util.SensitiveUtils
                .processJWT(msg)
    }

    /**
     * 向底层错误代码设置错误信息（code）
     * @param error
     * 错误代码样式：“e_{错误码}”
     */
    fun setError(error: String) {
        code = "e_$error"
    }

    /**
     * 向底层异常代码设置错误信息（code）
     *
     * @param exception 异常错误
     * 例外代码样式：“e_{Class exceptions 的类型名称}”
     */
    fun setException(exception: Throwable) {
        // Uses the fully qualified class name, e.g. java.io.IOException becomes
        // "e_java.io.IOException".
        code = "e_${exception.javaClass.name}"
    }

    /**
     * 向底层异常代码设置错误信息（code）
     *
     * @param httpCode http错误码
     * 错误代码样式：“http_{http错误码}”
     */
    fun setHTTPCode(httpCode: Int) {
        // For example, 404 gives "http_404".
        code = "http_$httpCode"
    }

    fun setURL(urlStr: String) {
        this.urlStr = urlStr
    }

    fun setURL(url: URL) {
        urlStr = url.toString()
    }

    /**
     * A null code, urlStr or msg leaves its key out, since org.json drops a key put with a null
     * value, while a null traceId is written as an empty string.
     */
    fun toJson(): JSONObject {
        val result = JSONObject()
        result.put("underlying_error_code", code)
        result.put("api_url", urlStr)
        result.put("underlying_error_message", msg)
        result.put("trace_id", traceId ?: "")
        return result
    }
}
