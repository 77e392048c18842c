/*
 * Implements the uploads by sending every request through one private post helper, which turns the
 * HTTP listener's four outcomes into a GPCException and the response's data object. Each public
 * method fills a map of form fields, takes its endpoint from APIHelperKt and maps the data to what
 * its callback expects: a URL, a create result or nothing. The caller drives a multipart upload.
 * create gives the upload id and key, uploadMutipartPart sends the stream in 5 MB parts and
 * collects the etags, and complete sends those back, while abort drops the upload.
 */
package com.garbelix.operations.service;

import com.garbelix.operations.helper.GeneralResponse;
import com.garbelix.operations.migrate.error.GPCException;
import com.garbelix.operations.service.bean.CreateMutipartUploadResult;
import com.garbelix.operations.service.bean.UploadOnePartResult;
import com.garbelix.operations.service.net.HTTPRequest;
import com.garbelix.operations.service.net.HTTPResponseForFileUploadListener;
import com.garbelix.operations.service.net.MultipartFormDataFile;
import com.garbelix.operations.utils.APIHelperKt;
import com.garbelix.operations.utils.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The storage service of the family's general domain. Every call is a multipart/form-data POST,
 * answered with a GeneralResponse; each call returns after its callback has run, so a given
 * stream has been read by then. Errors: "4000" transport, "5001" unreadable answer, "8000" server
 * error (over the server's own), "8001" unreadable file.
 */
public class StorageServiceAGImp implements IStorageService {

    private static final String TAG = "StorageServiceAGImp";

    /**
     * Size of each multipart part: 5 MB.
     */
    private static final int PART_SIZE = 5 * 1024 * 1024;

    /**
     * Internal result form of post: on success an empty GPCException with the parsed data object,
     * otherwise the error with null data.
     */
    private interface Answer {
        void onResult(GPCException exception, JSONObject data);
    }

    /**
     * Sends the fields plus a file part named "file" with the given name, type, stream and length;
     * calls without a file pass nulls and length 0. Progress goes to the given upload callback if
     * there is one, and the outcome goes to answer.
     */
    private void post(String url, Map<String, String> fields, String fileName, String contentType, InputStream stream,
                      long length, final IStorageService.OnUploadCallback progress, final Answer answer) {
        HTTPRequest.Companion.postMultipart(url, fields, "file", fileName, contentType, stream, length,
                new HTTPResponseForFileUploadListener() {
                    @Override
                    public void onFileException(String exception) {
                        LogUtils.e(TAG, "file read error: " + exception);
                        answer.onResult(GPCException.exception("8001"), null);
                    }

                    @Override
                    public void onFailure(Exception throwable) {
                        answer.onResult(GPCException.exception("4000"), null);
                    }

                    @Override
                    public void onResponse(String responseInfo) {
                        try {
                            // The data text of a successful answer must parse as a JSON object;
                            // any exception here, such as unparsable text, becomes 5001.
                            GeneralResponse response = GeneralResponse.generator(responseInfo);
                            if (!response.isSuccess()) {
                                // The server's own error stays attached as the underlying
                                // exception of the 8000 error.
                                answer.onResult(GPCException.exception("8000").underlyingException(response.createException()), null);
                                return;
                            }
                            answer.onResult(GPCException.noneException(), new JSONObject(response.getData()));
                        } catch (Exception e) {
                            LogUtils.e(TAG, "bad answer: " + responseInfo, e);
                            answer.onResult(GPCException.exception("5001"), null);
                        }
                    }

                    @Override
                    public void onProgress(float value) {
                        if (progress != null) {
                            progress.onProgress(value);
                        }
                    }
                });
    }

    @Override
    public void directUpload(MultipartFormDataFile file, String scene, InputStream stream, final OnUploadCallback callback) {
        Map<String, String> fields = new HashMap<>();
        fields.put("token", file.getUploadToken());
        // A null scene is sent as an empty field.
        fields.put("scene", scene == null ? "" : scene);
        post(APIHelperKt.uploadResource(), fields, file.getName(), file.getType(), stream, file.getSize(), callback,
                new Answer() {
                    @Override
                    public void onResult(GPCException exception, JSONObject data) {
                        // On failure the URL is the empty string; on success a missing url key
                        // also yields the empty string, since optString falls back to it.
                        callback.onResult(exception, data == null ? "" : data.optString("url"));
                    }
                });
    }

    @Override
    public void createMutipartUpload(String token, String name, String scene, final OnCreateMutipartUploadCallback callback) {
        Map<String, String> fields = new HashMap<>();
        fields.put("token", token);
        fields.put("name", name);
        fields.put("scene", scene == null ? "" : scene);
        // No file part: only the token, name and scene fields are sent, and no progress is
        // reported.
        post(APIHelperKt.multipartUploadCreateResource(), fields, null, null, null, 0, null, new Answer() {
            @Override
            public void onResult(GPCException exception, JSONObject data) {
                // The result is null on failure; a missing upload_id or key becomes an empty
                // string.
                callback.onResult(exception, data == null ? null
                        : new CreateMutipartUploadResult(data.optString("upload_id"), data.optString("key")));
            }
        });
    }

    /**
     * Reads the stream in parts of PART_SIZE and posts them in order; the first failure ends the
     * upload.
     */
    @Override
    public void uploadMutipartPart(String token, CreateMutipartUploadResult createResult, long sizeKB,
                                   MultipartFormDataFile file, InputStream stream, final OnUploadMutipartPartCallback callback) {
        final List<UploadOnePartResult> results = new ArrayList<>();
        // Total size in bytes, used for progress; at least 1, so a sizeKB of 0 cannot divide by
        // zero.
        final long total = Math.max(1, sizeKB * 1024);
        long sent = 0;
        // One 5 MB buffer is reused for every part. This depends on post returning only after the
        // part's stream was read, as the class comment states, so the next read cannot overwrite
        // bytes still being sent.
        byte[] buffer = new byte[PART_SIZE];
        // Parts are numbered from 1. The loop ends when a read returns no bytes, so an empty
        // stream reports success with an empty list and no progress.
        for (int partNumber = 1; ; partNumber++) {
            int length;
            try {
                length = readPart(stream, buffer);
            } catch (IOException e) {
                LogUtils.e(TAG, "read part", e);
                callback.onResult(GPCException.exception("8001"), null);
                return;
            }
            if (length <= 0) {
                break;
            }
            Map<String, String> fields = partFields(token, createResult);
            fields.put("part_number", String.valueOf(partNumber));
            // One-element array so that the anonymous Answer, which can capture only effectively
            // final locals, can hand the failure back; number copies partNumber for the same
            // reason.
            final GPCException[] failure = new GPCException[1];
            final int number = partNumber;
            post(APIHelperKt.multipartUploadUploadResource(), fields, file.getName(), file.getType(),
                    new ByteArrayInputStream(buffer, 0, length), length, null, new Answer() {
                        @Override
                        public void onResult(GPCException exception, JSONObject data) {
                            if (exception.isOccurred()) {
                                failure[0] = exception;
                            } else {
                                results.add(new UploadOnePartResult(number, data.optString("etag")));
                            }
                        }
                    });
            // Checked right after post, counting on the answer having run by then. Any failed part
            // ends the upload with that error, and the parts already sent are not reported.
            if (failure[0] != null) {
                callback.onResult(failure[0], null);
                return;
            }
            sent += length;
            // Example: sizeKB 12288 gives a total of 12582912 bytes, and parts of 5242880, 5242880
            // and 2097152 bytes give 41.67, 83.33 and 100. The cap at 100 covers a sizeKB smaller
            // than the real stream.
            callback.onProgress(Math.min(100f, sent * 100f / total));
        }
        callback.onResult(GPCException.noneException(), results);
    }

    /**
     * Fills the buffer completely unless the stream ends, since one read may return fewer bytes
     * than asked. So every part but the last is exactly PART_SIZE, and 0 means the stream was
     * already at its end.
     */
    private static int readPart(InputStream stream, byte[] buffer) throws IOException {
        int filled = 0;
        while (filled < buffer.length) {
            int n = stream.read(buffer, filled, buffer.length - filled);
            if (n < 0) {
                break;
            }
            filled += n;
        }
        return filled;
    }

    /**
     * The three fields that identify a multipart upload on the server, shared by part, complete
     * and abort; callers add their own fields to the returned map.
     */
    private static Map<String, String> partFields(String token, CreateMutipartUploadResult createResult) {
        Map<String, String> fields = new HashMap<>();
        fields.put("token", token);
        fields.put("upload_id", createResult.getUploadId());
        fields.put("key", createResult.getKey());
        return fields;
    }

    @Override
    public void completeMutipartPart(String token, CreateMutipartUploadResult createResult, List<UploadOnePartResult> parts,
                                     final OnUploadCallback callback) {
        Map<String, String> fields = partFields(token, createResult);
        // Serialized as a JSON array in one form field, such as [{"part_number":1,"etag":<etag of
        // part 1>}, ...], in the order of the list.
        JSONArray list = new JSONArray();
        try {
            for (UploadOnePartResult part : parts) {
                list.put(new JSONObject().put("part_number", part.getPartNumber()).put("etag", part.getEtag()));
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "parts", e);
        }
        fields.put("parts", list.toString());
        post(APIHelperKt.multipartUploadCompleteResource(), fields, null, null, null, 0, null, new Answer() {
            @Override
            public void onResult(GPCException exception, JSONObject data) {
                callback.onResult(exception, data == null ? "" : data.optString("url"));
            }
        });
    }

    @Override
    public void abortMutipartPart(String token, CreateMutipartUploadResult createResult, final OnAbortMutipartUploadCallback callback) {
        // Sends only the identifying fields; the callback gets just the error, since the answer's
        // data is not used.
        post(APIHelperKt.multipartUploadAbortResource(), partFields(token, createResult), null, null, null, 0, null,
                new Answer() {
                    @Override
                    public void onResult(GPCException exception, JSONObject data) {
                        callback.onResult(exception);
                    }
                });
    }
}
