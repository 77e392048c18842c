/*
 * Uploads files to a game storage service. It obtains a storage access token, caches it per game
 * and user in LocalStorage, and sends a local file with a web SSO token through a legacy PUT
 * client. upload goes straight from getToken to uploadFile. prepareAndUpload first runs the
 * listener chain TokenPrepareUploadListener, SsoPrepareListener and ExpectResponseListener, which
 * announces the upload and then calls uploadFile itself. Each step is asynchronous and reports
 * through the caller's listener, and the static accessors let the separate listener classes reach
 * this instance's URLs, cache and usage mapping.
 */
package com.garbelix.sdk.storage.service;

import android.text.TextUtils;

import com.garbelix.sdk.GPCConfigurationManager;
import com.garbelix.sdk.account.GPCSession;
import com.garbelix.sdk.account.GPCSessionManager;
import com.garbelix.sdk.bean.GPCGeneralResponse;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.error.utils.GPCExceptionUtils;
import com.garbelix.sdk.service.network.http.response.HTTPResponse;
import com.garbelix.sdk.service.request.cgi.GPCServiceRequest;
import com.garbelix.sdk.service.request.cgi.builder.GPCServiceRequestAGBuilder;
import com.garbelix.sdk.service.request.general.GPCDefaultRequestHeaders;
import com.garbelix.sdk.service.request.general.ILegacyServiceClient;
import com.garbelix.sdk.service.request.general.LegacyServiceClient;
import com.garbelix.sdk.storage.bean.GPCCDNUploaderResultV2;
import com.garbelix.sdk.storage.bean.GPCStorageFileV2;
import com.garbelix.sdk.storage.bean.GPCStorageShelfTimeV2;
import com.garbelix.sdk.storage.error.GPCStorageErrorCode;
import com.garbelix.sdk.storage.listener.GPCCDNPrepareAndUploaderListenerV2;
import com.garbelix.sdk.storage.listener.GPCCDNUploaderListenerV2;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.util.LocalStorage;
import com.garbelix.util.LogUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class StorageServiceAGImplV2 implements StorageServiceV2 {

    public static final String LOG_TAG = "StorageServiceAGImplV2";

    /**
     * Callback for getToken. On failure the token is the empty string; on success the error is
     * GPCException.noneException().
     */
    public interface OnGetTokenListener {
        void onCompleted(GPCException error, String token);
    }

    /**
     * Base of the cache key. getKeyWithUserInfo appends the game id and user id, so each account
     * keeps its own token entry.
     */
    public final String TOKEN_CACHE_KEY = "storage_v2_token_info";
    /**
     * Safety margin in seconds: getCachedAccessToken treats a token as expired once less than this
     * remains before expires_at.
     */
    public final int TOKEN_LIFETIME_SECONDS = 3600;

    /**
     * Backed by the "storage_v2_status" store, which holds the JSON object with "token" and
     * "expires_at" written by writeTokenToCache.
     */
    public final LocalStorage storage;

    /**
     * gameStorageUrl is the base for the upload endpoint, and staticsUrl is the base for the
     * public URLs of uploaded keys. The constructor reads both once.
     */
    public final String gameStorageUrl, staticsUrl;

    public StorageServiceAGImplV2() {

        this.storage = new LocalStorage(ModulesManager.getContext(), "storage_v2_status");

        gameStorageUrl = ModulesManager.getLocalConfigManager().getGeneralUrl("game-storage").URL();
        staticsUrl = ModulesManager.getLocalConfigManager().getStaticsUrl("statics-global").URL();
    }

    /**
     * Returns at once a cached token that is still outside the expiry margin; otherwise it POSTs
     * get_token with the game id. If that request fails in any way, the cached token is returned
     * regardless of expiry, because readTokenFromCache does not check expires_at. Only when
     * nothing is cached does the listener receive an error.
     */
    @Override
    public void getToken(final OnGetTokenListener listener) {

        String accessToken = getCachedAccessToken();
        if (!TextUtils.isEmpty(accessToken)) {

            LogUtils.d(LOG_TAG, "[getToken] token is success.");

            listener.onCompleted(GPCException.noneException(), accessToken);

            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("game_id", GPCConfigurationManager.sharedInstance().configuration().getGameId());

        GPCServiceRequest.Builder builder = new GPCServiceRequestAGBuilder("/storage/game/c/get_token")
                .heads(null)
                .parameters(params)
                .method(GPCServiceRequest.RequestMethod.POST)
                .requestFinishListener(new GPCServiceRequest.GPCServiceRequestFinishListener() {
                    @Override
                    public void onFinished(GPCException error, String responseData, GPCServiceRequest.ResponseExtraData extraData) {
                        if (error.isOccurred()) {

                            LogUtils.d(LOG_TAG, "request is error.");

                            String token = readTokenFromCache();
                            if (!TextUtils.isEmpty(token)) {

                                LogUtils.i(LOG_TAG, "get token from cache.");

                                listener.onCompleted(GPCException.noneException(), token);

                                return;
                            }

                            // A network failure with nothing cached is wrapped as the storage
                            // get-token error, with the cause nested inside it.
                            GPCException resultError = GPCStorageErrorCode.STORAGE_V2_GET_TOKEN.generate(error);
                            listener.onCompleted(resultError, "");
                            return;
                        }
                        try {
                            GPCGeneralResponse response = GPCGeneralResponse.generator(responseData);

                            if (!response.isSuccess()) {
                                String token = readTokenFromCache();
                                if (!TextUtils.isEmpty(token)) {

                                    LogUtils.i(LOG_TAG, "get token from cache.");

                                    listener.onCompleted(GPCException.noneException(), token);

                                    return;
                                }
                                GPCException graphQLError = GPCException.exception("8000").underlyingException(response.createException());
                                // For a server-reported failure with nothing cached, the
                                // response's exception is nested under 8000, which is then nested
                                // under 400304.
                                GPCException requestTokenError = GPCExceptionUtils.instantiatedException("400304", "20").underlyingException(graphQLError);
                                listener.onCompleted(requestTokenError, "");
                                return;
                            }

                            JSONObject res = new JSONObject(response.getData());
                            // getString and getLong throw JSONException when a field is missing,
                            // so a reply without token or expires_at falls to the cache fallback
                            // below.
                            String token = res.getString("token");
                            long expiresAt = res.getLong("expires_at");

                            // expires_at is stored exactly as the server sent it;
                            // getCachedAccessToken compares it with the current time in epoch
                            // seconds.
                            writeTokenToCache(token, expiresAt);

                            listener.onCompleted(GPCException.noneException(), token);
                        } catch (JSONException e) {
                            LogUtils.e(LOG_TAG, "", e);

                            String token = readTokenFromCache();
                            if (!TextUtils.isEmpty(token)) {

                                LogUtils.i(LOG_TAG, "get token from cache.");

                                listener.onCompleted(GPCException.noneException(), token);

                                return;
                            }
                            GPCException jsonException = GPCException.exception("5001");
                            // For a reply that is not JSON or lacks a field, with nothing cached,
                            // the 5001 error is nested under 400305.
                            GPCException getTokenFailedError = GPCException.exception("400305", "10").underlyingException(jsonException);
                            listener.onCompleted(getTokenFailedError, "");
                        }
                    }
                });
        ModulesManager.serviceFactory().getServiceCall().call(builder.build());
    }

    /**
     * Gives classes that hold a service instance access to readTokenFromCache.
     */
    public static String peekTokenFromCache(StorageServiceAGImplV2 obj) {
        return obj.readTokenFromCache();
    }

    /**
     * Returns the cached token without checking expires_at. It returns "" when nothing is stored
     * or the stored text is not JSON with a token field, and any exception is logged and turned
     * into "".
     */
    public final String readTokenFromCache() {

        String key = getKeyWithUserInfo(TOKEN_CACHE_KEY);
        String infoString = storage.readString(key);
        try {

            JSONObject json = new JSONObject(infoString);
            return json.getString("token");
        } catch (Exception ex) {

            LogUtils.e("StorageServiceAGImplV2", "[getTokenFromCache] error.", ex);

        }

        return "";
    }

    @Override
    public void prepareAndUpload(final GPCStorageFileV2 file, final GPCStorageShelfTimeV2 shelfTime, final GPCCDNPrepareAndUploaderListenerV2 listener) {

        // The chain object holds this service, the listener, the file and the shelf time. Its
        // onCompleted continues with the file check and the SSO request.
        getToken(new TokenPrepareUploadListener(this, listener, file, shelfTime));
    }

    @Override
    public void upload(final GPCStorageFileV2 storageFile, final GPCStorageShelfTimeV2 shelfTime, final GPCCDNUploaderListenerV2 listener) {
        // No expect request is sent on this path, and a token error reaches the listener
        // unchanged.
        getToken(new OnGetTokenListener() {
            @Override
            public void onCompleted(GPCException error, String token) {
                if (error.isOccurred()) {
                    LogUtils.e(LOG_TAG, "get token error.");

                    error.printReadableUniqueCode();

                    listener.onFailure(error);

                    return;
                }

                uploadFile(token, storageFile, shelfTime, listener);
            }
        });
    }

    /**
     * Checks that the file exists, then asks the current session for a web SSO token under the tag
     * "TAG_STORAGE". It then PUTs the file to gameStorageUrl + "/api/c/object/v2/upload" with the
     * token, SSO token, game id, usage, unique name and payload as parameters, and results come
     * back through FileUploadCallback. ExpectResponseListener also calls this method, so on the
     * prepare path the existence check and the SSO request run a second time.
     */
    public void uploadFile(final String token, final GPCStorageFileV2 file, final GPCStorageShelfTimeV2 shelfTime, final GPCCDNUploaderListenerV2 listener) {
        File f = new File(file.getRealFilePath());
        if (!f.exists()) {
            LogUtils.e("StorageServiceAGImplV2", "file not exist.");

            // A missing file fails with 400506 before any network call; the prepare path uses
            // 400406 for the same check.
            GPCException error = GPCException.exception("400506", "20");
            listener.onFailure(error);
            return;
        }

        GPCSession session = GPCSessionManager.sharedInstance().currentSession();
        session.requestSSOTokenForWeb("TAG_STORAGE", new GPCSession.GPCRequestSSOTokenForWebListener() {
            @Override
            public void onComplete(GPCException error, String webToken) {

                // As in SsoPrepareListener, an SSO error is only logged and the upload still goes
                // ahead.
                if (error.isOccurred()) {
                    LogUtils.e("StorageServiceAGImplV2", "request web sso token error.errorcode.");

                    error.printReadableUniqueCode();
                }

                HashMap<String, String> parameters = new HashMap<>();

                parameters.put("token", token);
                parameters.put("sso_token", webToken);
                parameters.put("game_id", GPCConfigurationManager.sharedInstance().configuration().getGameId());
                // This is the same mapping SsoPrepareListener reaches through getShelfTimeUsage,
                // so the expect and upload requests send the same usage value.
                parameters.put("usage", StorageServiceAGImplV2.this.shelfTimeToUsage(shelfTime));
                parameters.put("filename", file.getUniqueFileName());
                parameters.put("payload", file.getPayload());

                ILegacyServiceClient serviceClient = new LegacyServiceClient();

                serviceClient.putFile(gameStorageUrl + "/api/c/object/v2/upload", file.getRealFilePath(),
                        parameters, new GPCDefaultRequestHeaders(),
                        new FileUploadCallback(listener));
            }
        });
    }

    /**
     * 上传结果回调
     */
    public class FileUploadCallback implements ILegacyServiceClient.FilePostListener {

        /**
         * All callbacks of this class end in this listener. Start and progress pass straight
         * through, connection and remote failures are wrapped as 400502 and 400503, and the
         * general response body decides the outcome of a completed HTTP exchange.
         */
        public final GPCCDNUploaderListenerV2 uploadListener;

        public FileUploadCallback(GPCCDNUploaderListenerV2 listener) {
            uploadListener = listener;
        }

        @Override
        public void onStart() {
            LogUtils.d(LOG_TAG, "onStart");

            uploadListener.onStart();
        }

        @Override
        public void onConnectionError(GPCException error) {

            LogUtils.e(LOG_TAG, "onConnectionError request failed.");

            error.printReadableUniqueCode();

            GPCException gpcException = GPCException.exception("400502", "20").underlyingException(error);
            uploadListener.onFailure(gpcException);
        }

        @Override
        public void onRemoteServiceFailure(GPCException error, HTTPResponse response) {

            LogUtils.e(LOG_TAG, "onRemoteServiceFailure request failed.");

            error.printReadableUniqueCode();

            GPCException gpcException = GPCException.exception("400503", "10").underlyingException(error);
            uploadListener.onFailure(gpcException);
        }

        @Override
        public void onSuccess(HTTPResponse response) {
            try {

                // An HTTP success can still carry an application-level failure, so the body is
                // parsed and isSuccess chooses between onSuccess and onFailure.
                GPCGeneralResponse gpcGeneralResponse = GPCGeneralResponse.generator(response.getBody().getString());

                if (gpcGeneralResponse.isSuccess()) {
                    LogUtils.d(LOG_TAG, "upload file success.");
                    JSONObject object = new JSONObject(gpcGeneralResponse.getData());

                    // optString yields "" for a missing field, so a successful reply without
                    // resource_id, key or payload still produces a result with empty parts.
                    String id = object.optString("resource_id");
                    String key = object.optString("key");
                    // The slash trimming matches ExpectResponseListener: "/x/y.png" gives
                    // staticsUrl + separator + "x/y.png".
                    if (key.startsWith("/")) {
                        key = key.substring(1);
                    }
                    String url = staticsUrl + File.separator + key;
                    String payload = object.optString("payload");

                    GPCCDNUploaderResultV2 result = new GPCCDNUploaderResultV2(id, key, url, payload);

                    LogUtils.d(LOG_TAG, "upload file result:" + result);
                    uploadListener.onSuccess(result);

                } else {

                    LogUtils.d(LOG_TAG, "upload file failure.");
                    GPCException exception = gpcGeneralResponse.createException();
                    exception.printReadableUniqueCode();
                    GPCException graphQLException = GPCException.exception("8000").underlyingException(exception);
                    // The server's exception is nested under 8000, which is then nested under
                    // 400504.
                    GPCException uploadFailedException = GPCException.exception("400504", "20").underlyingException(graphQLException);
                    uploadListener.onFailure(uploadFailedException);
                }
            } catch (JSONException e) {
                LogUtils.e(LOG_TAG, "", e);
                GPCException jsonException = GPCException.exception("5001");
                // If the body is not JSON or its data is not a JSON object, the 5001 error is
                // nested under 400505.
                GPCException paramException = GPCException.exception("400505", "10").underlyingException(jsonException);
                uploadListener.onFailure(paramException);
            }
        }

        @Override
        public void onProgress(long uploadBytes, long totalBytes) {
            LogUtils.d(LOG_TAG, "upload file:" + uploadBytes + "/" + totalBytes);
            uploadListener.onProgress(uploadBytes, totalBytes);
        }
    }

    /**
     * Overwrites the entry for the current game and user. A JSON error is only logged and leaves
     * the previous entry in place.
     */
    public final void writeTokenToCache(String token, long expiresAt) {

        String key = getKeyWithUserInfo(TOKEN_CACHE_KEY);

        JSONObject info = new JSONObject();
        try {
            info.put("token", token);
            info.put("expires_at", expiresAt);

            LogUtils.d(LOG_TAG, "[writeTokenToCache] expiresAt: " + expiresAt);

            storage.writeString(key, info.toString());
        } catch (JSONException e) {
            LogUtils.e(LOG_TAG, "[writeTokenToCache] error.", e);
        }
    }

    /**
     * Returns the stored token only while at least TOKEN_LIFETIME_SECONDS remain. For example,
     * with now at 1000 s and expires_at at 4000, 1000 + 3600 = 4600 > 4000, so "" is returned and
     * getToken asks the server; with expires_at at 5000 the token is used. Missing or unreadable
     * data also yields "".
     */
    public final String getCachedAccessToken() {
        String key = getKeyWithUserInfo(TOKEN_CACHE_KEY);
        String infoString = storage.readString(key);
        try {

            JSONObject json = new JSONObject(infoString);
            String token = json.getString("token");
            long expiresAt = json.getLong("expires_at");
            long now = System.currentTimeMillis() / 1000L + TOKEN_LIFETIME_SECONDS;
            if (now > expiresAt) {

                LogUtils.i("StorageServiceAGImplV2", "[getAccessTokenFromCache] token is expired.");

                return "";
            }

            LogUtils.d("StorageServiceAGImplV2", "[getAccessTokenFromCache] expiresAt: " + expiresAt);

            return token;
        } catch (Exception ex) {

            LogUtils.e("StorageServiceAGImplV2", "[getAccessTokenFromCache] error.", ex);

        }

        return "";
    }

    /**
     * Formats key_gameId_userId, for example "storage_v2_token_info_G_U" for game G and user U, so
     * a change of user or game reads a different entry. The current session is read on every call.
     */
    public final String getKeyWithUserInfo(String key) {
        String result = String.format(Locale.US, "%s_%s_%s", key,
                GPCConfigurationManager.sharedInstance().configuration().getGameId(),
                GPCSessionManager.sharedInstance().currentSession().getUserId());

        LogUtils.d("StorageServiceAGImplV2", "getKeyWithUserInfo result: " + result);

        return result;
    }

    /**
     * Null means no expiry ("never_expires"). The three known shelf times map to their day counts,
     * and any other value falls back to "expires_in_3_days".
     */
    public final String shelfTimeToUsage(GPCStorageShelfTimeV2 shelfTime) {
        if (shelfTime == null) {
            return "never_expires";
        }

        if (shelfTime == GPCStorageShelfTimeV2.THREE_DAYS) {
            return "expires_in_3_days";
        } else if (shelfTime == GPCStorageShelfTimeV2.EIGHT_DAYS) {
            return "expires_in_8_days";
        } else if (shelfTime == GPCStorageShelfTimeV2.THIRTY_DAYS) {
            return "expires_in_30_days";
        }

        return "expires_in_3_days";
    }

    /**
     * These static accessors let holders of an instance read its URLs, write the token cache and
     * map shelf times to usage strings.
     */
    public static String getGameStorageUrl(StorageServiceAGImplV2 obj) {
        return obj.gameStorageUrl;
    }

    public static String getStaticsUrl2(StorageServiceAGImplV2 obj) {
        return obj.staticsUrl;
    }

    public static void writeToken(StorageServiceAGImplV2 obj, String token, long expiresAt) {
        obj.writeTokenToCache(token, expiresAt);
    }

    public static String getShelfTimeUsage(StorageServiceAGImplV2 obj, GPCStorageShelfTimeV2 shelfTime) {
        return obj.shelfTimeToUsage(shelfTime);
    }
}
