/*
 * File-system helpers: recursive delete, copy and zip that walk a tree depth-first by calling
 * themselves for each child, plus checks against the app's cache folder and assets. Delete reports
 * nothing, while copy and zip return false and log on the first IOException.
 */
package com.garbelix.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileUtils {

    private static final String TAG = "FileUtils";

    public static File createDirectory(String path) {
        File dir = new File(path);
        dir.mkdirs();
        return dir;
    }

    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // Children go first because a directory must be empty before File.delete removes it;
        // listFiles gives null for a plain file, which ends the recursion.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    public static void deleteFile(String path) {
        deleteFile(new File(path));
    }

    public static void deleteDirectory(String path) {
        // Same as deleteFile: a plain file at this path is removed too.
        deleteFile(new File(path));
    }

    public static boolean copyDir(String from, String to) {
        File source = new File(from);
        File target = new File(to);
        if (!source.exists()) {
            return false;
        }
        try {
            if (source.isDirectory()) {
                target.mkdirs();
                File[] children = source.listFiles();
                if (children != null) {
                    for (File child : children) {
                        // Each child is copied under the same name in the target; the first
                        // failure stops the walk and leaves what was already copied in place.
                        if (!copyDir(child.getPath(), new File(target, child.getName()).getPath())) {
                            return false;
                        }
                    }
                }
            } else {
                // REPLACE_EXISTING overwrites a file of the same name in the target.
                Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            return true;
        } catch (IOException e) {
            LogUtils.e(TAG, "copy " + from, e);
            return false;
        }
    }

    /**
     * Zips a file or a folder (with its tree) into zipFile.
     */
    public static boolean zip(File source, File zipFile) {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
            // Entry names start at the source's own name: a folder logs holding a.txt gives the
            // entry logs/a.txt, and a single file gives just its name.
            zip(out, source, source.getName());
            return true;
        } catch (IOException e) {
            LogUtils.e(TAG, "zip " + source, e);
            return false;
        }
    }

    private static void zip(ZipOutputStream out, File file, String name) throws IOException {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    zip(out, child, name + "/" + child.getName());
                }
            }
            // Directories get no entry of their own, so an empty folder leaves nothing in the
            // archive.
            return;
        }
        out.putNextEntry(new ZipEntry(name));
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        out.closeEntry();
    }

    public static boolean isFileInCacheDir(Context context, String path) {
        // A plain string prefix test against the absolute cache path; a null path or context gives
        // false.
        return path != null && context != null && path.startsWith(context.getCacheDir().getAbsolutePath());
    }

    public static boolean isFileExistsInAssets(Context context, String fileName) {
        if (context == null) {
            return false;
        }
        // Opening the asset is the existence test; the stream is closed at once.
        try (InputStream in = context.getAssets().open(fileName)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static String readTxtFileFromAssets(Context context, String fileName) {
        return com.garbelix.sdk.jarvis.utils.JFileUtils.readTxtFileFromAssets(context, fileName);
    }
}
