/*
 * Sends service requests through an HTTP service supplied by the caller, with no prefix fallback.
 * call() reads the method, path, parameters, headers and body from the request. GET goes through
 * get; POST, PUT and PATCH all go through post. Transport results become a ServiceCallResponse
 * with a raw code and a business code, which are then turned into a GPCException chain for the
 * finish listener.
 */
package com.garbelix.sdk.service.request.prefixe;

import android.text.TextUtils;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.service.network.http.HTTPException;
import com.garbelix.sdk.service.network.http.request.HTTPRequest;
import com.garbelix.sdk.service.network.http.request.HTTPRequestStringBody;
import com.garbelix.sdk.service.network.http.response.HTTPResponse;
import com.garbelix.sdk.service.request.api.HTTPService;
import com.garbelix.sdk.service.request.api.HTTPServiceCallback;
import com.garbelix.sdk.service.request.cgi.GPCServiceRequest;

import java.util.HashMap;

/**
 * 通过传入的 APIGateway（HTTPService）发送请求；PUT、PATCH 与 POST 一样以 POST 方式发送。
 *
 * @hide
 */
public class ServiceCallAGImpl implements IServiceCall {

    /**
     * Supplied by the caller and used for every request; this class adds no interceptors or
     * signing of its own.
     */
    private HTTPService apiGateway;

    public ServiceCallAGImpl(HTTPService apiGateway) {
        this.apiGateway = apiGateway;
    }

    /**
     * Call.
     *
     * @param serviceRequest the GPCServiceRequest
     */
    @Override
    public void call(final GPCServiceRequest serviceRequest) {
        // A null request is ignored and no callback fires. Methods outside the four cases also
        // send nothing.
        if (serviceRequest == null) {
            return;
        }
        final GPCServiceRequest.RequestMethod method = serviceRequest.getMethod();
        final String path = serviceRequest.getPath();
        final HashMap<String, String> parameters = serviceRequest.getParameters();
        final HashMap<String, String> headers = serviceRequest.getHeads();

        final GPCServiceRequest.GPCServiceRequestFinishListener finishListener = serviceRequest.getRequestFinishListener();

        switch (method) {
            case GET:
                get(path, parameters, headers, getResponseListener(finishListener));
                break;
            case POST:
                post(path, parameters, serviceRequest.getBody(), headers, getResponseListener(finishListener));
                break;
            // PUT and PATCH are sent exactly like POST, including the request body.
            case PUT:
                post(path, parameters, serviceRequest.getBody(), headers, getResponseListener(finishListener));
                break;
            case PATCH:
                post(path, parameters, serviceRequest.getBody(), headers, getResponseListener(finishListener));
                break;
            default:
                break;
        }
    }

    /**
     * Without a finish listener the response is dropped. Otherwise the business code becomes the
     * primary exception and requestError becomes its underlying exception; each code is passed to
     * GPCException.exception as a decimal string.
     */
    private ServiceCallResponseListener getResponseListener(final GPCServiceRequest.GPCServiceRequestFinishListener finishListener) {
        return new ServiceCallResponseListener() {
            @Override
            public void onReponse(ServiceCallResponse response) {
                if (finishListener != null) {
                    GPCException primaryException = GPCException.exception(
                            response.error.businessErrorCode + "");

                    GPCException underlyingException = GPCException.exception(
                            response.error.requestError + "");
                    primaryException.underlyingException(underlyingException);

                    finishListener.onFinished(
                            primaryException,
                            response.data, response.createExtra());
                }
            }
        };
    }

    /**
     * HTTP GET
     *
     * @param url              请求URL
     * @param parameters       请求参数
     * @param headers          请求Header
     * @param responseListener 请求回调
     */
    private void get(String url, HashMap<String, String> parameters,
                     HashMap<String, String> headers, ServiceCallResponseListener responseListener) {
        // Passes null for both body and request config. Unlike GPCServiceCallImpl, it does not
        // turn transport retry off here.
        apiGateway.get(url, parameters, headers, null, null, getHTTPServiceCallback(responseListener));
    }

    /**
     * HTTP POST
     *
     * @param url                 请求URL
     * @param parameters          请求参数
     * @param form                请求Body
     * @param headers             请求Header
     * @param serviceCallCallback 请求回调
     */
    private void post(String url, HashMap<String, String> parameters,
                      HashMap<String, String> form, HashMap<String, String> headers, ServiceCallResponseListener serviceCallCallback) {
        // A null form still produces a body, built from the empty string, so post always hands the
        // service a body object.
        HTTPRequestStringBody httpRequestBody;
        if (form != null) {
            httpRequestBody = new HTTPRequestStringBody(form);
        } else {
            httpRequestBody = new HTTPRequestStringBody("");
        }

        apiGateway.post(url,
                headers, parameters, httpRequestBody,
                null, null, getHTTPServiceCallback(serviceCallCallback));
    }


    private HTTPServiceCallback getHTTPServiceCallback(final ServiceCallResponseListener serviceCallCallback) {
        return new HTTPServiceCallback() {
            @Override
            public void onConnectionError(HTTPRequest request,
                                          HTTPException exception) {
                // Same mapping as GPCServiceCallImpl: creation or thrown-exception failures give
                // 4000, a bad URL or unsupported method gives 3000, and any other kind keeps its
                // own code.
                int errorCode = 4000;
                switch (exception.getError()) {
                    case CREATE_REQUEST_FAIL:
                    case REQUEST_THROW_EXCEPTION_FAIL:
                    case REQUEST_THROW_RUNTIME_EXCEPTION_FAIL:
                        errorCode = 4000;
                        break;


                    case INVALID_REQUEST_URL:
                        // 请求URL不存在
                    case REQUEST_METHOD_UNSUPPORT:
                        // 请求方法不允许
                        errorCode = 3000;
                        break;
                    default:
                        errorCode = exception.getError().getCode();
                        break;
                }

                // The message is empty unless the exception carries a throwable.
                String message = "";
                if (exception.getThrowable() != null) {
                    // 连接异常的信息记录 Error
                    message = exception.getThrowable().getMessage();
                }

                ServiceCallError error = new ServiceCallError(exception.getError()
                        .getCode(), errorCode, message);
                ServiceCallResponse response = new ServiceCallResponse(
                        request);
                response.error = error;
                serviceCallCallback.onReponse(response);
            }

            @Override
            public void onResponse(HTTPRequest request, HTTPResponse response) {
                ServiceCallResponse httpResponse = new ServiceCallResponse(
                        request);
                String data = null;

                // HTTP 200 sets code 0 and reads the body directly. Any other status keeps 6000
                // but still passes the body as data when it exists and is non-empty, so the
                // listener can read a server error payload.
                ServiceCallError error = new ServiceCallError(response.getCode(),
                        6000, "fail");
                if (response.getCode() == 200) {
                    error = new ServiceCallError(response.getCode(), 0, "success");
                    data = response.getBody().getString();
                    httpResponse.data = data;
                    httpResponse.error = error;
                } else {
                    if (response.getBody() != null && !TextUtils.isEmpty(response.getBody().getString())) {
                        data = response.getBody().getString();
                        httpResponse.data = data;
                    }

                    httpResponse.error = error;
                }

                serviceCallCallback.onReponse(httpResponse);
            }
        };
    }

}
