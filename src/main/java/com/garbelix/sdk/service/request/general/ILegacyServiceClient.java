package com.garbelix.sdk.service.request.general;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.service.network.http.HTTPCall;
import com.garbelix.sdk.service.network.http.HTTPInterceptor;
import com.garbelix.sdk.service.network.http.HTTPRetryStrategy;
import com.garbelix.sdk.service.network.http.request.HTTPRequestHeadersDelegate;
import com.garbelix.sdk.service.network.http.response.HTTPResponse;
import com.garbelix.sdk.service.network.http.response.HTTPResponseLowerCaseHeaders;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Older callback-based HTTP client. Most calls return an HTTPCall, and results go to the listener
 * passed in.
 */
public interface ILegacyServiceClient {

    /**
     * 连接超时时间
     */
    int CONNECTION_TIMEOUT_DELAY = 15000;

    /**
     * Socket连接超时时间
     */
    int SO_TIMEOUT_DELAY = 15000;

    /**
     * 通用网络请求回调
     */
    public interface GeneralRequestListener {
        /**
         * 网络请求回调
         *
         * @param exception 异常
         * @param statuCode 返回码
         * @param result 请求返回结果
         */
        void onGeneralRequestFinished(GPCException exception, Integer statuCode, String result);
    }

    /**
     * 带有缓存的网络请求回调
     */
    public interface GeneralCacheRequestListener {
        /**
         * 网络请求回调
         *
         * @param exception 异常
         * @param statuCode 返回码
         * @param cachedResult 缓存中的请求结果
         * @param result 请求返回结果
         */
        void onGeneralRequestFinished(GPCException exception, Integer statuCode, String cachedResult, String result);
    }

    /**
     * 文件上传网络请求回调
     */
    public static interface FilePostListener extends RequsetListener {
        /**
         * 返回上传进度
         *
         * @param uploadedBytes 已上传的文件大小
         * @param totalBytes 文件总大小
         */
        void onProgress(long uploadedBytes, long totalBytes);

        /**
         * 返回开始上传
         */
        void onStart();
    }

    /**
     * 网络请求回调
     */
    public static interface RequsetListener {
        /**
         * 服务器异常回调
         *
         * @param exception 服务器异常
         */
        void onConnectionError(GPCException exception);

        /**
         * 请求是否成功回调
         *
         * @param httpResponse 服务器返回结果
         */
        void onSuccess(HTTPResponse httpResponse);

        /**
         * 远程服务错误回调
         *
         * @param exception 服务器异常
         * @param httpResponse 服务器返回结果
         */
        void onRemoteServiceFailure(GPCException exception, HTTPResponse httpResponse);

    }

    /**
     * 带有ETag的网络请求回调
     */
    public interface GetRequestWithETagListener {
        /**
         * 网络请求回调
         *
         * @param exception 异常
         * @param cached 是否有缓存
         * @param ETag 返回的 ETag header
         * @param resultStr 请求结果
         */
        void onFinished(GPCException exception, boolean cached, String ETag, String resultStr);
    }

    /**
     * Header回调的请求
     */
    public static interface HeadersRequestListener {
        /**
         * Header names in the result are lower-cased, so compare them in lower case.
         */
        void onHeadersRequestFinished(GPCException exec, HTTPResponseLowerCaseHeaders headers, String body);
    }

    /**
     * Called once the download finishes; retrieved is the local file and exec carries any error.
     */
    public interface DownloadRequestListener {
        void onDownloadRequestFinished(GPCException exec, String uri, File retrieved);
    }

    /**
     * Post 请求
     */
    public interface PostRequestListener {
        /**
         * Gets the raw response along with any exception from the post.
         */
        void onFinished(GPCException exec, HTTPResponse httpResponse);
    }

    /**
     * 添加 HTTP 拦截器
     */
    public void addHTTPInterceptor(HTTPInterceptor interceptor);

