/*
 * Passes the migrate code's log calls unchanged to LogUtils, keeping the same tag, message and
 * optional throwable.
 */
package com.garbelix.operations.migrate.utils;

import com.garbelix.operations.utils.LogUtils;

/**
 * Log calls of the migrate stack, written through the operations log.
 */
public class Log {

    public static void d(String tag, String msg) {
        LogUtils.d(tag, msg);
    }

    public static void d(String tag, String msg, Throwable tr) {
        LogUtils.d(tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        LogUtils.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        LogUtils.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        LogUtils.e(tag, msg, tr);
    }
}
