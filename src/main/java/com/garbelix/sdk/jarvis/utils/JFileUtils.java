/*
 * Helpers for asset text and file names. readTxtFileFromAssets copies the asset into memory in
 * 4096-byte chunks and decodes it as UTF-8. Any IOException, such as a missing asset, gives "",
 * the same result as an empty asset. getFileNameWithoutEx cuts at the last dot only when that dot
 * is past the first character, so ".json" and "README" come back unchanged.
 */
package com.garbelix.sdk.jarvis.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class JFileUtils {

    /**
     * The text of an asset, or "" when it cannot be read.
     */
    public static String readTxtFileFromAssets(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * "a.b.json" gives "a.b".
     */
    public static String getFileNameWithoutEx(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }
}
