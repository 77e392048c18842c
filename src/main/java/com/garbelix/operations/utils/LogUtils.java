/*
 * Static logging front for the SDK over android.util.Log. Every tag gets the same prefix, so all
 * of the SDK's lines can be filtered together. Debug output is controlled by one process-wide
 * flag, while info, warning and error lines are always written.
 */
package com.garbelix.operations.utils;

import android.util.Log;

/**
 * Log facade of the operations SDK: debug lines are written only in debug mode, the other levels
 * always.
 */
public class LogUtils {

    /**
     * E.g. tag "IO" is logged as "OPS-IO".
     */
    private static final String PREFIX = "OPS-";

    /**
     * false by default, so d() stays silent until setDebugModel(true) is called.
     */
    private static boolean debugModel = false;

    public static void setDebugModel(boolean debug) {
        debugModel = debug;
    }

    public static boolean isDebugModel() {
        return debugModel;
    }

    public static void d(String tag, String msg) {
        if (debugModel) {
            // String.valueOf turns a null message into "null" instead of passing null to Log.
            // Every level does the same.
            Log.d(PREFIX + tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (debugModel) {
            Log.d(PREFIX + tag, String.valueOf(msg), tr);
        }
    }

    public static void i(String tag, String msg) {
        Log.i(PREFIX + tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg, Throwable tr) {
        Log.i(PREFIX + tag, String.valueOf(msg), tr);
    }

    public static void w(String tag, String msg) {
        Log.w(PREFIX + tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg, Throwable tr) {
        Log.w(PREFIX + tag, String.valueOf(msg), tr);
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(PREFIX + tag, String.valueOf(msg), tr);
    }
}
