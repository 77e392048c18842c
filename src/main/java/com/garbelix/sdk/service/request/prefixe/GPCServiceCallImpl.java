/*
 * Sends service requests through one HTTP service, trying the URL prefixes of the request one
 * after another. call() checks the request and hands it to a per-method starter. The starter sends
 * to the first prefix and wraps the finish listener in a fallback callback that holds the prefix
 * list, path, parameters and headers. Each transport outcome becomes a ServiceCallResponse holding
 * a raw code and a business code. The fallback then either drops the failed prefix and resends, or
 * records the prefix on the URL builder and reports to the finish listener.
 */
package com.garbelix.sdk.service.request.prefixe;

import android.content.Context;
import android.text.TextUtils;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.service.helper.prefixengine.LinkInfo;
import com.garbelix.sdk.service.network.http.HTTPException;
import com.garbelix.sdk.service.network.http.HTTPInterceptor;
import com.garbelix.sdk.service.network.http.request.HTTPRequest;
import com.garbelix.sdk.service.network.http.request.HTTPRequestConfig;
import com.garbelix.sdk.service.network.http.response.HTTPResponse;
import com.garbelix.sdk.service.request.GPCSignHeadersBuilder;
import com.garbelix.sdk.service.request.api.GenericSingleLinkImpl;
import com.garbelix.sdk.service.request.api.HTTPService;
import com.garbelix.sdk.service.request.api.HTTPServiceCallback;
import com.garbelix.sdk.service.request.cgi.GPCServiceRequest;
import com.garbelix.sdk.utils.common.GPCServiceURLBuilder;
import com.garbelix.util.UserAgentHelperKt;
import com.garbelix.util.backgroundcheck.GPCBaseApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通过 APIGateway 发送请求：按前缀列表依次尝试，请求错误为 900/901/902 时切换到下一个前缀重试，
 * 成功选中的前缀会记录到 GPCServiceURLBuilder 中。
 *
 * @hide
 */
@Deprecated
public class GPCServiceCallImpl implements IServiceCall {

    private final static String TAG = "GPCServiceCallImpl";

    /**
     * Only used when the fallback records the picked prefix on the URL builder.
     */
    private Context context;

    /**
     * Read each time headers are signed, not when the sign builder is created. So the value set at
     * the end of the constructor, or any later setCommonHeadsBuilder call, is what requests use.
     */
    private IServiceCallCommonHeadsBuilder commonHeadsBuilder;

    /**
     * Shared by all four methods; each call passes the full URL built from prefix plus path.
     */
    private HTTPService httpService;

    /**
     * Instantiates a new service call.
     *
     * @param context
     * @param appId
     * @param appSecret
     */
    public GPCServiceCallImpl(Context context, String appId, String appSecret) {
        this.context = context;
        // The sign builder dereferences commonHeadsBuilder only when headers are built, and that
        // field is assigned further down, so no headers may be built before the constructor
        // returns.
        this.httpService = GenericSingleLinkImpl.create("", new GPCSignHeadersBuilder() {
            @Override
            public Map<String, String> buildHeaders(String httpMethod,
                                                    Map<String, String> params) {
                // The incoming string is treated as a path: getResourceFromPath derives the
                // resource name from it before the heads builder combines that name with the
                // parameters.
                return commonHeadsBuilder.build(getResourceFromPath(httpMethod), params);
            }
        });
        this.addHTTPInterceptor();

        // Assigned after httpService exists; this works only because the sign builder above reads
        // the field at request time.
        commonHeadsBuilder = new ServiceCallDefaultCommonHeadsBuilder(appId, appSecret, "2.4");
    }

    /**
     * Removes every occurrence of "/client/", e.g. "/client/user/info" becomes "user/info". A null
     * or empty path, or one without that segment, yields the empty string.
     */
    private String getResourceFromPath(String path) {
        String TAG_SPLIT = "/client/";
        if (!TextUtils.isEmpty(path) && path.contains(TAG_SPLIT)) {
            return path.replace(TAG_SPLIT, "");
        }
        return "";
    }

