/*
 * For tag "Net" and message "down" the result is "[Net] down". A null tag or message appears as
 * "null", and a throwable appends a newline and its trace.
 */
package com.garbelix.sdk.jarvis.utils.log.format;

import com.garbelix.sdk.jarvis.utils.log.bean.JLogEntity;

/**
 * "[tag] message", with the stack trace of the throwable on the next lines.
 */
public class JLogcatFormat implements JLogFormat {

    @Override
    public String toFormatMessage(JLogEntity entity) {
        String message = "[" + entity.getTag() + "] " + entity.getMsg();
        if (entity.getThrowable() != null) {
            message += "\n" + getStackTraceString(entity.getThrowable());
        }
        return message;
    }
}
