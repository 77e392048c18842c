/*
 * Streams a file into the request output in 1024-byte chunks, telling the listener when it starts
 * and after each chunk. Exceptions thrown by the listener are logged and do not stop the upload.
 * The file stream is closed here, while the output stream is left to the caller.
 */
package com.garbelix.sdk.service.network.http.request;

import com.garbelix.util.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class HTTPRequestFileBody extends HTTPRequestBody {

    private static final String TAG = "HTTPRequestFileBody";

    private File content;

    private int length = 0;

    public HTTPRequestFileBody(File content) {
        this.content = content;
        // The size is read once, at construction, and narrowed to int; sizes above
        // Integer.MAX_VALUE do not fit.
        this.length = (int) content.length();
    }

    public HTTPRequestFileBody(HTTPRequestFileBody requestBody) {
        this.content = requestBody.content;
        this.length = requestBody.length;
    }

    @Override
    public long length() {
        return length;
    }

    @Override
    public void readBytes(OutputStream outputStream, HTTPRequestWriteListener writeListener) throws Exception {
        InputStream inputStream = null;
        try {
            if (writeListener != null) {
                try{
                    writeListener.onStart();
                }catch (Exception e){
                    LogUtils.e(TAG, "", e);
                }
            }
            // Read again at write time, so the progress total follows the file's current size even
            // if length() holds an older value.
            final long totalBytesExpectedToWrite = content.length();
            inputStream = new FileInputStream(content);
            byte[] buff = new byte[1024];
            long total_bytes_read = 0;
            while (true) {
                // read returns -1 at end of file. Shorter reads are handled because only len bytes
                // are written.
                int len = inputStream.read(buff);
                if (len == -1) {
                    break;
                }
                outputStream.write(buff, 0, len);
                total_bytes_read += len;

                if (writeListener != null) {
                    try{
                        // Reports the running total. For example, a 2500-byte file read in full
                        // chunks gives 1024, 2048 and 2500, each out of 2500.
                        writeListener.onProgress(total_bytes_read, totalBytesExpectedToWrite);
                    }catch (Exception e){
                        LogUtils.e(TAG, "", e);
                    }
                }
            }
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                LogUtils.e(TAG, "", e);
            }
        }
    }
}