    /**
     * 发起一个get请求
     *
     * @param uri 不带http或者https的地址
     * @param params get请求参数
     * @param connectionTimeOut 连接超时时间，单位ms
     * @param soTimeOut 请求超时时间，单位ms
     * @param httpRetryStrategy 重试策略
     * @param requestHeadersDelegate headers加签
     * @param listener 结果回调
     */
    public HTTPCall getRequest(String uri, HashMap<String, String> params, int connectionTimeOut, int soTimeOut,
                               HTTPRetryStrategy httpRetryStrategy, HTTPRequestHeadersDelegate requestHeadersDelegate, GeneralRequestListener listener);

    /**
     * 发起一个get请求
     *
     * @param uri 不带http或者https的地址
     * @param params get请求参数
     * @param connectionTimeOut 连接超时时间，单位ms
     * @param soTimeOut 请求超时时间，单位ms
     * @param requestHeadersDelegate headers加签
     * @param listener 结果回调
     */
    public HTTPCall getRequest(String uri, HashMap<String, String> params, int connectionTimeOut, int soTimeOut,
                               HTTPRequestHeadersDelegate requestHeadersDelegate, GeneralRequestListener listener);

    /**
     * 发起一个get请求
     *
     * @param uri 不带http或者https的地址
     * @param params get请求参数
     * @param connectionTimeOut 连接超时时间，单位ms
     * @param soTimeOut 请求超时时间，单位ms
     * @param retryable 是否允许重试
     * @param requestHeadersDelegate headers加签
     * @param listener 结果回调
     */
    public HTTPCall getRequest(String uri, HashMap<String, String> params, int connectionTimeOut, int soTimeOut,
                               boolean retryable, HTTPRequestHeadersDelegate requestHeadersDelegate, GeneralRequestListener listener);

    /**
     * 发起一个get请求
     *
     * @param uri 不带http或者https的地址
     * @param params get请求参数
     * @param requestHeadersDelegate headers加签
     * @param listener 结果回调
     */
    public HTTPCall getRequest(String uri, HashMap<String, String> params,
                               HTTPRequestHeadersDelegate requestHeadersDelegate, GeneralRequestListener listener);

    /**
     * 发起一个带有本地缓存的get请求
     *
     * @param uri 不带http或者https的地址
     * @param params get请求参数
     * @param connectionTimeOut 连接超时时间，单位ms
     * @param soTimeOut 请求超时时间，单位ms
     * @param httpRetryStrategy 重试策略
     * @param requestHeadersDelegate headers加签
     * @param listener 结果回调
     */
    public void getRequestWithCache(String uri, HashMap<String, String> params, int connectionTimeOut, int soTimeOut,
                                    HTTPRetryStrategy httpRetryStrategy, HTTPRequestHeadersDelegate requestHeadersDelegate, GeneralCacheRequestListener listener);

    /**
     * 用于下载文件
     *
     * @param uri 不带http或者https的地址
     * @param params Request请求参数
     * @param fileName 下载文件名称
     * @param filePath 下载文件本地路径
     * @param requestHeadersDelegate headers加签.
     * @param listener 回调
     */
    public HTTPCall downloadFileRequest(final String uri, final HashMap<String, String> params, final String fileName, final String filePath,
                                        final HTTPRequestHeadersDelegate requestHeadersDelegate, final DownloadRequestListener listener);

    /**
     * 获取 Reponse Headers
     *
     * @param uri 不带http或者https的地址
     * @param params Request请求参数
     * @param connectionTimeOut 连接超时时间，单位ms
     * @param requestHeadersDelegate headers加签
     * @param listener 回调
     */
    public HTTPCall getRequestWithourRetry(final String uri, final HashMap<String, String> params, final int connectionTimeOut, final HTTPRequestHeadersDelegate requestHeadersDelegate, final HeadersRequestListener listener);

    /**
     * Fetches response headers, retrying up to maxRetry times.
     */
    public HTTPCall getRequest(final String uri, final HashMap<String, String> params, final int maxRetry, final HTTPRequestHeadersDelegate requestHeadersDelegate,
                               final HeadersRequestListener listener);

    /**
     * Fetches response headers using the default retry settings.
     */
    public HTTPCall getRequest(final String uri, final HashMap<String, String> params, final HTTPRequestHeadersDelegate requestHeadersDelegate
            , final HeadersRequestListener listener);

