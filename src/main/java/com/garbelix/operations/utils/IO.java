/*
 * Helper that releases a resource without letting a failed close reach the caller.
 */
package com.garbelix.operations.utils;

import java.io.Closeable;

public class IO {

    /**
     * Closes quietly; null is ignored and a failing close is only logged.
     */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            LogUtils.e("IO", "close", e);
        }
    }
}
