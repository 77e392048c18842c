/*
 * Each method hands its file work to SDKTask's excuteForTimeConsuming and turns the outcome into
 * one listener call. That call carries a GPCException that is either none or code 5000 wrapping
 * the cause. Reads return UTF-8 text. Writes create any missing parent folders and replace the
 * whole file. Clears delete the path and then check that it is gone. None of these methods waits
 * for the result, so callers must act in the listener.
 */
package com.garbelix.util;

import com.garbelix.sdk.error.GPCException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Small text caches in files, read, written and cleared on the SDK's worker thread, where each
 * listener is called too. Failures are 5000 (the file could not be read or written).
 */
public class CacheUtils {

    public interface ReadCacheListener {
        void onComplete(GPCException exception, String data);
    }

    public interface WriteCacheListener {
        void onComplete(GPCException exception, boolean success);
    }

    public interface ClearCacheListener {
        void onComplete(GPCException exception, boolean success);
    }

    /**
     * The file's text; "" with 5000 when there is none.
     */
    public static void readCacheAync(final String path, final ReadCacheListener listener) {
        new SDKTask().excuteForTimeConsuming(new SDKTask.SDKTaskRunnable<String>() {
            @Override
            public String run() throws Exception {
                return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
            }
        }, new SDKTask.SDKTaskResultListener<String>() {
            @Override
            public void onResult(GPCException e, String data) {
                // Success is judged only by the exception: a null or none error counts as success.
                // A null data value becomes "", so the listener never gets null.
                listener.onComplete(e == null || e.isNone() ? GPCException.noneException() : GPCException.exception("5000").underlyingException(e),
                        data == null ? "" : data);
            }
        });
    }

    public static void writeCacheAync(final String path, final String data, final WriteCacheListener listener) {
        new SDKTask().excuteForTimeConsuming(new SDKTask.SDKTaskRunnable<Boolean>() {
            @Override
            public Boolean run() throws Exception {
                File file = new File(path);
                if (file.getParentFile() != null) {
                    // The result of mkdirs is ignored. If it fails, the FileOutputStream below
                    // throws and the write reports 5000.
                    file.getParentFile().mkdirs();
                }
                // FileOutputStream truncates an existing file, so longer old content does not
                // remain. Try-with-resources closes the stream even when the write fails.
                try (OutputStream out = new FileOutputStream(file)) {
                    out.write(data.getBytes(StandardCharsets.UTF_8));
                }
                return true;
            }
        }, new SDKTask.SDKTaskResultListener<Boolean>() {
            @Override
            public void onResult(GPCException e, Boolean success) {
                // A null result counts as not written, and e is then wrapped as the cause.
                boolean written = success != null && success;
                listener.onComplete(written ? GPCException.noneException() : GPCException.exception("5000").underlyingException(e), written);
            }
        });
    }

    /**
     * Deletes the file or directory at the path.
     */
    public static void clearSpecifiedCacheAync(final String path, final ClearCacheListener listener) {
        new SDKTask().excuteForTimeConsuming(new SDKTask.SDKTaskRunnable<Boolean>() {
            @Override
            public Boolean run() {
                // Deletion failures are not thrown. Success is judged by the path no longer
                // existing, so a path that never existed also counts as cleared.
                FileUtils.deleteDirectory(path);
                return !new File(path).exists();
            }
        }, new SDKTask.SDKTaskResultListener<Boolean>() {
            @Override
            public void onResult(GPCException e, Boolean success) {
                boolean cleared = success != null && success;
                listener.onComplete(cleared ? GPCException.noneException() : GPCException.exception("5000").underlyingException(e), cleared);
            }
        });
    }
}
