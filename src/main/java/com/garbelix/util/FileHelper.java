/*
 * Reads, creates and writes files by path, turning every IOException into a log line and a neutral
 * result, so callers check return values rather than catch. writeStringToFile and writeSDFromInput
 * both create missing parent folders before writing.
 */
package com.garbelix.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Text files by path; failures are logged and give "" or false.
 */
public class FileHelper {

    private static final String TAG = "FileHelper";

    public static String readStringFromFile(String path) {
        try {
            File file = new File(path);
            // A missing path or a directory gives "", the same result as a failed read, so callers
            // cannot tell these cases apart.
            if (!file.isFile()) {
                return "";
            }
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LogUtils.e(TAG, "read " + path, e);
            return "";
        }
    }

    public static boolean createFileIfNotExist(String path) {
        try {
            File file = new File(path);
            // An existing path, even a directory, counts as success without being touched.
            if (file.exists()) {
                return true;
            }
            File parent = file.getParentFile();
            // Parents are made first because createNewFile does not create missing folders.
            if (parent != null) {
                parent.mkdirs();
            }
            return file.createNewFile();
        } catch (IOException e) {
            LogUtils.e(TAG, "create " + path, e);
            return false;
        }
    }

    public static boolean writeStringToFile(String path, String content) {
        try {
            // Creating first also makes the parent folders; Files.write with no options then
            // creates or truncates the file, and a null content writes an empty file.
            createFileIfNotExist(path);
            Files.write(new File(path).toPath(), (content == null ? "" : content).getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            LogUtils.e(TAG, "write " + path, e);
            return false;
        }
    }

    /**
     * Writes the stream to directory/fileName; null when it cannot be written.
     */
    public static File writeSDFromInput(String directory, String fileName, InputStream input) {
        File dir = new File(directory);
        dir.mkdirs();
        File file = new File(dir, fileName);
        // Only the output is closed here; the input stream stays open and belongs to the caller.
        try (OutputStream output = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
            output.flush();
            return file;
        } catch (IOException e) {
            LogUtils.e(TAG, "write " + file, e);
            return null;
        }
    }
}
