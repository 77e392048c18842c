/*
 * Variant of JFileLogAdapter whose shouldWrite is always true, so only the filter given at
 * construction decides what is written. A null folder path still means nothing is written.
 */
package com.garbelix.sdk.jarvis.utils.log.adapter;

import android.content.Context;

import com.garbelix.sdk.jarvis.utils.log.filter.JLogFilter;
import com.garbelix.sdk.jarvis.utils.log.format.JLogcatFormat;

import java.io.File;

/**
 * Keeps the lines its filter accepts in a file per day in the given folder, whatever the debug
 * mode: the flow logs that are uploaded for VIP users.
 */
public class JLogbackAdapter extends JFileLogAdapter {

    public JLogbackAdapter(Context context, String directory, JLogFilter filter) {
        super(new JLogcatFormat(), directory != null ? new File(directory) : null);
        setFilter(filter);
    }

    @Override
    protected boolean shouldWrite() {
        return true;
    }
}
