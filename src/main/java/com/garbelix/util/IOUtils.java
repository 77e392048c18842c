/*
 * closeQuietly closes a stream, doing nothing for null and swallowing any exception the close
 * throws.
 */
package com.garbelix.util;

import java.io.Closeable;

public class IOUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
            // nothing to do for a stream that cannot be closed
        }
    }
}
