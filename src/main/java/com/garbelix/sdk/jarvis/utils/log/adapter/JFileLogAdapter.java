/*
 * Writes formatted lines to one append-only file per day, named from the line's own date as
 * yyyyMMdd.log, with each line prefixed by its HH:mm:ss.SSS time. A null context or directory
 * disables writing for the adapter's whole life. Here shouldWrite gates every line on debug mode;
 * subclasses can override it.
 */
package com.garbelix.sdk.jarvis.utils.log.adapter;

import android.content.Context;

import com.garbelix.sdk.jarvis.utils.JLogUtils;
import com.garbelix.sdk.jarvis.utils.log.bean.JLogEntity;
import com.garbelix.sdk.jarvis.utils.log.format.JLogFormat;
import com.garbelix.sdk.jarvis.utils.log.format.JLogcatFormat;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * In debug mode, appends each line to a file per day in the given folder (by default
 * files/gpcsdk/debug-log of the app).
 */
public class JFileLogAdapter extends JBaseLogAdapter {

    private final File directory;

    public JFileLogAdapter(Context context) {
        this(new JLogcatFormat(), context != null ? new File(context.getFilesDir(), "gpcsdk/debug-log") : null);
    }

    protected JFileLogAdapter(JLogFormat logFormat, File directory) {
        super(logFormat);
        this.directory = directory;
    }

    protected boolean shouldWrite() {
        return JLogUtils.isDebugMode();
    }

    @Override
    public void logAfterFilter(JLogEntity logEntity) {
        if (directory == null || !shouldWrite()) {
            return;
        }
        // mkdirs runs on every line, so a folder deleted in the meantime is recreated. If the
        // folder cannot be made, the FileWriter fails and the line is dropped.
        directory.mkdirs();
        // Formatters are made per call because a SimpleDateFormat is not safe to share between
        // threads. Locale.US keeps the digits ASCII.
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(logEntity.getDate());
        String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(logEntity.getDate());
        // The lock is the class object, so all instances, JLogbackAdapter included, write one at a
        // time and lines never interleave within a file.
        synchronized (JFileLogAdapter.class) {
            try (Writer writer = new FileWriter(new File(directory, day + ".log"), true)) {
                writer.write(time + " " + getLogMessage(logEntity) + "\n");
            } catch (IOException ignored) {
                // a log line that cannot be written is lost
            }
        }
    }
}
