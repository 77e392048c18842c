/*
 * Adapts a generic HTTP gateway to a family of listener-based GET, POST, PUT, upload and download
 * calls. Each method builds an HTTPRequestConfig and a headers map, hands them to apiGateway, and
 * turns the resulting HTTPResponse or HTTPException into a GPCException plus body for a typed
 * listener. Many methods first place the outcome in a HashMap keyed by the shared RAW_RESPONSE,
 * STATUS_CODE and IGX_ERROR strings, then unpack it in a process or dispatchResult step, so
 * producers and consumers must agree on those keys and value types. Where they are reported,
 * connection failures use the "4000" exception and unsuccessful HTTP statuses use "6000". Several
 * overloads only fill in default timeouts or retry flags and delegate to a fuller getRequest or
 * postRequest.
 */
package com.garbelix.sdk.service.request.general;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.service.helper.HttpReponseCacher;
import com.garbelix.sdk.service.network.NetworkExcutor;
import com.garbelix.sdk.service.network.http.HTTPCall;
import com.garbelix.sdk.service.network.http.HTTPException;
import com.garbelix.sdk.service.network.http.HTTPInterceptor;
import com.garbelix.sdk.service.network.http.HTTPRetryStrategy;
import com.garbelix.sdk.service.network.http.request.HTTPRequest;
import com.garbelix.sdk.service.network.http.request.HTTPRequestBody;
import com.garbelix.sdk.service.network.http.request.HTTPRequestBytesBody;
import com.garbelix.sdk.service.network.http.request.HTTPRequestConfig;
import com.garbelix.sdk.service.network.http.request.HTTPRequestFileBody;
import com.garbelix.sdk.service.network.http.request.HTTPRequestHeadersDelegate;
import com.garbelix.sdk.service.network.http.request.HTTPRequestMultipartBody;
import com.garbelix.sdk.service.network.http.request.HTTPRequestStringBody;
import com.garbelix.sdk.service.network.http.request.HTTPRequestWriteListener;
import com.garbelix.sdk.service.network.http.response.HTTPResponse;
import com.garbelix.sdk.service.network.http.response.HTTPResponseBody;
import com.garbelix.sdk.service.network.http.response.HTTPResponseLowerCaseHeaders;
import com.garbelix.sdk.service.request.api.GenericSingleLinkImpl;
import com.garbelix.sdk.service.request.api.HTTPService;
import com.garbelix.sdk.service.request.api.HTTPServiceCallback;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.util.AsyncTask;
import com.garbelix.util.FileHelper;
import com.garbelix.util.LogUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class LegacyServiceClient implements ILegacyServiceClient{

  /**
   * Every request method sends through this gateway, and addHTTPInterceptor forwards registrations
   * to it.
   */
  private HTTPService apiGateway;
  private final static String TAG = "LegacyServiceClient";
  /**
   * Only the gateway constructor creates this; after the no-argument constructor it stays null,
   * and getRequestWithCache then passes a null cache string to its listener.
   */
  protected HttpReponseCacher cacher;

  /**
   * Fixed multipart boundary used only by the multipart postRequest. postFile and postFileRequest
   * each shadow it with a fresh random UUID per call.
   */
  private static final String BOUNDARY = "-----gpc---sdk";

  /**
   * Result-map keys shared by each callback that builds a HashMap and the process or
   * dispatchResult code that unpacks it. Renaming one side without the other makes the reader see
   * null values.
   */
  private static final String RAW_RESPONSE = "rawresponse";
  private static final String STATUS_CODE = "statuscode";
  private static final String IGX_ERROR = "error";
  /**
   * Charset for form values in generateMultiRequestBody. generateHttpRequestMultipartBody instead
   * encodes with the platform default through the no-argument getBytes().
   */
  private static final String CHAR_SET = "UTF-8";


  /**
   * Builds the response cacher from the cache module, so only a client made this way can hand
   * cached text to getRequestWithCache listeners.
   */
  public LegacyServiceClient(HTTPService gateway) {
    apiGateway = gateway;

    cacher  = new HttpReponseCacher(ModulesManager.cacheModule().createHttpResponsCache());
  }

  /**
   * Creates its gateway through GenericSingleLinkImpl.create with two null arguments and leaves
   * cacher unset.
   */
  public LegacyServiceClient() {
    apiGateway = GenericSingleLinkImpl.create(null, null);
  }

  /**
   * Turns every outcome into a result map and passes it to process, so subclasses only unpack the
   * map. Statuses 200 and 304 count as success. Any other status keeps its real code with a null
   * body and the "6000" error.
   */
  public abstract  static  class Callback implements HTTPServiceCallback {

    public abstract  void process(HashMap<String, Object> resultMaps);

    public  void onConnectionError(HTTPRequest request, HTTPException error) {

      HashMap<String, Object> results = new HashMap<String, Object>();
      // Status 0 marks that no HTTP response was received at all. It differs from the real code
      // reported for failed HTTP statuses.
      results.put(STATUS_CODE, 0);
      results.put(RAW_RESPONSE, null);
      results.put(IGX_ERROR, GPCException.exception("4000"));

      this.process(results);
    }


    public  void onResponse(HTTPRequest request, HTTPResponse response) {

      HashMap<String, Object> results = new HashMap<String, Object>();
      int statusCode = response.getCode();

      switch (statusCode) {
        case 200:
        case 304: {
          results.put(STATUS_CODE, statusCode);
          HTTPResponseBody httpBody = response.getBody();
          // A missing body on 200 or 304 is reported as an empty string rather than null, so
          // process sees non-null text on every success.
          results.put(RAW_RESPONSE, httpBody!=null?httpBody.getString():"");
          results.put(IGX_ERROR, GPCException.noneException());
          break;
        }

        default: {
          results.put(STATUS_CODE, statusCode);
          // On failure the body is dropped even if the server sent one.
          results.put(RAW_RESPONSE, null);
          results.put(IGX_ERROR, GPCException.exception("6000"));
          break;
        }
      }

      this.process(results);
    }
  }

  /**
   * Connection errors are ignored and onResponse only reads the status code. A subclass gets no
   * outcome unless it overrides these methods.
   */
  public abstract  class CacheCallback implements HTTPServiceCallback {

    public  void onConnectionError(HTTPRequest request, HTTPException error) {}


    public  void onResponse(HTTPRequest request, HTTPResponse response) {
      response.getCode();
    }
  }

  /**
   * Saves a downloaded body under filePath plus fileName and reports the File, a short status text
   * and a GPCException to the listener. Its result map adds a "file" key next to RAW_RESPONSE and
   * IGX_ERROR, and notifyListener is the only reader of that map.
   */
  public class DownloadCallback implements HTTPServiceCallback {
    public String fileName;
    public String filePath;
    public DownloadRequestListener listener;

    public DownloadCallback(String fileName, String filePath, DownloadRequestListener listener) {
      this.fileName = fileName;
      this.filePath = filePath;
      this.listener = listener;
    }

    public  void onConnectionError(HTTPRequest request, HTTPException error) {

      HashMap<String, Object> results = new HashMap<String, Object>();
      results.put("file", null);
      // In this map the body slot carries the exception message text rather than any server
      // response.
      results.put(RAW_RESPONSE, error.getThrowable().getMessage());
      results.put(IGX_ERROR, GPCException.exception("4000"));

      notifyListener(results);
    }


    /**
     * The response is captured as final so the anonymous task below can read its body.
     */
    public  void onResponse(HTTPRequest request, final HTTPResponse response) {

      // Writing the file happens off the calling thread; the result is delivered afterwards
      new AsyncTask<Void, Void, HashMap<String, Object>>() {
        @Override
        public HashMap<String, Object> doInBackground(Void... params) {
          return processResponse(DownloadCallback.this, response);
        }

        @Override
        public void onPostExecute(HashMap<String, Object> resultMaps) {
          super.onPostExecute(resultMaps);
          deliverResult(DownloadCallback.this, resultMaps);
        }
      }.execute();

    }

    /**
     * Static bridges called from the AsyncTask, each taking the callback instance explicitly.
     * processResponse runs the file write and deliverResult passes the map to notifyListener.
     */
    public static HashMap processResponse(DownloadCallback server, HTTPResponse response) {
      return server.downloadFile(response);
    }

    public static void deliverResult(DownloadCallback server,HashMap resultMaps){

      server.notifyListener(resultMaps);
    }

    public final HashMap<String, Object> downloadFile(HTTPResponse response){
      HashMap<String, Object> results = new HashMap<String, Object>();
      InputStream inputStream = null;
      String contentType = response.getBody().getContentType();
      if("application/octet-stream".equals(contentType) || "application/gzip".equals(contentType)
                || contentType.startsWith("image/") || contentType.startsWith("video/")){
        inputStream = response.getBody().byteStream();
        // A null stream, like a failed write below, leaves file null but still reports
        // noneException. Callers must therefore check the File as well as the error.
        if(inputStream == null){
          results.put("file", null);
          results.put(RAW_RESPONSE, "inputStream is null");
          results.put(IGX_ERROR, GPCException.noneException());
        }else{
          LogUtils.d(TAG, "download file path:" + filePath +fileName);
          File file = FileHelper.writeSDFromInput(filePath, fileName, inputStream);
          if(file == null){
            results.put("file", null);
            results.put(RAW_RESPONSE, "download file failed");
            results.put(IGX_ERROR, GPCException.noneException());
          }else{
            results.put("file", file);
            results.put(RAW_RESPONSE, "success");
            results.put(IGX_ERROR, GPCException.noneException());
          }
        }
        // The stream is closed whether or not the write succeeded, even when it was null. If
        // closing throws, the earlier results are overwritten with a null file, the exception
        // message and the "4000" error.
        try {
          response.getBody().closeStream();
        } catch (IOException e) {
          LogUtils.e(TAG, "inputStream occured: " +e.getMessage());
          results.put("file", null);
          results.put(RAW_RESPONSE, e.getMessage());
          results.put(IGX_ERROR, GPCException.exception("4000"));
        }
      } else{
        results.put("file", null);
        results.put(RAW_RESPONSE, "download file failed,ContentType:text/html");
        results.put(IGX_ERROR, GPCException.exception("4000"));
      }
      return results;
    }

    /**
     * Unpacks the map with casts; a missing or null "file" entry becomes a null File. With no
     * listener the result is silently dropped.
     */
    private void notifyListener(HashMap<String, Object> resultMaps) {

      GPCException error = (GPCException) resultMaps.get(IGX_ERROR);
      // The body entry may hold a status text such as "success" or an exception message, not only
      // server output.
      String responseBody = resultMaps.get(RAW_RESPONSE)!=null?(String)resultMaps.get(RAW_RESPONSE):null;
      File file = null;
      if(resultMaps.get("file") != null){
        file = (File)resultMaps.get("file");
      }

      if (listener != null) {
        listener.onDownloadRequestFinished(error, responseBody, file);
      }

    }

  }

  /**
   * Each formData entry becomes a text/plain part named by its key; for example, the value "abc"
   * yields a 3-byte part. The file part is appended last and only if filePath is non-null and
   * names an existing file, so a missing file produces a body of form fields alone. The same
   * boundary string is written into both the builder and the Content-Type so the two match.
   */
  private HTTPRequestMultipartBody generateHttpRequestMultipartBody(String filePath, String fileName, String fieldName,
                                                                    Map<String, String> formData, String boundary,
                                                                    FilePostListener listener){

    HTTPRequestMultipartBody.Build build = new HTTPRequestMultipartBody.Build();

    if (formData != null && formData.size() > 0) {
      for (Map.Entry<String,String> entry : formData.entrySet()) {
        // The ByteBuffer is sized to the encoded length and then filled, so array() returns
        // exactly those bytes.
        ByteBuffer buf = ByteBuffer.allocate(entry.getValue().getBytes().length);
        buf.put(entry.getValue().getBytes());
        HTTPRequestBytesBody requestBytesBody = new HTTPRequestBytesBody(buf.array());
        List<String> headers = new ArrayList<String>();
        headers.add("Content-Disposition: form-data; name=\"" + entry.getKey()+ "\"");
        headers.add("Content-Type: text/plain; charset=UTF-8");
        headers.add("Content-Transfer-Encoding: 8bit");
        build.appendBody(requestBytesBody, headers);
      }
    }

    LogUtils.d(TAG, "upload file path:" + filePath);
    if(filePath != null && (new File(filePath)).exists()){
      File outputUpdateFile = new File(filePath);

      HTTPRequestFileBody requestFileBody = new HTTPRequestFileBody(outputUpdateFile);
      List<String> headers = new ArrayList<String>();
      // fieldName is the form field name, while fileName is the filename sent in the part header,
      // independent of the file's name on disk.
      headers.add("Content-Disposition: form-data; name=\"" + fieldName  + "\"; filename=\"" + fileName+"\"");
      headers.add("Content-Type: application/octet-stream; charset=UTF-8");
      build.appendBody(requestFileBody, headers);

    }

    HTTPRequestMultipartBody multipartBody = build.boundary(boundary.getBytes())
        .build();
    multipartBody.setContentType(new StringBuilder()
        .append("multipart/form-data;")
        .append("boundary=").append(boundary).toString());
    return multipartBody;
  }

  /**
   * Appends parts to the caller's builder instead of returning a body, so the caller sets the
   * boundary and builds afterwards. Form values are encoded as UTF-8; if that encoding is
   * rejected, the field is logged and left out. Each file part is named by its map key, with
   * File.getName() as the filename.
   */
  private void generateMultiRequestBody(HashMap<String, String> formData,
                                        HashMap<String, File> fileData,
                                        HTTPRequestMultipartBody.Build build){
    if (formData != null && formData.size() > 0) {
      for (String key : formData.keySet()) {
        try {
          ByteBuffer buf = ByteBuffer.allocate(formData.get(key).getBytes(CHAR_SET).length);
          buf.put(formData.get(key).getBytes(CHAR_SET));
          HTTPRequestBytesBody requestBytesBody = new HTTPRequestBytesBody(buf.array());
          List<String> headers = new ArrayList<String>();
          headers.add("Content-Disposition: form-data; name=\"" + key + "\"");
          build.appendBody(requestBytesBody, headers);
        } catch (UnsupportedEncodingException e) {
          LogUtils.e(TAG, "", e);
        }
      }
    }

    if (fileData != null && fileData.size() > 0) {
      for (String key : fileData.keySet()) {
        // The logged value is the form field key, not a filesystem path.
        LogUtils.d(TAG, "upload file path:" + key);
        HTTPRequestFileBody requestFileBody = new HTTPRequestFileBody(fileData.get(key));

        List<String> headers = new ArrayList<String>();
        headers.add("Content-Disposition: form-data; name=\"" + key  + "\"; filename=\"" + fileData.get(key).getName()+"\"");
        headers.add("Content-Type: multipart/form-data");
        build.appendBody(requestFileBody, headers);
      }
    }
  }

  @Override
  public void addHTTPInterceptor(HTTPInterceptor interceptor) {
    // Registration is forwarded unchanged to the shared gateway.
    apiGateway.addHTTPInterceptor(interceptor);
  }

  /**
   * Issues a GET with a 60000 ms (60 s) read timeout and caching off. The response goes to a
   * DownloadCallback bound to the target name, directory and listener.
   */
  @Override
  public HTTPCall downloadFileRequest(String URLString,
                                      HashMap<String, String> params, String fileName, String filePath,
                                      HTTPRequestHeadersDelegate headersDelegate, DownloadRequestListener listener) {

    Map<String, String> headers = new HashMap<>();
    headers.put("Connection", "Keep-Alive");

    HTTPRequestConfig.Builder configBuilder = new HTTPRequestConfig.Builder();
    configBuilder.readTimeOut(60000)
        .doOutput(Boolean.TRUE)
        .doInput(Boolean.TRUE)
        .useCaches(Boolean.FALSE);

    HTTPRequestConfig config = configBuilder.build();

    return apiGateway.get(URLString, params, headers, headersDelegate, config, new DownloadCallback(fileName, filePath, listener));
  }

  /**
   * Delegates to the five-argument ETag getRequest with no headers delegate.
   */
  @Override
  public HTTPCall getRequest(String URLString, HashMap<String, String> params,
                             String ETag, final GetRequestWithETagListener listener) {
    return getRequest(URLString, params, ETag, null, listener);
  }

  /**
   * Hands a synchronous getSync call to NetworkExcutor.execute, so the caller gets no HTTPCall
   * back. The cached text for request.getPathWithParams() is read on both success and connection
   * error and passed as the listener's last argument. The listener therefore receives the fresh
   * body and the cached copy side by side.
   */
  @Override
  public void getRequestWithCache(String URLString, HashMap<String, String> params, int connectTimeOut, int readTimeOut,
                                  HTTPRetryStrategy retryStrategy, HTTPRequestHeadersDelegate headersDelegate,
                                  final GeneralCacheRequestListener listener) {

    Map<String, String> headersParams = new HashMap<>();

    HTTPRequestConfig.Builder builder = new HTTPRequestConfig.Builder();
    builder.retryStrategy(retryStrategy)
        .connectTimeOut(connectTimeOut)
        .readTimeOut(readTimeOut);
    HTTPRequestConfig config = builder.build();

    NetworkExcutor.execute(()->apiGateway.getSync(URLString, params, headersParams, headersDelegate, config, new HTTPServiceCallback() {
      @Override
      public void onConnectionError(HTTPRequest request, HTTPException error) {
        if (listener != null) {
          String cache = cacher != null ? cacher.readResponseFromCache(request.getPathWithParams()) : null;
          LogUtils.d(TAG, "onConnectionError cache path:" + request.getPathWithParams());
          LogUtils.d(TAG, "onConnectionError use cache:" + cache);
          listener.onGeneralRequestFinished(GPCException.exception("4000"), 0, null, cache);
        }
      }

      @Override
      public void onResponse(HTTPRequest request, HTTPResponse response) {
        try {
          String cache = cacher != null ? cacher.readResponseFromCache(request.getPathWithParams()) : null;
          int statusCode = response.getCode();
          LogUtils.d(TAG, "onResponse http code:" + statusCode);
          LogUtils.d(TAG, "onResponse url:" + request.getUrl());
          LogUtils.d(TAG, "onResponse cache path:" + request.getPathWithParams());
          LogUtils.d(TAG, "onResponse use cache:" + cache);
          // Same success rule as Callback: 200 or 304, with an empty string for a missing body.
          // The real status code is passed through in every case.
          if (statusCode == 200 || statusCode == 304) {
            if (listener != null) {
              if (response.getBody() == null) {
                listener.onGeneralRequestFinished(GPCException.noneException(), response.getCode(), "", cache);
              } else {
                listener.onGeneralRequestFinished(GPCException.noneException(), response.getCode(), response.getBody().getString(), cache);
              }
            }
          } else {
            if (listener != null) {
              listener.onGeneralRequestFinished(GPCException.exception("6000")
                  , response.getCode(), null, cache);
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }));

  }

  /**
   * Same as the HeadersRequestListener getRequest below, but with shouldRetry false.
   */
  @Override
  public HTTPCall getRequestWithourRetry(String URLString, HashMap<String, String> params, int timeOut, HTTPRequestHeadersDelegate headersDelegate, HeadersRequestListener listener) {
    return getRequest(URLString, params, timeOut, false,headersDelegate, listener);
  }

  /**
   * Builds a multipart body under a fresh random UUID boundary and posts it with a 60000 ms read
   * timeout, forwarding write progress and the outcome to listener. The listener is called without
   * a null check on every path, so callers must pass one. A response for which isSuccess is false
   * reports "6000" wrapping the HTTP status.
   */
  @Override
  public HTTPCall postFile(String URLString, final String filePath, final String fileName, final String fieldName,
                           Map<String, String> headersParams, Map<String, String> formData,
                           HTTPRequestHeadersDelegate headersDelegate, final FilePostListener listener) {
    String BOUNDARY = UUID.randomUUID().toString();
    Map<String, String> headers = new HashMap<>();
    headers.put("Connection", "Keep-Alive");
    // Marker header sent with identical name and value; the multipart postRequest adds the same
    // one.
    headers.put("flag_ignore_apigateway_digest", "flag_ignore_apigateway_digest");

    HTTPRequestConfig.Builder configBuilder = new HTTPRequestConfig.Builder();
    configBuilder.readTimeOut(60000)
        .doOutput(Boolean.TRUE)
        .doInput(Boolean.TRUE)
        .useCaches(Boolean.FALSE);
    HTTPRequestConfig config = configBuilder.build();


    HTTPRequestMultipartBody multipartBody = generateHttpRequestMultipartBody(filePath, fileName, fieldName,
        formData, BOUNDARY, listener);

    // Adapts the listener's start and progress callbacks to the gateway's write listener, passing
    // both length arguments through unchanged.
    HTTPRequestWriteListener writeListener = new HTTPRequestWriteListener() {
      @Override
      public void onProgress(long totalWriteLen, long totalWrittenLen) {
        listener.onProgress(totalWriteLen, totalWrittenLen);
      }

      @Override
      public void onStart() {
        listener.onStart();
      }
    };

    // Two header maps are passed: the locally built one first and the caller's headersParams
    // second.
    return apiGateway.post(URLString, headers, headersParams, multipartBody,
        headersDelegate, writeListener, config, new HTTPServiceCallback() {
          @Override
          public void onConnectionError(HTTPRequest request, HTTPException error) {
            // The transport error code becomes the underlying exception. For example, code 7 gives
            // a "4000" exception whose underlying exception is "7".
            GPCException clientError = GPCException.exception("4000")
                .underlyingException(GPCException.exception(error.getError().getCode() + ""));
            listener.onConnectionError(clientError);
          }

          @Override
          public void onResponse(HTTPRequest request, HTTPResponse response) {
            if(response.isSuccess()){
              listener.onSuccess(response);
            } else {
              // For example, a 500 response gives "6000" with an underlying exception "500".
              GPCException serviceError = GPCException.exception("6000")
                  .underlyingException(GPCException.exception(response.getCode() + ""));
              listener.onRemoteServiceFailure(serviceError, response);
            }
          }
        });
  }

  /**
   * Same multipart construction as postFile, but without the digest marker header or progress
   * reporting. The result flows through Callback, so 200 or 304 count as success and the listener
   * gets status, error and body.
   */
  @Override
  public HTTPCall postFileRequest(String URLString, String filePath, final String fileName, final String key, HashMap<String, String> params,
                                  HTTPRequestHeadersDelegate headersDelegate, final GeneralRequestListener listener) {
    String BOUNDARY = UUID.randomUUID().toString();
    Map<String, String> headers = new HashMap<>();
    headers.put("Connection", "Keep-Alive");

    HTTPRequestConfig.Builder configBuilder = new HTTPRequestConfig.Builder();
    configBuilder.readTimeOut(60000)
        .doOutput(Boolean.TRUE)
        .doInput(Boolean.TRUE)
        .useCaches(Boolean.FALSE);
    HTTPRequestConfig config = configBuilder.build();


    HTTPRequestMultipartBody multipartBody = generateHttpRequestMultipartBody(filePath, fileName, key,
        params, BOUNDARY, null);


    return apiGateway.post(URLString, headers, multipartBody, headersDelegate, config, new Callback() {
      @Override
      public void process(HashMap<String, Object> resultMaps) {
        // Callback stores the status as a boxed Integer in the Object map, hence the cast. It is 0
        // after a connection error.
        Integer statusCode = (Integer) resultMaps.get(STATUS_CODE);
        GPCException error = (GPCException) resultMaps.get(IGX_ERROR);
        String responseBody = resultMaps.get(RAW_RESPONSE)!=null?(String)resultMaps.get(RAW_RESPONSE):null;
        if (listener != null) {
          listener.onGeneralRequestFinished(error, statusCode, responseBody);
        }
      }
    });
  }

  /**
   * The header argument becomes the request body text with content type application/json. The
   * headers map stays empty and no headers delegate is passed.
   */
  @Override
  public HTTPCall postJSONRequest(String URLString, String header,
                                  int timeOut, final GeneralRequestListener listener) {
    HashMap<String, String> headers = new HashMap<String, String>();


    HTTPRequestConfig.Builder configBuilder = new HTTPRequestConfig.Builder();
    // The read timeout is fixed at 15000 ms; only the connect timeout follows timeOut.
    configBuilder.readTimeOut(15000)
        .connectTimeOut(timeOut);

    HTTPRequestConfig config = configBuilder.doOutput(Boolean.TRUE)
        .doInput(Boolean.TRUE)
        .useCaches(Boolean.FALSE)
        .build();

    HTTPRequestBody body = new HTTPRequestStringBody(header);
    body.setContentType("application/json");

    return apiGateway.post(URLString, headers, body,
        null, config, new Callback() {
          @Override
          public void process(HashMap<String, Object> resultMaps) {
            Integer statusCode = (Integer) resultMaps.get(STATUS_CODE);
            GPCException error = (GPCException) resultMaps.get(IGX_ERROR);
            String responseBody = resultMaps.get(RAW_RESPONSE)!=null?(String)resultMaps.get(RAW_RESPONSE):null;
            if (listener != null) {
              listener.onGeneralRequestFinished(error, statusCode, responseBody);
            }
          }
        });
  }

  /**
   * Posts with no body argument and reports every received response, whatever its status, with
   * noneException, leaving status checks to the listener. A connection error yields "4000" and a
   * null response. The listener is called without a null check, and a non-positive timeOut leaves
   * readTimeOut unset on the builder.
   */
  @Override
  public HTTPCall postRequest(String requestURL, HashMap<String, String> headers, int timeOut,
                              HTTPRequestHeadersDelegate headersDelegate, PostRequestListener listener) {

    HashMap<String, String> headersParams = new HashMap<String, String>();

    HTTPRequestConfig.Builder configBuilder = new HTTPRequestConfig.Builder();
    if(timeOut>0){
      LogUtils.d(TAG, "getRequest timeOut:" + timeOut);
      configBuilder.readTimeOut(timeOut);
    }
    HTTPRequestConfig config = configBuilder
        .doOutput(Boolean.TRUE)
        .doInput(Boolean.TRUE)
        .build();
    return apiGateway.post(requestURL, headersParams, headers, headersDelegate, config, new HTTPServiceCallback() {
      @Override
      public void onResponse(HTTPRequest request, HTTPResponse response) {
        listener.onFinished(GPCException.noneException(), response);
      }

      @Override
      public void onConnectionError(HTTPRequest request, HTTPException error) {
        GPCException gpcException = GPCException.exception("4000");
        listener.onFinished(gpcException, null);
      }
    });
  }

  /**
   * Uploads the file at filePath as a raw application/octet-stream PUT body with a 60000 ms read
   * timeout. Progress forwarding and outcome mapping match postFile, so listener must be non-null
   * here too.
   */
  @Override
  public HTTPCall putFile(String URLString, final String filePath, HashMap<String, String> headers,
                          HTTPRequestHeadersDelegate headersDelegate, final FilePostListener listener) {
    Map<String, String> headersParams = new HashMap<>();
    headersParams.put("Connection", "Keep-Alive");

    HTTPRequestConfig.Builder configBuilder = new HTTPRequestConfig.Builder();
    configBuilder.readTimeOut(60000)
        .doOutput(Boolean.TRUE)
        .doInput(Boolean.TRUE)
        .useCaches(Boolean.FALSE);
    HTTPRequestConfig config = configBuilder.build();


    HTTPRequestBody body = new HTTPRequestFileBody(new File(filePath));
    body.setContentType("application/octet-stream");

    HTTPRequestWriteListener writeListener = new HTTPRequestWriteListener() {
      @Override
      public void onProgress(long totalWriteLen, long totalWrittenLen) {
        listener.onProgress(totalWriteLen, totalWrittenLen);
      }

      @Override
      public void onStart() {
        listener.onStart();
      }
    };

    return apiGateway.put(URLString, headersParams, headers, body,
        headersDelegate, writeListener, config, new HTTPServiceCallback() {
          @Override
          public void onConnectionError(HTTPRequest request, HTTPException error) {
            GPCException clientError = GPCException.exception("4000")
                .underlyingException(GPCException.exception(error.getError().getCode() + ""));
            listener.onConnectionError(clientError);
          }

          @Override
          public void onResponse(HTTPRequest request, HTTPResponse response) {
            if(response.isSuccess()){
              listener.onSuccess(response);
            } else {
              GPCException serviceError = GPCException.exception("6000")
                  .underlyingException(GPCException.exception(response.getCode() + ""));
              listener.onRemoteServiceFailure(serviceError, response);
            }
          }
        });
  }

  /**
   * Sends a conditional GET with If-None-Match, using an empty value when ETag is null, and 15000
   * ms connect and read timeouts. isSourceUpdate is true only for 200, where the body is read. A
   * 304 reports no error, no body and false, and other statuses report "6000".
   */
  @Override
  public HTTPCall getRequest(String URLString, HashMap<String, String> params,
                             String ETag, HTTPRequestHeadersDelegate headersDelegate, final GetRequestWithETagListener listener) {

    Map<String, String> headers = new HashMap<>();
    headers.put("If-None-Match", ETag == null ? "" : ETag);

    HTTPRequestConfig.Builder builder = new HTTPRequestConfig.Builder();
    HTTPRequestConfig config = builder.connectTimeOut(15000)
        .readTimeOut(15000)
        .build();
    return apiGateway.get(URLString, params, headers, headersDelegate, config, new HTTPServiceCallback() {
      @Override
      public void onConnectionError(HTTPRequest request, HTTPException error) {

        HashMap<String, Object> results = new HashMap<String, Object>();

        results.put(RAW_RESPONSE, null);
        results.put("ETag", null);
        results.put("isSourceUpdate", Boolean.FALSE);
        results.put(IGX_ERROR, GPCException.exception("4000"));

        dispatchResult(results);
      }


      @Override
      public void onResponse(HTTPRequest request, HTTPResponse response) {

        HashMap<String, Object> results = new HashMap<String, Object>();

        HTTPResponseLowerCaseHeaders lowerCaseHeaders = new HTTPResponseLowerCaseHeaders(response.getHeaders());
        // The ETag is looked up through the HTTPResponseLowerCaseHeaders wrapper and returned on
        // every response, including failures. It is null only after a connection error.
        String etag = lowerCaseHeaders.getHeaderWithLowerCaseKey("ETag");
        LogUtils.i(TAG, "ETag:"+etag);

        results.put("ETag", etag);

        int statusCode = response.getCode();
        switch (statusCode) {
          case 200: {
            results.put(RAW_RESPONSE, response.getBody().getString());
            results.put("isSourceUpdate", Boolean.TRUE);
            results.put(IGX_ERROR, GPCException.noneException());
            break;
          }
          case 304: {
            results.put(RAW_RESPONSE, null);
            results.put("isSourceUpdate", Boolean.FALSE);
            results.put(IGX_ERROR, GPCException.noneException());
            break;
          }
          default: {
            results.put(RAW_RESPONSE, null);
            results.put("isSourceUpdate", Boolean.FALSE);
            results.put(IGX_ERROR, GPCException.exception("6000"));
            break;
          }
        }
        dispatchResult(results);
      }

      // Every branch puts isSourceUpdate before this runs, so the Boolean unboxing always has a
      // value.
      public void dispatchResult(HashMap<String, Object> resultMaps) {
        GPCException error = (GPCException) resultMaps.get(IGX_ERROR);
        String ETag = (String)resultMaps.get("ETag");
        boolean isSourceUpdate = (Boolean)resultMaps.get("isSourceUpdate");
        String responseText = (String)resultMaps.get(RAW_RESPONSE);
        if (listener != null) {
          listener.onFinished(error, isSourceUpdate, ETag, responseText);
        }
      }
    });
  }

  /**
   * Defaults shouldRetry to true.
   */
  @Override
  public HTTPCall getRequest(String URLString, HashMap<String, String> params,
                             int connectTimeOut, int readTimeOut, HTTPRequestHeadersDelegate headersDelegate, final GeneralRequestListener listener) {
    return getRequest(URLString, params, connectTimeOut, readTimeOut, true, headersDelegate, listener);
  }

  /**
   * Builds a config from shouldRetry and both timeouts, then maps the outcome through Callback.
   * The listener receives the status and body for 200 or 304, the real status with "6000"
   * otherwise, and status 0 with "4000" on a connection error.
   */
  @Override
  public HTTPCall getRequest(String URLString, HashMap<String, String> params, int connectTimeOut, int readTimeOut, boolean shouldRetry,
                      HTTPRequestHeadersDelegate headersDelegate, final GeneralRequestListener listener) {
    Map<String, String> headersParams = new HashMap<>();

    HTTPRequestConfig.Builder configBuilder = new HTTPRequestConfig.Builder();
    configBuilder.shouldRetry(shouldRetry)
        .connectTimeOut(connectTimeOut)
        .readTimeOut(readTimeOut);
    HTTPRequestConfig config = configBuilder.build();

    return apiGateway.get(URLString, params, headersParams, headersDelegate, config, new Callback() {
      @Override
      public void process(HashMap<String, Object> resultMaps) {
        Integer statusCode = (Integer) resultMaps.get(STATUS_CODE);
        GPCException error = (GPCException) resultMaps.get(IGX_ERROR);
        String responseBody = resultMaps.get(RAW_RESPONSE)!=null?(String)resultMaps.get(RAW_RESPONSE):null;
        if (listener != null) {
          listener.onGeneralRequestFinished(error, statusCode, responseBody);
        }
      }
    });
  }

  /**
   * Uses a 15000 ms connect timeout; the read timeout is already fixed at 15000 ms in the
   * delegate.
   */
  @Override
  public HTTPCall postJSONRequest(String URLString, String header,
                                  GeneralRequestListener listener) {
    return postJSONRequest(URLString, header, 15000, listener);
  }

  /**
   * Same as the shouldRetry overload, but takes an explicit HTTPRetryStrategy instead of a
   * boolean.
   */
  @Override
  public HTTPCall getRequest(String URLString, HashMap<String, String> params, int connectTimeOut, int readTimeOut,
                             HTTPRetryStrategy retryStrategy, HTTPRequestHeadersDelegate headersDelegate, final GeneralRequestListener listener) {
    Map<String, String> headersParams = new HashMap<>();
    HTTPRequestConfig.Builder configBuilder = new HTTPRequestConfig.Builder();
    configBuilder.retryStrategy(retryStrategy)
        .connectTimeOut(connectTimeOut)
        .readTimeOut(readTimeOut);
    HTTPRequestConfig config = configBuilder.build();

    return apiGateway.get(URLString, params, headersParams, headersDelegate, config, new Callback() {
      @Override
      public void process(HashMap<String, Object> resultMaps) {
        Integer statusCode = (Integer) resultMaps.get(STATUS_CODE);
        GPCException error = (GPCException) resultMaps.get(IGX_ERROR);
        String responseBody = resultMaps.get(RAW_RESPONSE)!=null?(String)resultMaps.get(RAW_RESPONSE):null;
        if (listener != null) {
          listener.onGeneralRequestFinished(error, statusCode, responseBody);
        }
      }
    });
  }

  /**
   * Defaults the read timeout to 15000 ms and returns headers to a HeadersRequestListener.
   */
  public HTTPCall postRequest(String requestURL, HashMap<String, String> headers, HTTPRequestHeadersDelegate headersDelegate, HeadersRequestListener listener) {
    return postRequest(requestURL, headers, 15000, headersDelegate, listener);
  }

  /**
   * Sends formData as a string body through HTTPRequestStringBody, with outcome mapping from
   * Callback. The connect timeout is always set from timeOut, while the read timeout is set only
   * when readTimeOut is positive, so 0 leaves it unset.
   */
  @Override
  public HTTPCall postRequest(String requestURL, HashMap<String, String> headers, HashMap<String, String> formData,
                              int timeOut, int readTimeOut, HTTPRequestHeadersDelegate headersDelegate, GeneralRequestListener listener) {

    HashMap<String, String> headersParams = new HashMap<String, String>();

    HTTPRequestConfig.Builder configBuilder = new HTTPRequestConfig.Builder();
    if(readTimeOut>0){
      LogUtils.d(TAG, "getRequest timeOut:" + readTimeOut);
      configBuilder.readTimeOut(readTimeOut);
    }
    HTTPRequestConfig config = configBuilder
        .connectTimeOut(timeOut)
        .doOutput(Boolean.TRUE)
        .doInput(Boolean.TRUE).build();
    HTTPRequestStringBody body = new HTTPRequestStringBody(formData);
    return apiGateway.post(requestURL, headersParams, headers, body, headersDelegate, config, new Callback() {
      @Override
      public void process(HashMap<String, Object> resultMaps) {
        Integer statusCode = (Integer) resultMaps.get(STATUS_CODE);
        GPCException error = (GPCException) resultMaps.get(IGX_ERROR);
        String responseBody = resultMaps.get(RAW_RESPONSE)!=null?(String)resultMaps.get(RAW_RESPONSE):null;
        if (listener != null) {
          listener.onGeneralRequestFinished(error, statusCode, responseBody);
        }
      }
    });
  }

  /**
   * Passes the caller's map in the params position with 15000 ms connect and read timeouts. That
   * overload in turn retries by default.
   */
  @Override
  public HTTPCall getRequest(String URLString, HashMap<String, String> headers,
                             HTTPRequestHeadersDelegate headersDelegate, GeneralRequestListener listener) {
    return getRequest(URLString, headers, 15000, 15000, headersDelegate, listener);
  }

  /**
   * Defaults shouldRetry to true.
   */
  @Override
  public HTTPCall getRequest(String URLString, HashMap<String, String> params,
                             int timeOut, HTTPRequestHeadersDelegate headersDelegate, HeadersRequestListener listener) {
    return getRequest(URLString, params, timeOut, true, headersDelegate, listener);
  }

  /**
   * Only status 200 counts as success here; every other status, including 304, gives the "6000"
   * error. The listener receives the error, the HTTPResponseLowerCaseHeaders wrapper and the body,
   * but never the status code. A non-positive timeOut leaves the read timeout unset.
   */
  private HTTPCall getRequest(String URLString, HashMap<String, String> params,
                              int timeOut, boolean shouldRetry, HTTPRequestHeadersDelegate headersDelegate, HeadersRequestListener listener){
    HashMap<String, String> headers = new HashMap<String, String>();

    HTTPRequestConfig.Builder configBuilder = new HTTPRequestConfig.Builder();
    if(timeOut>0){
      LogUtils.d(TAG, "getRequest timeOut:" + timeOut);
      configBuilder.readTimeOut(timeOut);
    }
    configBuilder.shouldRetry(shouldRetry);
    HTTPRequestConfig config = configBuilder.build();
    return apiGateway.get(URLString, params, headers, headersDelegate, config, new HTTPServiceCallback() {
      @Override
      public void onResponse(HTTPRequest request, HTTPResponse response) {

        HashMap<String, Object> results = new HashMap<String, Object>();
        int statusCode = response.getCode();
        switch (statusCode) {
          case 200: {
            results.put(STATUS_CODE, statusCode);
            results.put(RAW_RESPONSE, response.getBody().getString());
            results.put("headers", new HTTPResponseLowerCaseHeaders(response.getHeaders()));
            results.put(IGX_ERROR, GPCException.noneException());
            break;
          }
          default: {
            // The map records 0 rather than the real status, though dispatchResult never reads
            // that entry.
            results.put(STATUS_CODE, 0);
            results.put(RAW_RESPONSE, null);
            results.put("headers", null);
            results.put(IGX_ERROR, GPCException.exception("6000"));
            break;
          }
        }
        dispatchResult(results);
      }

      @Override
      public void onConnectionError(HTTPRequest request, HTTPException error) {

        HashMap<String, Object> results = new HashMap<String, Object>();
        results.put(STATUS_CODE, 0);
        results.put(RAW_RESPONSE, null);
        results.put("headers", null);
        results.put(IGX_ERROR, GPCException.exception("4000"));

        dispatchResult(results);
      }

      // Absent headers or body pass through to the listener as null.
      public void dispatchResult(HashMap<String, Object> resultMaps) {
        GPCException error = (GPCException) resultMaps.get(IGX_ERROR);
        String responseBody = resultMaps.get(RAW_RESPONSE)!=null?(String)resultMaps.get(RAW_RESPONSE):null;
        HTTPResponseLowerCaseHeaders headers = resultMaps.get("headers")!=null?
            (HTTPResponseLowerCaseHeaders)resultMaps.get("headers")
            :null;
        if (listener != null) {
          listener.onHeadersRequestFinished(error, headers, responseBody);
        }
      }
    });

  }

  /**
   * Works like the private HeadersRequestListener getRequest, but as a POST with no body argument.
   * 200 is the only success, and the listener gets headers and body but not the status.
   */
  public HTTPCall postRequest(String requestURL, HashMap<String, String> headers,
                              int timeOut, HTTPRequestHeadersDelegate headersDelegate, HeadersRequestListener listener) {
    HashMap<String, String> headersParams = new HashMap<String, String>();

    HTTPRequestConfig.Builder configBuilder = new HTTPRequestConfig.Builder();
    if(timeOut>0){
      LogUtils.d(TAG, "getRequest timeOut:" + timeOut);
      configBuilder.readTimeOut(timeOut);
    }
    HTTPRequestConfig config = configBuilder
        .doOutput(Boolean.TRUE)
        .doInput(Boolean.TRUE)
        .build();
    return apiGateway.post(requestURL, headersParams, headers, headersDelegate, config, new HTTPServiceCallback() {
      @Override
      public void onResponse(HTTPRequest request, HTTPResponse response) {
        HashMap<String, Object> results = new HashMap<String, Object>();
        int statusCode = response.getCode();
        switch (statusCode) {
          case 200: {
            results.put(STATUS_CODE, statusCode);
            results.put(RAW_RESPONSE, response.getBody().getString());
            results.put("headers", new HTTPResponseLowerCaseHeaders(response.getHeaders()));
            results.put(IGX_ERROR, GPCException.noneException());
            break;
          }
          default: {
            results.put(STATUS_CODE, 0);
            results.put(RAW_RESPONSE, null);
            results.put("headers", null);
            results.put(IGX_ERROR, GPCException.exception("6000"));
            break;
          }
        }
        dispatchResult(results);
      }

      @Override
      public void onConnectionError(HTTPRequest request, HTTPException error) {
        HashMap<String, Object> results = new HashMap<String, Object>();
        results.put(STATUS_CODE, 0);
        results.put(RAW_RESPONSE, null);
        results.put("headers", null);
        results.put(IGX_ERROR, GPCException.exception("4000"));

        dispatchResult(results);
      }

      public void dispatchResult(HashMap<String, Object> resultMaps) {
        GPCException error = (GPCException) resultMaps.get(IGX_ERROR);
        String responseBody = resultMaps.get(RAW_RESPONSE)!=null?(String)resultMaps.get(RAW_RESPONSE):null;
        HTTPResponseLowerCaseHeaders headers = resultMaps.get("headers")!=null?
            (HTTPResponseLowerCaseHeaders)resultMaps.get("headers")
            :null;

        if (listener != null) {
          listener.onHeadersRequestFinished(error, headers, responseBody);
        }
      }
    });
  }

  /**
   * Delegates to the formData postRequest with a null header map.
   */
  @Override
  public HTTPCall postRequest(String URLString,
                              HashMap<String, String> params, int connectTimeOut, int readTimeOut,
                              HTTPRequestHeadersDelegate headersDelegate, final GeneralRequestListener listener) {
    return postRequest(URLString, null, params, connectTimeOut, readTimeOut, headersDelegate, listener);
  }

  /**
   * Defaults both timeouts to 15000 ms.
   */
  @Override
  public HTTPCall postRequest(String URLString,
                              HashMap<String, String> params, HTTPRequestHeadersDelegate headersDelegate, final GeneralRequestListener listener) {
    return postRequest(URLString, params, 15000, 15000, headersDelegate, listener);
  }


  /**
   * Builds a multipart body from text fields and files and posts it with outcome mapping from
   * Callback. The HashMap<String, File> argument supplies the file parts, keyed by form field
   * name.
   */
  @Override
  public HTTPCall postRequest(String URLString,
                              HashMap<String, String> params, HashMap<String, File> headers,
                              int timeOut, HTTPRequestHeadersDelegate headersDelegate, final GeneralRequestListener listener) {

    Map<String, String> headersParams = new HashMap<>();
    // Fixed extra headers: keep-alive, no-cache, and the digest marker also sent by postFile.
    headersParams.put("Connection", "keep-alive");
    headersParams.put("Cache-Control", "no-cache");
    headersParams.put("flag_ignore_apigateway_digest",
        "flag_ignore_apigateway_digest");

    HTTPRequestConfig.Builder configBuilder = new HTTPRequestConfig.Builder();
    if(timeOut>0){
      LogUtils.d(TAG, "getRequest timeOut:" + timeOut);
      configBuilder.readTimeOut(timeOut);
    }
    HTTPRequestConfig config = configBuilder
        .doOutput(Boolean.TRUE)
        .doInput(Boolean.TRUE)
        .useCaches(Boolean.FALSE)
        .build();


    HTTPRequestMultipartBody.Build build = new HTTPRequestMultipartBody.Build();
    // Parts are appended in order: all text fields first, then all files.
    generateMultiRequestBody(params, headers, build);

    // BOUNDARY here is the class constant, since this method declares no local of that name. Every
    // call therefore uses the same boundary.
    HTTPRequestBody multipartBody = build.boundary(BOUNDARY.getBytes()).build();
    multipartBody.setContentType(new StringBuilder()
        .append("multipart/form-data;")
        .append("boundary=").append(BOUNDARY).toString());

    return apiGateway.post(URLString, headersParams, multipartBody,
        headersDelegate, config, new Callback() {
          @Override
          public void process(HashMap<String, Object> resultMaps) {
            Integer statusCode = (Integer) resultMaps.get(STATUS_CODE);
            GPCException error = (GPCException) resultMaps.get(IGX_ERROR);
            String responseBody = resultMaps.get(RAW_RESPONSE)!=null?(String)resultMaps.get(RAW_RESPONSE):null;
            if (listener != null) {
              listener.onGeneralRequestFinished(error, statusCode, responseBody);
            }
          }
        });
  }

  /**
   * Defaults the read timeout to 15000 ms with retry on.
   */
  @Override
  public HTTPCall getRequest(String URLString, HashMap<String, String> params,
                             HTTPRequestHeadersDelegate headersDelegate, HeadersRequestListener listener) {
    return getRequest(URLString, params, 15000, headersDelegate, listener);
  }
}