    /**
     * GPCService请求公共的拦截设置
     */
    private void addHTTPInterceptor() {
        // Registered once per instance at priority 0. Only the request hook does work, adding
        // headers to every outgoing request; the response and exception hooks leave everything
        // unchanged.
        this.httpService.addHTTPInterceptor(new HTTPInterceptor() {
            @Override
            public void interceptRequest(HTTPRequest request) {
                // The User-Agent comes from the base application, not from this instance's context
                // field.
                String userAgent = UserAgentHelperKt.generateHttpUA(GPCBaseApplication.getBaseApplication());
                // User-Agent is skipped only when the generated value equals the empty string;
                // Charset is added every time.
                if (!"".equals(userAgent)) {
                    request.getHeaders().addHeader("User-Agent", userAgent);
                }
                request.getHeaders().addHeader("Charset", "UTF-8");
            }

            @Override
            public void interceptResponse(HTTPRequest request,
                                          HTTPRequest retryRequest, HTTPResponse response) {
            }

            @Override
            public void interceptException(HTTPRequest request,
                                           HTTPRequest retryRequest, HTTPException exception) {
            }

            @Override
            public int priority() {
                return 0;
            }
        });
    }


    /**
     * Call.
     *
     * @param serviceRequest the GPCServiceRequest
     */
    @Override
    public void call(final GPCServiceRequest serviceRequest) {
        // A null request, a missing URL builder, a null or empty prefix list, or a method outside
        // the four cases all lead to nothing being sent, and the finish listener is never called.
        if (serviceRequest != null && serviceRequest.getServiceURLBuilder() != null) {
            final GPCServiceRequest.RequestMethod method = serviceRequest.getMethod();
            final GPCServiceURLBuilder urlBuilder = serviceRequest.getServiceURLBuilder();
            final String path = urlBuilder.getPath();
            // This same list object is handed to the fallback callback, which removes failed
            // prefixes from it in place.
            final List<LinkInfo> prefixes = serviceRequest.getServiceURLBuilder().getPrefixes();
            final HashMap<String, String> parameters = serviceRequest.getParameters();
            final HashMap<String, String> headers = serviceRequest.getHeads();
            final GPCServiceRequest.GPCServiceRequestFinishListener finishListener = serviceRequest.getRequestFinishListener();

            if (prefixes != null && prefixes.size() > 0) {
                switch (method) {
                    case GET:
                        get(urlBuilder, path, prefixes, parameters, headers, serviceRequest.enableDoOutput(),
                                finishListener);
                        break;
                    case POST:
                        post(urlBuilder, path, prefixes, parameters, headers, finishListener);
                        break;
                    case PUT:
                        put(urlBuilder, path, prefixes, parameters, headers, finishListener);
                        break;
                    case PATCH:
                        // PATCH goes through the method named path, which sends a POST.
                        path(urlBuilder, path, prefixes, parameters, headers, finishListener);
                        break;
                    default:
                        break;
                }
            }
        }
    }


    /**
     * Sends to the head of the prefix list. GetFallbackCallback keeps everything needed to resend
     * to the next prefix if this one fails with a retryable code.
     */
    private void get(GPCServiceURLBuilder urlBuilder,
                     String path, List<LinkInfo> prefixes,
                     HashMap<String, String> parameters,
                     HashMap<String, String> headers,
                     boolean enableDoOutput,
                     GPCServiceRequest.GPCServiceRequestFinishListener finishListener) {
        get(prefixes.get(0).getPrefix(), path, parameters, headers, enableDoOutput,
                new GetFallbackCallback(prefixes, finishListener, urlBuilder, path, parameters, headers, enableDoOutput));
    }


    private void post(GPCServiceURLBuilder urlBuilder,
                      String path, List<LinkInfo> prefixes,
                      HashMap<String, String> parameters,
                      HashMap<String, String> headers,
                      GPCServiceRequest.GPCServiceRequestFinishListener finishListener) {

        // Same pattern as get: the first prefix now, and a fallback callback for the rest.
        post(prefixes.get(0).getPrefix(), path, parameters, headers,
                new PostFallbackCallback(prefixes, finishListener, urlBuilder, path, parameters, headers));
    }

