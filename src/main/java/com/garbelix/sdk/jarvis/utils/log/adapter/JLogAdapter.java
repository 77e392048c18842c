/*
 * Sink for a log entry; JBaseLogAdapter implements it with filtering and formatting.
 */
package com.garbelix.sdk.jarvis.utils.log.adapter;

import com.garbelix.sdk.jarvis.utils.log.bean.JLogEntity;

/**
 * One destination of the log lines.
 */
public interface JLogAdapter {

    void log(JLogEntity logEntity);
}
