/*
 * Adapts a DataListener to the legacy client's request listener, so the services in this package
 * read answers the same way. A request-layer exception goes to onFailed unchanged. A successful
 * general answer hands its data to onData.
 */
package com.garbelix.sdk.misc;

import com.garbelix.sdk.bean.GPCGeneralResponse;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.service.request.general.ILegacyServiceClient;
import com.garbelix.util.LogUtils;

import org.json.JSONException;

/**
 * The platform's general answer to a request of the legacy client, for the services of this
 * package: its data, or the request layer's exception (4000, 6000), 5001 for an unreadable answer
 * or 8000 over the server's code.
 */
final class GeneralAnswer {

    interface DataListener {
        /**
         * May throw JSONException while reading the data; answer catches it and reports 5001, the
         * same as for an unreadable answer.
         */
        void onData(String data) throws JSONException;

        void onFailed(GPCException exception);
    }

    private GeneralAnswer() {
    }

    /**
     * @param tag the service's log tag, for an unreadable answer
     */
    static ILegacyServiceClient.GeneralRequestListener answer(final String tag, final DataListener listener) {
        return new ILegacyServiceClient.GeneralRequestListener() {
            @Override
            public void onGeneralRequestFinished(GPCException exception, Integer statusCode, String result) {
                if (exception.isOccurred()) {
                    listener.onFailed(exception);
                    return;
                }
                try {
                    GPCGeneralResponse response = GPCGeneralResponse.generator(result);
                    if (response.isSuccess()) {
                        listener.onData(response.getData());
                    } else {
                        // A readable answer with a failing server code becomes 8000, with the
                        // server's exception as the underlying one.
                        listener.onFailed(GPCException.exception("8000").underlyingException(response.createException()));
                    }
                } catch (JSONException e) {
                    // Parsing and onData both sit in this try, so a JSONException from either ends
                    // here and is logged under the caller's tag.
                    LogUtils.e(tag, "", e);
                    listener.onFailed(GPCException.exception("5001"));
                }
            }
        };
    }
}
