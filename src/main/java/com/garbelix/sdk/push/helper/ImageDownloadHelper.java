/*
 * Downloads an image over HTTP into the app's external downloads directory and hands the saved
 * path to a listener, and decodes a saved file into a bitmap. The file name comes from the last
 * URL segment, so a URL maps to the same file on every call and a file already saved there is
 * reused without a request. downloadImage does its work inside an SDKTask runnable and calls the
 * listener from there. It reports success with the path and failure with a message.
 */
package com.garbelix.sdk.push.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.util.LogUtils;
import com.garbelix.util.SDKTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Image download helper
 */
public class ImageDownloadHelper {

    public static final String TAG = "ImageDownloadHelper";

    public interface OnDownloadListener {
        void onComplete(String path);
        void onError(String error);
    }

    /**
     * Get download path for image
     */
    public static String getDownloadPath(Context context, String url) {
        return buildDownloadPath(context, url);
    }

    /**
     * Build path to save downloaded image
     */
    public static String buildDownloadPath(Context context, String imageUrl) {
        String fileName = imageUrl.substring(imageUrl.lastIndexOf('/') + 1);
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        return dir + File.separator + fileName;
    }

    /**
     * Download image from URL
     */
    public static void downloadImage(Context context, String imageUrl, OnDownloadListener listener) {
        // The first runnable does the whole download and returns null. The second listener only
        // logs and never reaches the caller's listener.
        new SDKTask().excuteForTimeConsuming(new SDKTask.SDKTaskRunnable<Object>() {
            @Override
            public Object run() {
                String downloadPath = getDownloadPath(context, imageUrl);
                LogUtils.d(TAG, "downloadPath: " + downloadPath);

                File file = new File(downloadPath);
                // Any non-empty file at the path counts as a finished download; a copy cut short
                // by an error is deleted when the download fails.
                if (file.exists() && file.length() > 0) {
                    LogUtils.d(TAG, "Image already downloaded: " + downloadPath);
                    listener.onComplete(downloadPath);
                    return null;
                }

                HttpURLConnection connection = null;
                InputStream in = null;
                FileOutputStream out = null;

                try {
                    URL url = new URL(imageUrl);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    connection.connect();

                    // Any status other than 200 counts as a failure, including other 2xx codes. No
                    // file is created on this path, because the output stream is not opened yet.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        String msg = "Server returned HTTP " + connection.getResponseCode() + " "
                                + connection.getResponseMessage();
                        LogUtils.e(TAG, msg);
                        listener.onError(msg);
                        return null;
                    }

                    in = connection.getInputStream();
                    // Opening the stream creates the file or truncates it. From here on, a failure
                    // leaves a partial file, which the catch block deletes.
                    out = new FileOutputStream(file);

                    // Reads in 2 KB chunks and writes only the len bytes actually read, since the
                    // last chunk is usually shorter than the buffer.
                    byte[] buffer = new byte[2048];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    LogUtils.d(TAG, "Image downloaded: " + downloadPath);
                    listener.onComplete(downloadPath);
                } catch (Exception e) {
                    LogUtils.e(TAG, "Error downloading image", e);
                    // Deletes only when the output stream was opened. A failure before that, such
                    // as a bad URL or a connect timeout, leaves the path untouched.
                    if (out != null && !file.delete()) {
                        LogUtils.e(TAG, "Error deleting partial file: " + downloadPath);
                    }
                    listener.onError(e.getMessage());
                } finally {
                    // Each close has its own try, so a failing input close still lets the output
                    // close and the connection disconnect.
                    try {
                        if (in != null) in.close();
                    } catch (Exception e) {
                        LogUtils.e(TAG, "Error closing input stream", e);
                    }
                    try {
                        if (out != null) out.close();
                    } catch (Exception e) {
                        LogUtils.e(TAG, "Error closing output stream", e);
                    }
                    if (connection != null) connection.disconnect();
                }
                return null;
            }
        }, new SDKTask.SDKTaskResultListener<Object>() {
            @Override
            public void onResult(GPCException exception, Object result) {
                LogUtils.e(TAG, "Error downloading image: " + exception.getMessage());
            }
        });
    }

    /**
     * Decode bitmap from file path
     */
    public static Bitmap decodeBitmap(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // decodeFile returns null when the file is missing or is not a decodable image. Callers
        // treat that as a failed download.
        return BitmapFactory.decodeFile(path);
    }
}
