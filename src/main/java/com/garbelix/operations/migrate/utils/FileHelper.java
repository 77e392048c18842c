/*
 * Offers static helpers to test, create, read, write and delete files. Text is always UTF-8.
 * Failures are logged through Log and reported as false or "" rather than thrown, except
 * readString, which passes IOException to its caller. Streams are always closed in finally through
 * close.
 */
package com.garbelix.operations.migrate.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.io.ByteArrayOutputStream;

/**
 * Small file helpers; failures are logged and reported through the return value.
 */
public class FileHelper {

    private static final String TAG = "FileHelper";

    public static boolean isFileExists(String path) {
        // isFile makes a folder at the path count as missing, and null gives false.
        return path != null && new File(path).isFile();
    }

    /**
     * Creates the parent folders and the empty file when missing; true when the file exists
     * afterwards.
     */
    public static boolean createFileIfNotExist(String path) {
        try {
            File file = new File(path);
            // Any existing entry counts, a folder too, and the method returns true without
            // creating anything.
            if (file.exists()) {
                return true;
            }
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                // The result of mkdirs is not checked; if the folders are still missing,
                // createNewFile throws and the method returns false.
                parent.mkdirs();
            }
            // Returns false when the file appeared between the exists check and this call.
            return file.createNewFile();
        } catch (IOException e) {
            Log.e(TAG, "createFileIfNotExist", e);
            return false;
        }
    }

    /**
     * "" when the file is missing or unreadable.
     */
    public static String readStringFromFile(String path) {
        // Checked first, so a missing file returns "" without an exception being logged.
        if (!isFileExists(path)) {
            return "";
        }
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            return readString(in);
        } catch (IOException e) {
            Log.e(TAG, "readStringFromFile", e);
            return "";
        } finally {
            close(in);
        }
    }

    /**
     * The rest of the stream as UTF-8 text.
     */
    public static String readString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // Reads until read returns -1 at end of stream.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        // All bytes are decoded at once, so a multi-byte UTF-8 character split across two
        // 4096-byte reads still decodes correctly.
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    public static boolean writeStringToFile(String path, String content) {
        OutputStream out = null;
        try {
            // Replaces any existing content; no parent folders are created, so a missing folder
            // gives false.
            out = new FileOutputStream(path);
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            Log.e(TAG, "writeStringToFile", e);
            return false;
        } finally {
            close(out);
        }
    }

    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        // A missing path gives false without trying to delete.
        return file.exists() && file.delete();
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                // A close error is logged, not thrown, so it never replaces a read or write
                // result.
                closeable.close();
            } catch (IOException e) {
                Log.e(TAG, "close", e);
            }
        }
    }
}