    private void put(GPCServiceURLBuilder urlBuilder,
                     String path, List<LinkInfo> prefixes,
                     HashMap<String, String> parameters,
                     HashMap<String, String> headers,
                     GPCServiceRequest.GPCServiceRequestFinishListener finishListener) {
        // Same pattern as post; the request itself goes out as a POST.
        put(prefixes.get(0).getPrefix(), path, parameters, headers,
                new PutFallbackCallback(prefixes, finishListener, urlBuilder, path, parameters, headers));
    }

    private void path(GPCServiceURLBuilder urlBuilder,
                      String path, List<LinkInfo> prefixes,
                      HashMap<String, String> parameters,
                      HashMap<String, String> headers,
                      GPCServiceRequest.GPCServiceRequestFinishListener finishListener) {
        // Same pattern again; PATCH is sent as a POST.
        path(prefixes.get(0).getPrefix(), path, parameters, headers,
                new PatchFallbackCallback(prefixes, finishListener, urlBuilder, path, parameters, headers));
    }

    /**
     * Reset common attributes.
     *
     * @param commonHeadsBuilder IServiceCallCommonHeadsBuilder default ServiceCallDefaultCommonHeadsBuilder
     */
    public void setCommonHeadsBuilder(
            IServiceCallCommonHeadsBuilder commonHeadsBuilder) {
        // Because the sign builder reads this field at signing time, a replacement applies to
        // every request signed afterwards. That includes later prefix retries of requests already
        // started.
        this.commonHeadsBuilder = commonHeadsBuilder;
    }

    /**
     * HTTP GET
     *
     * @param basePrefix       请求前缀
     * @param url              请求路径
     * @param parameters       请求参数
     * @param headers          请求Header
     * @param enableDoOutput   未使用
     * @param responseListener 请求回调
     */
    final void get(String basePrefix, String url, HashMap<String, String> parameters,
                   HashMap<String, String> headers, boolean enableDoOutput,
                   ServiceCallResponseListener responseListener) {
        // The URL is plain concatenation, e.g. prefix "P" and path "/client/x" give "P/client/x".
        // enableDoOutput is not passed on, and the body argument is null.
        httpService.get(basePrefix + url, parameters, headers, null, commonHTTPRequestConfig(),
                getAPIGatewayCallback(responseListener));
    }

    /**
     * HTTP PATCH，以 POST 方式发送
     *
     * @param basePrefix       请求前缀
     * @param url              请求路径
     * @param parameters       请求参数
     * @param headers          请求Header
     * @param responseListener 请求回调
     */
    final void path(String basePrefix, String url, HashMap<String, String> parameters, HashMap<String, String> headers,
                    ServiceCallResponseListener responseListener) {
        // In this post signature headers come before parameters, and no body is sent; post and put
        // are built the same way.
        httpService.post(basePrefix + url,
                headers, parameters, null, commonHTTPRequestConfig(),
                getAPIGatewayCallback(responseListener));
    }

    /**
     * HTTP POST
     *
     * @param basePrefix       请求前缀
     * @param url              请求路径
     * @param parameters       请求参数
     * @param headers          请求Header
     * @param responseListener 请求回调
     */
    final void post(String basePrefix, String url, HashMap<String, String> parameters, HashMap<String, String> headers,
                    ServiceCallResponseListener responseListener) {
        httpService.post(basePrefix + url,
                headers, parameters, null, commonHTTPRequestConfig(),
                getAPIGatewayCallback(responseListener));
    }

    /**
     * HTTP PUT 请求，以 POST 方式发送
     *
     * @param basePrefix       请求前缀
     * @param url              请求路径
     * @param parameters       请求参数
     * @param headers          请求Header
     * @param responseListener 请求回调
     */
    final void put(String basePrefix, String url, HashMap<String, String> parameters, HashMap<String, String> headers,
                   ServiceCallResponseListener responseListener) {

        httpService.post(basePrefix + url,
                headers, parameters, null, commonHTTPRequestConfig(),
                getAPIGatewayCallback(responseListener));
    }


