/*
 * Sends lines to logcat under the anchor tag at their own level. Outside debug mode the check for
 * WARN (5) and above lets warnings, errors and asserts through and drops verbose, debug and info
 * (2 to 4).
 */
package com.garbelix.sdk.jarvis.utils.log.adapter;

import android.content.Context;
import android.util.Log;

import com.garbelix.sdk.jarvis.utils.JLogUtils;
import com.garbelix.sdk.jarvis.utils.log.bean.JLogEntity;
import com.garbelix.sdk.jarvis.utils.log.format.JLogcatFormat;

/**
 * Writes lines to logcat in debug mode; outside it only warnings and errors.
 */
public class JLogcatAdapter extends JBaseLogAdapter {

    public JLogcatAdapter(Context context) {
        super(new JLogcatFormat());
    }

    @Override
    public void logAfterFilter(JLogEntity logEntity) {
        if (JLogUtils.isDebugMode() || logEntity.getLevel() >= Log.WARN) {
            Log.println(logEntity.getLevel(), JLogUtils.ANCHOR, getLogMessage(logEntity));
        }
    }
}
