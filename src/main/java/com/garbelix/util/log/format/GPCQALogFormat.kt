/*
 * Renders a log entry as one line of the form "date [tag]:message", with the date given down to
 * milliseconds.
 */
package com.garbelix.util.log.format

import com.garbelix.sdk.jarvis.utils.log.bean.JLogEntity
import com.garbelix.sdk.jarvis.utils.log.format.JLogFormat
import java.text.SimpleDateFormat
import java.util.Locale

class GPCQALogFormat : JLogFormat {
    override fun toFormatMessage(entity: JLogEntity): String {
        val dateStr = SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS", Locale.US).format(entity.date)
        var messageStr = entity.msg
        if (null != entity.throwable) {
            try {
                // If building the stack trace throws, the plain message is kept.
                messageStr += ":" + getStackTraceString(entity.throwable)
            } catch (ignored: Exception) {
            }
        }

        // For example, tag _PAY_ and message "ok" give "<date> [_PAY_]:ok".
        return String.format("%s [%s]:%s", dateStr, entity.tag, messageStr)
    }
}
