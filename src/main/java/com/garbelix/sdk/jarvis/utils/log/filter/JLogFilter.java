/*
 * Predicate JBaseLogAdapter consults before writing; true lets the line through to logAfterFilter.
 */
package com.garbelix.sdk.jarvis.utils.log.filter;

import com.garbelix.sdk.jarvis.utils.log.bean.JLogEntity;

/**
 * Decides whether a line reaches an adapter; it may also retag it.
 */
public interface JLogFilter {

    boolean onValid(JLogEntity logEntity);
}
