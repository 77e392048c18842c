/*
 * Sends GET and POST calls through an HTTPService and reports each outcome to a
 * ServiceClientResponseListener. Both constructors set connect and read timeouts on one shared
 * requestConfig, and the update methods change that same object, so later calls pick up the new
 * values. The response callback parses the body as JSON and routes on error.code: zero goes to
 * onSuccess and other codes go to onBusinessError. Parse failures, non-success HTTP responses and
 * connection errors go to onFail with a numeric code.
 */
package com.garbelix.sdk.service.request.client;

import com.garbelix.sdk.service.network.http.HTTPException;
import com.garbelix.sdk.service.network.http.request.HTTPRequest;
import com.garbelix.sdk.service.network.http.request.HTTPRequestConfig;
import com.garbelix.sdk.service.network.http.request.HTTPRequestHeadersDelegate;
import com.garbelix.sdk.service.network.http.response.HTTPResponse;
import com.garbelix.sdk.service.request.api.GenericSingleLinkImpl;
import com.garbelix.sdk.service.request.api.HTTPService;
import com.garbelix.sdk.service.request.api.HTTPServiceCallback;
import com.garbelix.sdk.service.request.prefixe.ServiceCallDefaultCommonHeadsBuilder;
import com.garbelix.util.LogUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class SimpleServiceClient implements IServiceClient {

    public static final String TAG = "SimpleServiceClient";

    private static final int CONNECTION_TIMEOUT_DEFAULT = 15000;
    private static final int SO_TIMEOUT_DEFAULT = 15000;

    protected HTTPService apiGateway;

    /**
     * Every get and post from this client passes this same instance, so a timeout update applies
     * to all requests issued after it.
     */
    protected HTTPRequestConfig requestConfig = new HTTPRequestConfig();

    @Deprecated
    public SimpleServiceClient(String baseUrl, String appId, String appKey, String signkey) {
        // Builds its own gateway whose header builder signs with appKey, signkey and appId, passed
        // in a different order from this constructor's parameters.
        this.apiGateway = GenericSingleLinkImpl.create(baseUrl, new ServiceClientHeadersBuilder(baseUrl, new ServiceCallDefaultCommonHeadsBuilder(appKey, signkey, appId)));
        // The overridable timeout getters are read here, so a subclass that overrides them changes
        // the starting timeouts.
        requestConfig.setConnectTimeOut(this.connectTimeout());
        requestConfig.setReadTimeOut(this.readTimeout());
    }

    public SimpleServiceClient(HTTPService apiGateway) {
        this.apiGateway = apiGateway;
        requestConfig.setConnectTimeOut(this.connectTimeout());
        requestConfig.setReadTimeOut(this.readTimeout());
    }

    public int connectTimeout() {
        return CONNECTION_TIMEOUT_DEFAULT;
    }

    public int readTimeout() {
        return SO_TIMEOUT_DEFAULT;
    }

    private HTTPServiceCallback instantiatedResponseListener(final ServiceClientResponseListener listener) {
        HTTPServiceCallback callback = new HTTPServiceCallback() {
            @Override
            public void onResponse(HTTPRequest httpRequest, HTTPResponse httpResponse) {
                if (httpResponse.isSuccess()) {
                    try {
                        // The body must be a JSON object whose "error" object holds an int "code".
                        // If either is missing, a JSONException is thrown and leads to
                        // onFail(5001).
                        JSONObject jsonObject = new JSONObject(httpResponse.getBody().getString());
                        // {"error":{"code":0}} calls onSuccess, and {"error":{"code":12}} calls
                        // onBusinessError(12, json).
                        int errorCode = jsonObject.getJSONObject("error").getInt("code");
                        if (errorCode == 0) {
                            listener.onSuccess(jsonObject);
                        } else {
                            listener.onBusinessError(errorCode, jsonObject);
                        }
                    } catch (Exception e) {
                        // This catch also receives exceptions thrown by the listener's own
                        // onSuccess or onBusinessError, which then report onFail(5001) as well.
                        LogUtils.e(TAG, "", e);
                        listener.onFail(5001);
                    }

                } else {
                    listener.onFail(httpResponse.getCode());
                }
            }

            @Override
            public void onConnectionError(HTTPRequest httpRequest, HTTPException serviceException) {
                int code;
                // URL and method errors map to 3000, and request creation failures or thrown
                // exceptions map to 4000. Other errors keep their own code.
                switch (serviceException.getError()) {
                    case INVALID_REQUEST_URL:
                    case REQUEST_METHOD_UNSUPPORT:
                        code = 3000;
                        break;
                    case CREATE_REQUEST_FAIL:
                    case REQUEST_THROW_EXCEPTION_FAIL:
                    case REQUEST_THROW_RUNTIME_EXCEPTION_FAIL:
                        code = 4000;
                        break;
                    default:
                        code = serviceException.getError().getCode();
                        break;
                }
                listener.onFail(code);
            }
        };

        return callback;
    }

    @Override
    public void get(String path, final HashMap<String, String> param, final HTTPRequestHeadersDelegate requestHeadersDelegate, ServiceClientResponseListener listener) {
        // GET fills param into the slot that post leaves null, and post does the reverse, so the
        // same map is sent as query parameters here and as the body there.
        apiGateway.get(path, param, null, requestHeadersDelegate, requestConfig, instantiatedResponseListener(listener));
    }

    @Override
    public void post(String path, final HashMap<String, String> param, final HTTPRequestHeadersDelegate requestHeadersDelegate, ServiceClientResponseListener listener) {
        apiGateway.post(path, null, param, requestHeadersDelegate, requestConfig, instantiatedResponseListener(listener));
    }

    @Override
    public void updateConnectTimeout(int timeout) {
        requestConfig.setConnectTimeOut(timeout);
    }

    @Override
    public void updateReadTimeout(int timeout) {
        requestConfig.setReadTimeOut(timeout);
    }

}
