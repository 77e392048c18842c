/*
 * Stores strings as deflate-compressed files in one directory and inflates them back. write
 * encodes content as UTF-8 and compresses it with a Deflater set to the configured level. read
 * reverses this with an InflaterInputStream and decodes the bytes as UTF-8. Both methods catch and
 * log every exception instead of throwing, so a failed read shows up as null and a failed write
 * leaves no new content.
 */
package com.garbelix.sdk.utils.modules.cache;

import com.garbelix.util.FileUtils;
import com.garbelix.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

public class ZipCacheImpl implements ICache {
    private static final String TAG = "ZipCacheImpl";

    protected String cachePath;
    /**
     * Passed to Deflater.setLevel on each write; it accepts 0 to 9 or -1 for the default, and any
     * other value throws IllegalArgumentException there, which is caught and logged, so nothing is
     * written.
     */
    protected int level;

    /**
     * Same separator normalisation as the plain cache, so "cache" and "cache/" both become
     * "cache/".
     */
    public ZipCacheImpl(String cachePath, int level) {
        if (cachePath.endsWith(File.separator)) {
            this.cachePath = cachePath;
        } else {
            this.cachePath = cachePath + File.separator;
        }
        this.level = level;
        LogUtils.d(TAG, "Cacher cachePath:" + this.cachePath);
    }


    @Override
    public String read(String fileName) {
        long start = System.currentTimeMillis();


        // Stays null when the file is missing or inflating fails partway.
        String result = null;

        InputStream input = null;
        InflaterInputStream inflaterInputStream = null;
        ByteArrayOutputStream newOutputStream = null;
        try {

            String filePath = cachePath + fileName;

            LogUtils.d(TAG, "filePath:" + filePath);

            // input
            File file = new File(filePath);
            // A missing file returns null before any stream opens; the finally block still runs
            // but finds every stream null.
            if (!file.exists()) {
                return null;
            }

            input = new FileInputStream(file);


            newOutputStream = new ByteArrayOutputStream();
            inflaterInputStream = new InflaterInputStream(input);
            byte[] buffer = new byte[1024];
            int count = 0;
            // Copies the inflated data in 1024-byte chunks until -1 signals the end, so the whole
            // decompressed content is held in memory.
            while ((count = inflaterInputStream.read(buffer, 0, buffer.length)) != -1) {
                newOutputStream.write(buffer, 0, count);
            }
            result = newOutputStream.toString("UTF-8");
            LogUtils.d(TAG, "read time:" + (System.currentTimeMillis() - start));
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {

                }
            }
            if (inflaterInputStream != null) {
                try {
                    inflaterInputStream.close();
                } catch (IOException e) {

                }
            }
            if (newOutputStream != null) {
                try {
                    newOutputStream.close();
                } catch (IOException e) {

                }
            }
        }
        return result;
    }

    @Override
    public void write(String fileName, String content) {

        // Unlike the plain cache, empty content still produces a file holding an empty compressed
        // stream; null content throws at getBytes and is only logged.
        long start = System.currentTimeMillis();


        OutputStream output = null;
        DeflaterOutputStream deflaterOutputStream = null;
        try {
            // deflate the file
            Deflater compresser = new Deflater();
            compresser.setLevel(level);

            LogUtils.d(TAG, "cache cachePath-" + cachePath);
            // The directory is created first because FileOutputStream throws FileNotFoundException
            // when the parent directory does not exist.
            FileUtils.createDirectory(cachePath);
            LogUtils.d(TAG, "cache fileName-" + fileName);

            String filePath = cachePath + fileName;
            LogUtils.d(TAG, "filePath:" + filePath);



            // output
            output = new FileOutputStream(filePath);
            // Opening the FileOutputStream truncates any existing file, so each write replaces the
            // previous entry completely.
            deflaterOutputStream = new DeflaterOutputStream(output, compresser);


            // write to file
            deflaterOutputStream.write(content.getBytes("UTF-8"));
            // finish() must run before the streams close so that the remaining compressed data and
            // the end-of-stream marker reach the file; read needs them to inflate the full
            // content.
            deflaterOutputStream.flush();
            deflaterOutputStream.finish();

            deflaterOutputStream.close();

            output.flush();
            output.close();

            LogUtils.d(TAG, "write time:" + (System.currentTimeMillis() - start));
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        } finally {
            // These repeat closes do nothing after a successful write; they release the file when
            // an exception cut the try block short.
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {

                }
            }
            if (deflaterOutputStream != null) {
                try {
                    deflaterOutputStream.close();
                } catch (IOException e) {

                }
            }
        }

    }

}
