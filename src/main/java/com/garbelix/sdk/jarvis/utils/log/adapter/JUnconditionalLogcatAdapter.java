/*
 * Works like JLogcatAdapter but has no debug or level check and uses a format chosen by the
 * caller. Only the filter, when set, can keep a line out of logcat.
 */
package com.garbelix.sdk.jarvis.utils.log.adapter;

import android.util.Log;

import com.garbelix.sdk.jarvis.utils.JLogUtils;
import com.garbelix.sdk.jarvis.utils.log.bean.JLogEntity;
import com.garbelix.sdk.jarvis.utils.log.format.JLogFormat;

/**
 * Writes every line to logcat under the anchor tag, debug mode or not.
 */
public class JUnconditionalLogcatAdapter extends JBaseLogAdapter {

    public JUnconditionalLogcatAdapter(JLogFormat logFormat) {
        super(logFormat);
    }

    @Override
    public void logAfterFilter(JLogEntity logEntity) {
        Log.println(logEntity.getLevel(), JLogUtils.ANCHOR, getLogMessage(logEntity));
    }
}
