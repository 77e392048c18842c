/*
 * Base of the log adapters. log runs the filter, where a null filter accepts every line, and hands
 * accepted lines to the subclass's logAfterFilter. That method builds its text through
 * getLogMessage, using the format fixed at construction. The filter can be swapped at any time
 * with setFilter, and a rejected line reaches no output.
 */
package com.garbelix.sdk.jarvis.utils.log.adapter;

import com.garbelix.sdk.jarvis.utils.log.bean.JLogEntity;
import com.garbelix.sdk.jarvis.utils.log.filter.JLogFilter;
import com.garbelix.sdk.jarvis.utils.log.format.JLogFormat;

/**
 * An adapter that formats lines with its format and passes on those its filter (if any) accepts.
 */
public abstract class JBaseLogAdapter implements JLogAdapter {

    private final JLogFormat logFormat;
    private JLogFilter filter;

    public JBaseLogAdapter(JLogFormat logFormat) {
        this.logFormat = logFormat;
    }

    public JLogFilter getFilter() {
        return filter;
    }

    public void setFilter(JLogFilter filter) {
        this.filter = filter;
    }

    public String getLogMessage(JLogEntity logEntity) {
        return logFormat.toFormatMessage(logEntity);
    }

    @Override
    public void log(JLogEntity logEntity) {
        if (filter == null || filter.onValid(logEntity)) {
            logAfterFilter(logEntity);
        }
    }

    public abstract void logAfterFilter(JLogEntity logEntity);
}