    /**
     * Turns both connection errors and HTTP replies into one ServiceCallResponse shape, so the
     * fallback logic handles both the same way.
     */
    private HTTPServiceCallback getAPIGatewayCallback(final ServiceCallResponseListener responseListener) {
        return new HTTPServiceCallback() {
            @Override
            public void onConnectionError(HTTPRequest request,
                                          HTTPException exception) {
                // Maps the transport error kind to a business code: creation and thrown-exception
                // failures give 4000, a bad URL or unsupported method gives 3000, and any other
                // kind reuses its own numeric code. The raw error code is kept as the first
                // ServiceCallError argument.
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

                String message = "";
                // The message stays empty when the exception carries no throwable.
                if (exception.getThrowable() != null) {
                    // 连接异常的信息记录 Error
                    message = exception.getThrowable().getMessage();
                }

                ServiceCallError error = new ServiceCallError(exception.getError()
                        .getCode(), errorCode, message);
                ServiceCallResponse response = new ServiceCallResponse(
                        request);
                response.error = error;
                // Connection failures reach the same listener as HTTP replies, so the fallback
                // decides on them in the same way.
                responseListener.onReponse(response);
            }

            @Override
            public void onResponse(HTTPRequest request, HTTPResponse response) {
                ServiceCallResponse serviceCallResponse = new ServiceCallResponse(
                        request);
                String data = null;

                // Defaults to business code 6000 with "fail". Only HTTP 200 replaces this with
                // code 0 and "success" and fills data from the body. Any other status, e.g. 404,
                // keeps 6000 and leaves data null.
                ServiceCallError error = new ServiceCallError(response.getCode(),
                        6000, "fail");
                if (response.getCode() == 200) {
                    error = new ServiceCallError(response.getCode(), 0, "success");
                    data = response.getBody().getString();
                    serviceCallResponse.data = data;
                    serviceCallResponse.error = error;
                } else {
                    serviceCallResponse.error = error;
                }
                responseListener.onReponse(serviceCallResponse);
            }
        };
    }

    /**
     * Built fresh for each request. Transport-level retry is off, so switching prefixes is the
     * only retry this class performs.
     */
    private HTTPRequestConfig commonHTTPRequestConfig() {
        HTTPRequestConfig.Builder configBuilder = new HTTPRequestConfig.Builder();
        configBuilder.shouldRetry(false);
        return configBuilder.build();
    }

    /**
     * Resends GETs to the current head of the shrinking prefix list. It passes itself as listener,
     * so every response re-enters the fallback logic.
     */
    private class GetFallbackCallback extends PrefixFallbackCallback {

        private String path;
        private HashMap parameters;
        private HashMap headers;
        private boolean enableDoOutput;

        public GetFallbackCallback(List<LinkInfo> prefixes, GPCServiceRequest.GPCServiceRequestFinishListener finishListener, GPCServiceURLBuilder urlBuilder,
                                   String path, HashMap parameters, HashMap headers, boolean enableDoOutput) {
            super(prefixes, finishListener, urlBuilder);
            this.path = path;
            this.parameters = parameters;
            this.headers = headers;
            this.enableDoOutput = enableDoOutput;
        }

        @Override
        public void sendRequest(List<LinkInfo> prefixes) {
            get(prefixes.get(0).getPrefix(), path, parameters, headers, enableDoOutput, GetFallbackCallback.this);
        }
    }

    /**
     * Resends POSTs the same way GetFallbackCallback resends GETs.
     */
    private class PostFallbackCallback extends PrefixFallbackCallback {

        private String path;
        private HashMap parameters;
        private HashMap headers;

        public PostFallbackCallback(List<LinkInfo> prefixes, GPCServiceRequest.GPCServiceRequestFinishListener finishListener, GPCServiceURLBuilder urlBuilder,
                                    String path, HashMap parameters, HashMap headers) {
            super(prefixes, finishListener, urlBuilder);
            this.path = path;
            this.parameters = parameters;
            this.headers = headers;
        }

        @Override
        public void sendRequest(List<LinkInfo> prefixes) {
            post(prefixes.get(0).getPrefix(), path, parameters, headers, PostFallbackCallback.this);
        }
    }

    /**
     * Resends through put, which sends a POST.
     */
    private class PutFallbackCallback extends PrefixFallbackCallback {

        private String path;
        private HashMap parameters;
        private HashMap headers;

        public PutFallbackCallback(List<LinkInfo> prefixes, GPCServiceRequest.GPCServiceRequestFinishListener finishListener, GPCServiceURLBuilder urlBuilder,
                                   String path, HashMap parameters, HashMap headers) {
            super(prefixes, finishListener, urlBuilder);
            this.path = path;
            this.parameters = parameters;
            this.headers = headers;
        }