    /**
     * 发起一个post请求，以 PostRequestListener 返回结果
     */
    public HTTPCall postRequest(String uri, HashMap<String, String> params, int maxRetry,
                                HTTPRequestHeadersDelegate requestHeadersDelegate, PostRequestListener listener4Connection);

    /**
     * 异步发起一个post请求
     *
     * @param uri 不带http或者https的地址
     * @param params post请求参数
     * @param connectionTimeOut 连接超时时间，单位ms
     * @param soTimeOut 请求超时时间，单位ms
     * @param requestHeadersDelegate headers加签
     * @param listener 结果回调
     */
    public HTTPCall postRequest(String uri, HashMap<String, String> params, HashMap<String, String> cookies,
                                int connectionTimeOut, int soTimeOut, HTTPRequestHeadersDelegate requestHeadersDelegate, GeneralRequestListener listener);

    /**
     * 异步发起一个post请求
     *
     * @param uri 不带http或者https的地址
     * @param params post请求参数
     * @param connectionTimeOut 连接超时时间，单位ms
     * @param soTimeOut 请求超时时间，单位ms
     * @param requestHeadersDelegate headers加签
     * @param listener 结果回调
     */
    public HTTPCall postRequest(final String uri, final HashMap<String, String> params, final int connectionTimeOut,
                                final int soTimeOut, final HTTPRequestHeadersDelegate requestHeadersDelegate, final GeneralRequestListener listener);

    /**
     * 使用http post请求上送文件
     *
     * @param uri 不带http或者https的地址
     * @param params 其他请求参数（键值对形式）
     * @param filesToPost 要上传的文件
     * @param requestHeadersDelegate headers加签
     * @param listener 结果回调
     */
    public HTTPCall postRequest(String uri, HashMap<String, String> params,
                                HashMap<String, File> filesToPost, int contentSize, HTTPRequestHeadersDelegate requestHeadersDelegate, GeneralRequestListener listener);

    /**
     * 上传文件并携带文件表单参数
     *
     * @param uri 上传文件URL
     * @param filePath 文件路径
     * @param fileName 文件名
     * @param fileFormKey 文件表单key
     * @param headers 请求头
     * @param paramForm 参数表单
     * @param delegate 请求委任
     * @param listener 回调
     */
    public HTTPCall postFile(String uri, String filePath, String fileName, String fileFormKey, Map<String, String> headers,
                             Map<String, String> paramForm, HTTPRequestHeadersDelegate delegate, FilePostListener listener);

    /**
     * 上传文件
     *
     * @param uri 上传文件URL
     * @param filePath 文件路径
     * @param fileName 文件名
     * @param key 文件表单key
     * @param params 请求参数
     * @param delegate 请求委任
     * @param listener 回调
     */
    @Deprecated
    public HTTPCall postFileRequest(String uri, String filePath, String fileName, String key, HashMap<String, String> params,
                                    HTTPRequestHeadersDelegate delegate, GeneralRequestListener listener);

    /**
     * putFile 放置文件
     */
    public HTTPCall putFile(String uri, String filePath, HashMap<String, String> params,
                            HTTPRequestHeadersDelegate delegate, FilePostListener listener);

    /**
     * post json请求
     *
     * @param uri 要请求的URL
     * @param jsonBody 请求内容（json串）
     * @param listener 返回
     */
    public HTTPCall postJSONRequest(String uri, String jsonBody, GeneralRequestListener listener);

    public HTTPCall getRequest(String uri, HashMap<String, String> params, String eTag, GetRequestWithETagListener listener);

    public HTTPCall getRequest(String uri, HashMap<String, String> params, String eTag,
                               HTTPRequestHeadersDelegate requestHeadersDelegate, GetRequestWithETagListener listener);

    public HTTPCall postRequest(String uri, HashMap<String, String> params,
                                HTTPRequestHeadersDelegate requestHeadersDelegate, GeneralRequestListener listener);

    /**
     * 异步发起一个post json请求
     *
     * @param connectionTimeOut 连接超时时间，单位ms
     */
    public HTTPCall postJSONRequest(String uri, String jsonBody, int connectionTimeOut,
                                    GeneralRequestListener listener);
}
