/*
 * Sends CGI-style GET and POST requests through a legacy service client, which each instance
 * creates from the factory. It checks and parses every response before calling the listener. Each
 * response is expected to be JSON text followed by a 32-character digest, which is cut off and
 * never checked. Failures are passed on as GPCException codes: the transport's own exception,
 * "6000" for a non-200 status, "5000" or "5001" for a missing, short or unparsable body. The
 * general parser hands back the whole JSON object, while the other parser unwraps the "result"
 * member, optionally its "0" child. The short overloads use 15000 ms for both timeouts.
 */
package com.garbelix.sdk.service.request.cgi;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.service.network.http.request.HTTPRequestHeadersDelegate;
import com.garbelix.sdk.service.request.general.ILegacyServiceClient;
import com.garbelix.sdk.utils.factory.Factory;
import com.garbelix.util.LogUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CGIService implements ICGIService {
    public static final String TAG = "CGIService";
    /**
     * Created once per CGIService instance when the object is constructed, and shared by all of
     * its requests.
     */
    private ILegacyServiceClient service = Factory.serviceFactory().createService();

    /**
     * Wraps getJSONObject so that a missing key, a non-object value or any other exception gives
     * null instead of throwing. Callers must be ready for a null object.
     */
    private JSONObject getJSONObject(String name, JSONObject jsonObject) {
        JSONObject result = null;
        try {
            result = jsonObject.getJSONObject(name);
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }

        return result;
    }

    private void parseCGIGeneralResponse(GPCException exception, Integer statusCode, String response,
                                         CGIRequestListener callback) {

        GPCException e;
        // The exception must not be null: a transport failure is forwarded unchanged with no JSON.
        if (exception.isOccurred()) {
            callback.onCGIRequestFinished(exception, null, response);
            return;
        }

        // Unboxing the Integer means statusCode must be non-null whenever no exception occurred,
        // or this line throws.
        int statusCo = statusCode;
        if (statusCo != 200) {
            LogUtils.e(TAG, "The response status code is " + statusCode + "but not HttpStatus.SC_OK");
            e = GPCException.exception("6000");
            callback.onCGIRequestFinished(e, null, response);
            return;
        }

        if (response == null) {
            LogUtils.e(TAG, "Can not read response content");
            e = GPCException.exception("5001");
            callback.onCGIRequestFinished(e, null, response);
            return;
        }

        // the response ends with a 32-character digest
        if (response.length() < 32) {
            LogUtils.e(TAG, "The length of response content is invalid. Actual length is: " + response.length());
            e = GPCException.exception("5001");
            callback.onCGIRequestFinished(e, null, response);
            return;
        }

        // Drops the trailing 32 characters: a 40-character response leaves its first 8 characters
        // to be parsed as JSON.
        String result = response.substring(0, response.length() - 32);

        LogUtils.i(TAG, "CGIGeneralPostRequest result:" + result);

        try {
            JSONObject json = new JSONObject(result);
            e = GPCException.noneException();
            // Success passes the whole parsed object together with the unstripped response, digest
            // included.
            callback.onCGIRequestFinished(e, json, response);
        } catch (JSONException e1) {
            LogUtils.e(TAG, "", e1);
            e = GPCException.exception("5001");
            callback.onCGIRequestFinished(e, null, response);
        }
    }

    private void parseCGIResponse(final GPCException exception, final Integer statusCode, final String response,
                                  final boolean isUnFlatData, final CGIRequestListener callback) {
        GPCException e;
        if (exception.isOccurred()) {
            LogUtils.e("CGIPostRequest", "CGIPostRequest failed responseString:" + response);
            callback.onCGIRequestFinished(exception, null, response);
            return;
        }

        int statusCo = statusCode;
        if (statusCo != 200) {
            LogUtils.e(TAG, "The response status code is " + statusCode + "but not HttpStatus.SC_OK");
            e = GPCException.exception("6000");
            callback.onCGIRequestFinished(e, null, response);
            return;
        }

        if (response == null) {
            LogUtils.e(TAG, "Can not read response content");
            // Unlike the general parser, a missing body here reports "5000" rather than "5001".
            e = GPCException.exception("5000");
            callback.onCGIRequestFinished(e, null, response);
            return;
        }

        // the response ends with a 32-character digest
        if (response.length() < 32) {
            LogUtils.e(TAG, "The length of response content is invalid. Actual length is: " + response.length());
            e = GPCException.exception("5001");
            callback.onCGIRequestFinished(e, null, response);
            return;
        }

        String result = response.substring(0, response.length() - 32);

        LogUtils.i(TAG, "result:" + result);

        try {
            JSONObject json = new JSONObject(result);
            // When isUnFlatData is true the listener gets the "result" object itself. Otherwise it
            // gets the "0" object inside "result". Either may be null if the key is absent, and
            // the error is still the none exception.
            if (isUnFlatData) {
                e = GPCException.noneException();
                // Success here passes the stripped text as the raw string, while every error path
                // passes the full response.
                callback.onCGIRequestFinished(e, getJSONObject("result", json), result);
            } else {
                JSONObject result2 = getJSONObject("result", json);
                JSONObject param = null;
                if (result2 != null) {
                    param = getJSONObject("0", result2);
                }
                e = GPCException.noneException();
                callback.onCGIRequestFinished(e, param, result);
            }
        } catch (JSONException e1) {
            LogUtils.e(TAG, "", e1);
            e = GPCException.exception("5001");
            callback.onCGIRequestFinished(e, null, response);
        }
    }

    public void get(final String uri, final HashMap<String, String> parameters, final int connectTimeoutMillis, final int readTimeoutMillis, final boolean isUnFlatData,
                    final HTTPRequestHeadersDelegate requestHeadersDelegate, final CGIRequestListener callback) {
        this.service.getRequest(uri, parameters, connectTimeoutMillis, readTimeoutMillis, requestHeadersDelegate, new ILegacyServiceClient.GeneralRequestListener() {
            @Override
            public void onGeneralRequestFinished(GPCException exception, Integer statusCode, String response) {
                CGIService.this.parseCGIResponse(exception, statusCode, response, isUnFlatData, callback);
            }
        });
    }

    @Override
    public void getWithUnflatStruct(final String uri, final HashMap<String, String> parameters, final int connectTimeoutMillis, final int readTimeoutMillis,
                    final HTTPRequestHeadersDelegate requestHeadersDelegate, final CGIRequestListener callback) {
        // Passes isUnFlatData false, so the listener receives the "0" object nested in "result".
        this.get(uri, parameters, connectTimeoutMillis, readTimeoutMillis, false, requestHeadersDelegate, callback);
    }

    public void post(final String uri, final HashMap<String, String> parameters, final int connectTimeoutMillis, final int readTimeoutMillis, final boolean isUnFlatData,
                    final HTTPRequestHeadersDelegate requestHeadersDelegate, final CGIRequestListener callback) {
        this.service.postRequest(uri, parameters, connectTimeoutMillis, readTimeoutMillis, requestHeadersDelegate, new ILegacyServiceClient.GeneralRequestListener() {
            @Override
            public void onGeneralRequestFinished(GPCException exception, Integer statusCode, String response) {
                CGIService.this.parseCGIResponse(exception, statusCode, response, isUnFlatData, callback);
            }
        });
    }

    @Override
    public void postWithFlatStruct(final String uri, final HashMap<String, String> parameters, final int connectTimeoutMillis, final int readTimeoutMillis,
                    final HTTPRequestHeadersDelegate requestHeadersDelegate, final CGIRequestListener callback) {
        // Passes isUnFlatData true, so the listener receives the "result" object without
        // unwrapping "0".
        this.post(uri, parameters, connectTimeoutMillis, readTimeoutMillis, true, requestHeadersDelegate, callback);
    }

    @Override
    public void get(String uri, HashMap<String, String> parameters, final CGIRequestListener callback) {
        // Resolves to the six-argument get with a null headers delegate, so the general parser
        // returns the whole JSON object.
        this.get(uri, parameters, 15000, 15000, null, callback);
    }

    @Override
    public void post(String uri, HashMap<String, String> parameters, final CGIRequestListener callback) {
        this.post(uri, parameters, 15000, 15000, null, callback);
    }

    @Override
    public void get(String uri, HashMap<String, String> parameters, final HTTPRequestHeadersDelegate requestHeadersDelegate, final CGIRequestListener callback) {
        this.get(uri, parameters, 15000, 15000, requestHeadersDelegate, callback);
    }

    @Override
    public void post(String uri, HashMap<String, String> parameters, final HTTPRequestHeadersDelegate requestHeadersDelegate, final CGIRequestListener callback) {
        this.post(uri, parameters, 15000, 15000, requestHeadersDelegate, callback);
    }

    @Override
    public void get(String uri, HashMap<String, String> parameters, int timeout, int readtimeout,
                    final HTTPRequestHeadersDelegate requestHeadersDelegate, final CGIRequestListener callback) {
        // Uses the general parser, so no "result" unwrapping happens for this overload or for the
        // shorter overloads that call it.
        this.service.getRequest(uri, parameters, timeout, readtimeout, requestHeadersDelegate, new ILegacyServiceClient.GeneralRequestListener() {
            @Override
            public void onGeneralRequestFinished(GPCException exception, Integer statusCode, String response) {
                CGIService.this.parseCGIGeneralResponse(exception, statusCode, response, callback);
            }
        });
    }

    @Override
    public void post(String uri, HashMap<String, String> parameters, int timeout, int readtimeout,
                     final HTTPRequestHeadersDelegate requestHeadersDelegate, final CGIRequestListener callback) {
        // The POST counterpart of the six-argument get; the legacy client decides how the
        // parameters are sent, and the response goes through the same general parsing.
        this.service.postRequest(uri, parameters, timeout, readtimeout, requestHeadersDelegate, new ILegacyServiceClient.GeneralRequestListener() {
            @Override
            public void onGeneralRequestFinished(GPCException exception, Integer statusCode, String response) {
                CGIService.this.parseCGIGeneralResponse(exception, statusCode, response, callback);
            }
        });
    }
}
