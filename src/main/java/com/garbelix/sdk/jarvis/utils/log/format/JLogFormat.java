/*
 * Turns an entity into text. The default getStackTraceString gives "" when there is no throwable,
 * and otherwise the full printStackTrace output, causes included.
 */
package com.garbelix.sdk.jarvis.utils.log.format;

import com.garbelix.sdk.jarvis.utils.log.bean.JLogEntity;

import java.io.PrintWriter;
import java.io.StringWriter;

public interface JLogFormat {

    String toFormatMessage(JLogEntity entity);

    default String getStackTraceString(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
