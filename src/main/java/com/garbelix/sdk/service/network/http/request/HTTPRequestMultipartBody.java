/*
 * Builds a multipart body from parts, each pairing raw header lines with a nested body, and writes
 * them between boundary lines. Build collects the parts and precomputes the exact byte count that
 * readBytes will emit, so length() is known before writing. Nested bodies receive the same write
 * listener.
 */
package com.garbelix.sdk.service.network.http.request;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Each part is written as "--boundary CRLF, its headers each followed
 * by CRLF, a blank CRLF, the body, CRLF", and the whole body ends with "--boundary--" CRLF.
 */
public class HTTPRequestMultipartBody extends HTTPRequestBody {

    private static final String TAG = "HTTPRequestMultipartBody";

    /**
     * Header strings are written verbatim with CRLF appended, so each should be a complete Name:
     * value line without its own line ending.
     */
    public static class MultipartPart {

        public HTTPRequestBody body;

        public List<String> headers = new ArrayList<String>();
    }

    private List<MultipartPart> parts = new ArrayList<MultipartPart>();

    private byte[] boundary;

    private static final String CRLF = "\r\n";

    private static final String DASHDASH = "--";

    private static final byte[] COLONSPACE = new byte[]{':', ' '};

    public HTTPRequestMultipartBody(byte[] boundary) {
        this.boundary = boundary;
    }

    /**
     * Set only by Build.build. A body made through the public constructor has no parts and reports
     * 0.
     */
    private int length = 0;

    @Override
    public long length() {

        return length;
    }

    @Override
    public void readBytes(OutputStream outputStream, HTTPRequestWriteListener writeListener) throws Exception {

        for (MultipartPart part : parts) {
            // String.getBytes uses the platform default charset here and in build's header count,
            // so the precomputed length matches what is written.
            outputStream.write(DASHDASH.getBytes());
            outputStream.write(boundary);
            outputStream.write(CRLF.getBytes());

            for (String header : part.headers) {
                outputStream.write(header.getBytes());

                outputStream.write(CRLF.getBytes());
            }
            outputStream.write(CRLF.getBytes());

            // write body
            part.body.readBytes(outputStream, writeListener);
            outputStream.write(CRLF.getBytes());
        }

        outputStream.write(DASHDASH.getBytes());
        outputStream.write(boundary);
        outputStream.write(DASHDASH.getBytes());
        outputStream.write(CRLF.getBytes());
    }

    public static class Build {

        private List<MultipartPart> parts = new ArrayList<MultipartPart>();

        byte[] boundary;

        public Build boundary(byte[] boundary) {
            this.boundary = boundary;
            return this;
        }

        /**
         * Null headers give a part with no header lines. The body must be non-null, since build
         * reads its length.
         */
        public Build appendBody(HTTPRequestBody body, List<String> headers) {
            MultipartPart part = new MultipartPart();
            part.body = body;
            if (headers != null) {
                part.headers.addAll(headers);
            }
            parts.add(part);
            return this;
        }

        public HTTPRequestMultipartBody build() {
            HTTPRequestMultipartBody body = new HTTPRequestMultipartBody(boundary);

            body.parts.addAll(parts);
            long length = 0;
            for (MultipartPart part : parts) {
                // Mirrors readBytes term by term. For boundary b and one part with header X: y and
                // a 3-byte body, the part is 5 + 6 + 2 + 3 + 2 = 18 bytes and the closing
                // --b--CRLF is 7, so length is 25.
                length += DASHDASH.length() + boundary.length + CRLF.length();
                for (String header : part.headers) {
                    length += header.getBytes().length + CRLF.length();
                }
                length += CRLF.length() + part.body.length() + CRLF.length();
            }
            // The sum is kept as a long and narrowed to int only here.
            body.length = (int) (length + DASHDASH.length() + boundary.length + DASHDASH.length() + CRLF.length());

            return body;
        }
    }
}
