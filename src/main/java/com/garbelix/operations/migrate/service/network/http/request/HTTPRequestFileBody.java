/*
 * Sends a file's bytes in reads of up to 8192 bytes. After each write it tells the listener the
 * running count against the file's length.
 */
package com.garbelix.operations.migrate.service.network.http.request;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A file sent as raw bytes, reporting each written block to the write listener.
 */
public class HTTPRequestFileBody extends HTTPRequestBody {

    private final File file;

    public HTTPRequestFileBody(File file) {
        this.file = file;
    }

    @Override
    public long length() {
        return file.length();
    }

    @Override
    public String getContentType() {
        return "application/octet-stream";
    }

    @Override
    public void readBytes(OutputStream outputStream, HTTPRequestWriteListener writeListener) throws Exception {
        // Taken before reading starts. Example: a 20000-byte file reports 8192, 16384, then 20000,
        // each against a total of 20000.
        long total = file.length();
        long written = 0;
        // try-with-resources closes the file even when a write throws; the output stream stays
        // open and belongs to the caller.
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at end of file, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                outputStream.write(buffer, 0, n);
                written += n;
                if (writeListener != null) {
                    writeListener.onWrite(written, total);
                }
            }
        }
    }
}
