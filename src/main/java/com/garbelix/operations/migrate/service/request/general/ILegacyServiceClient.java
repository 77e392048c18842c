/*
 * Declares the legacy upload entry point, which PUTs a local file and reports start, upload
 * progress and the outcome through FilePostListener. LegacyServiceClient implements it on top of
 * HTTPService.
 */
package com.garbelix.operations.migrate.service.request.general;

import com.garbelix.operations.migrate.error.GPCException;
import com.garbelix.operations.migrate.service.network.http.HTTPCall;
import com.garbelix.operations.migrate.service.network.http.response.HTTPResponse;

import java.util.HashMap;

/**
 * Requests by full URL or by path against a base URL.
 */
public interface ILegacyServiceClient {

    /**
     * Sends the file as the body of a PUT, with the params as query.
     */
    HTTPCall putFile(String url, String filePath, HashMap<String, String> params, DefaultRequestHeaders headers,
                     FilePostListener listener);

    /**
     * LegacyServiceClient calls onStart before sending, onProgress while the body is written, then
     * exactly one of the three outcome methods.
     */
    interface FilePostListener {

        void onStart();

        /**
         * current and total are the byte counts the write listener reports.
         */
        void onProgress(long current, long total);

        /**
         * Called only for a response that reports success; other statuses go to
         * onRemoteServiceFailure.
         */
        void onSuccess(HTTPResponse response);

        /**
         * Code "4000" over the transport error's code.
         */
        void onConnectionError(GPCException exception);

        /**
         * Code "6000" over the HTTP status of an unsuccessful response.
         */
        void onRemoteServiceFailure(GPCException exception, HTTPResponse response);
    }
}