        @Override
        public void sendRequest(List<LinkInfo> prefixes) {
            put(prefixes.get(0).getPrefix(), path, parameters, headers, PutFallbackCallback.this);
        }
    }

    /**
     * Resends through the method named path, which sends a POST.
     */
    private class PatchFallbackCallback extends PrefixFallbackCallback {
        private String path;
        private HashMap parameters;
        private HashMap headers;

        public PatchFallbackCallback(List<LinkInfo> prefixes, GPCServiceRequest.GPCServiceRequestFinishListener finishListener, GPCServiceURLBuilder urlBuilder,
                                     String path, HashMap parameters, HashMap headers) {
            super(prefixes, finishListener, urlBuilder);
            this.path = path;
            this.parameters = parameters;
            this.headers = headers;
        }

        @Override
        public void sendRequest(List<LinkInfo> prefixes) {
            path(prefixes.get(0).getPrefix(), path, parameters, headers, PatchFallbackCallback.this);
        }
    }

    /**
     * 请求失败（900/901/902）且还有其他前缀时，移除当前前缀并用下一个前缀重新发送请求。
     */
    public abstract class PrefixFallbackCallback implements ServiceCallResponseListener {
        /**
         * Shared with the caller. Entries are removed from the front as prefixes fail, so index 0
         * is always the prefix that was last tried.
         */
        public final List<LinkInfo> prefixes;
        public final GPCServiceRequest.GPCServiceRequestFinishListener finishListener;
        public final GPCServiceURLBuilder urlBuilder;

        public PrefixFallbackCallback(List<LinkInfo> prefixes, GPCServiceRequest.GPCServiceRequestFinishListener finishListener, GPCServiceURLBuilder urlBuilder) {
            this.prefixes = prefixes;
            this.finishListener = finishListener;
            this.urlBuilder = urlBuilder;
        }

        public abstract void sendRequest(List<LinkInfo> prefixes);

        @Override
        public void onReponse(ServiceCallResponse response) {
            // With more than one prefix left, a 900/901/902 drops the head and resends. Any other
            // outcome, success or not, makes the head the picked prefix and reports. Example: [A,
            // B, C]; A fails with 901, so A is removed and B is tried; B answers 200, so B is
            // picked and the listener gets business code "0".
            if (prefixes.size() > 1) {
                if (isNeedRetry(response)) {
                    prefixes.remove(0);
                    sendRequest(prefixes);
                } else {
                    urlBuilder.setPickPrefix(context, prefixes.get(0));

                    if (finishListener != null) {
                        finishListener.onFinished(
                                GPCException.exception(response.error.businessErrorCode + ""),
                                response.data, response.createExtra());
                    }
                }
            } else {
                // On the last prefix there is no further retry. It is picked unless it failed with
                // 900/901/902, and the listener is told in either case. Example: [C] failing with
                // 902 reports its business code without picking C.
                if (canSelectThisPrefixe(response)) {
                    urlBuilder.setPickPrefix(context, prefixes.get(0));
                }
                if (finishListener != null) {
                    finishListener.onFinished(
                            GPCException.exception(response.error.businessErrorCode + ""),
                            response.data, response.createExtra());
                }
            }

        }
    }

    /**
     * The exact negation of isNeedRetry: a prefix whose request error is 900/901/902 is not
     * recorded. Every other outcome, including errors with other codes, allows it to be recorded.
     */
    private boolean canSelectThisPrefixe(ServiceCallResponse response) {

        if (response.error.isOccurred()) {
            if (response.error.requestError == 900 || response.error.requestError == 901 || response.error.requestError == 902) {
                return false;
            }
        }
        return true;
    }

    /**
     * 请求错误为 900/901/902 时需要换前缀重试
     */
    private boolean isNeedRetry(ServiceCallResponse response) {
        // Only request codes 900, 901 and 902 cause a switch, and only when the error reports that
        // it occurred. The business code is never checked here.
        if (response.error.isOccurred()) {
            if (response.error.requestError == 900 || response.error.requestError == 901 || response.error.requestError == 902) {
                return true;
            }
        }
        return false;
    }

}
