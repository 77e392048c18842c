/*
 * Fetches a storage access token and uploads files. getToken serves a token from a per-game,
 * per-user LocalStorage cache while the token has more than an hour left. Otherwise it posts to
 * the token endpoint and caches the new token with its expiry. On any failure it falls back to
 * whatever token is cached, even an expired one. upload checks that the file exists, asks the
 * compat proxy for a web SSO token, then posts the file with scene, name and payload to the
 * game-storage domain. FileUploadCallback relays progress and outcome to the caller.
 */
package com.garbelix.operations.storagev2;

import android.text.TextUtils;

import com.garbelix.operations.base.CompatProxyManager;
import com.garbelix.operations.compact.OperationsCompatProxy;
import com.garbelix.operations.helper.GeneralResponse;
import com.garbelix.operations.migrate.error.GPCException;
import com.garbelix.operations.migrate.service.network.http.HTTPException;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequest;
import com.garbelix.operations.migrate.service.network.http.response.HTTPResponse;
import com.garbelix.operations.migrate.service.request.api.HTTPServiceCallback;
import com.garbelix.operations.migrate.service.request.general.DefaultRequestHeaders;
import com.garbelix.operations.migrate.service.request.general.ILegacyServiceClient;
import com.garbelix.operations.migrate.service.request.general.LegacyServiceClient;
import com.garbelix.operations.migrate.utils.LocalStorage;
import com.garbelix.operations.migrate.utils.modules.ModulesManager;
import com.garbelix.operations.storagev2.bean.StorageUploaderBean;
import com.garbelix.operations.storagev2.error.StorageError;
import com.garbelix.operations.storagev2.listener.StorageGetTokenListener;
import com.garbelix.operations.storagev2.listener.StorageUploaderListener;
import com.garbelix.operations.utils.LogUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class StorageServiceAGImplV2 implements IStorageServiceV2 {


    private static final String TAG = "StorageServiceAGImplV2";

    /**
     * Base of the cache key. getKeyWithUserInfo appends the game id and user id, so each game/user
     * pair has its own cache entry.
     */
    private final String KEY_STORAGE_V2_TOKEN_INFO = "storage_v2_token_info";


    /**
     * Safety margin in seconds. A cached token counts as expired once it is within this many
     * seconds (one hour) of its expires_at.
     */
    private final int DELTA = 3600;

    private final LocalStorage storage;

    private final String gameStorageDomain;

    private final String staticsGlobalDomain;


    /**
     * Both domains are resolved once here and stored in final fields, so later URL changes are not
     * seen by this instance.
     */
    public StorageServiceAGImplV2() {
        storage = new LocalStorage(ModulesManager.getContext(), "ops_storage_v2_status");
        gameStorageDomain = ModulesManager.getFamilyUrlManager().getGeneralUrl("game-storage").URL();
        staticsGlobalDomain = ModulesManager.getFamilyUrlManager().getStaticsUrl("statics-global").URL();
    }


    /**
     * On a cache hit the listener is answered synchronously. Otherwise it is answered from the
     * HTTP callback, where each branch ends in a single onCompleted call. A null listener is only
     * logged.
     */
    @Override
    public void getToken(StorageGetTokenListener listener) {
        if (listener == null) {
            LogUtils.e(TAG, "listener is null.");
            return;
        }

        String accessToken = getAccessTokenFromCache();

        if (!TextUtils.isEmpty(accessToken)) {
            LogUtils.d(TAG, "[getToken] token is success.");
            listener.onCompleted(GPCException.noneException(), accessToken);
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("game_id", CompatProxyManager.sharedInstance().getProxy().getGameId());

        ModulesManager
                .serviceFactory()
                .getHTTPService()
                .post("/storage/game/c/get_token", null, params, new HTTPServiceCallback() {
                    @Override
                    public void onConnectionError(HTTPRequest request, HTTPException error) {
                        // Wraps the transport error code under code 4000, then under the
                        // network-category storage error with extra code 10, before trying the
                        // cache fallback.
                        GPCException httpexception = GPCException.exception("4000").underlyingException(GPCException.exception("" + error.getError().getCode()));
                        GPCException resultException = GPCException.exception(StorageError.STORAGE_V2_GET_TOKEN_ERROR_FOR_SYSTEM_NETWORK, "10");
                        resultException.underlyingException(httpexception);
                        handleTokenErrorResponse(resultException, listener);
                    }

                    @Override
                    public void onResponse(HTTPRequest request, HTTPResponse response) {
                        // A non-success HTTP status is wrapped with the status code as the
                        // underlying exception, and the body is not parsed.
                        if (!response.isSuccess()) {
                            LogUtils.d(TAG, "request is error.");
                            GPCException responseException = GPCException.exception(StorageError.STORAGE_V2_GET_TOKEN_ERROR_FOR_REMOTE_SERVICE);
                            responseException.underlyingException(GPCException.exception("" + response.getCode()));
                            handleTokenErrorResponse(responseException, listener);
                            return;
                        }

                        try {
                            String tokenStr = response.getBody().getString();
                            LogUtils.d(TAG, "response:" + tokenStr);
                            GeneralResponse generalResponse = GeneralResponse.generator(tokenStr);

                            // data must be JSON holding token and expires_at in epoch seconds,
                            // which is how getAccessTokenFromCache compares it. A missing key
                            // throws JSONException and lands in the catch below.
                            if (generalResponse.isSuccess()) {
                                JSONObject jsonObject = new JSONObject(generalResponse.getData());
                                String token = jsonObject.getString("token");
                                long expiresAt = jsonObject.getLong("expires_at");
                                // The token is cached before the listener is told, so a getToken
                                // call made from inside the callback already hits the cache.
                                writeTokenInfoToCache(token, expiresAt);
                                listener.onCompleted(GPCException.noneException(), token);
                            } else {
                                // A business-level failure nests the response's own exception
                                // under code 8000, then under the business category with extra
                                // code 20.
                                GPCException resultException = GPCException.exception("8000")
                                        .underlyingException(generalResponse.createException());
                                GPCException business = GPCException.exception(StorageError.STORAGE_V2_GET_TOKEN_ERROR_FOR_BUSINESS, "20").underlyingException(resultException);
                                handleTokenErrorResponse(business, listener);
                            }

                        } catch (JSONException e) {
                            LogUtils.e(TAG, "", e);
                            // An unparseable body or missing field maps to code 5001 under the
                            // remote-data category.
                            GPCException httpexception = GPCException.exception("5001");
                            GPCException resultException = GPCException.exception(StorageError.STORAGE_V2_GET_TOKEN_ERROR_FOR_REMOTE_DATA, "10").underlyingException(httpexception);
                            handleTokenErrorResponse(resultException, listener);
                        }
                    }
                });
    }

    /**
     * Shared fallback for every failure path. It uses getTokenFromCache, which ignores expires_at,
     * so an expired cached token is still reported as success with noneException. Only when no
     * token is cached does the listener get the error and an empty string.
     */
    private void handleTokenErrorResponse(GPCException exception, StorageGetTokenListener listener) {
        String accessToken = getTokenFromCache();

        if (!TextUtils.isEmpty(accessToken)) {
            LogUtils.i(TAG, "get token from cache.");
            listener.onCompleted(GPCException.noneException(), accessToken);
        } else {
            listener.onCompleted(exception, "");
        }
    }


    /**
     * Delegates straight to uploadInner, where the file check and request building happen.
     */
    @Override
    public void upload(StorageUploaderBean bean, StorageUploaderListener listener) {
        uploadInner(bean, listener);
    }

    private void uploadInner(StorageUploaderBean bean, StorageUploaderListener listener) {
        // Only existence is checked. A missing file is reported synchronously as a file-IO error
        // with extra code 20, and no network work happens.
        File file = new File(bean.getFilePath());

        if (!file.exists()) {
            LogUtils.e(TAG, "file not exist.");
            listener.onFailure(GPCException.exception(StorageError.STORAGE_V2_UPLOAD_ERROR_FOR_FILE_IO, "20"));
            return;
        }

        OperationsCompatProxy proxy = CompatProxyManager.sharedInstance().getProxy();

        // The upload request is built inside this callback, so it starts only after the proxy
        // reports the SSO token.
        proxy.getSSOTokenForWeb(new OperationsCompatProxy.GetWebSSOTokenListener() {
            @Override
            public void onComplete(String status, String webSsoToken) {
                // An empty SSO token is logged, but the upload still proceeds with it.
                if (TextUtils.isEmpty(webSsoToken)) {
                    LogUtils.e(TAG, "webSSOToken is empty.");
                }
                // HashMap<String, String> requires every value, the payload included, to be a
                // String already.
                HashMap<String, String> params = new HashMap<>();
                params.put("sso_token", webSsoToken);
                params.put("game_id", CompatProxyManager.sharedInstance().getProxy().getGameId());
                params.put("usage", bean.getScene());
                params.put("filename", bean.getFileName());
                params.put("payload", bean.getPayload());

                LegacyServiceClient legacyServiceClient = new LegacyServiceClient();
                DefaultRequestHeaders headers = new DefaultRequestHeaders();
                // A fresh client and default headers are built per upload. FileUploadCallback
                // translates the client's events into StorageUploaderListener calls.
                legacyServiceClient.putFile(gameStorageDomain + "/api/c/image/v2/upload", bean.getFilePath(), params, headers, new FileUploadCallback(listener));
            }
        });
    }


    /**
     * Returns the cached token only if now plus DELTA is not past expires_at. For example, with
     * expires_at 10000 and now 6000 the check value is 9600 ≤ 10000, a hit. With now 6500 it is
     * 10100 > 10000, so the token counts as expired. A missing or malformed entry throws inside
     * the try, is logged, and yields an empty string.
     */
    private String getAccessTokenFromCache() {
        String key = getKeyWithUserInfo(KEY_STORAGE_V2_TOKEN_INFO);


        String cacheToken = storage.readString(key);
        try {
            JSONObject jsonObject = new JSONObject(cacheToken);
            String accessToken = jsonObject.getString("token");
            long expiresAt = jsonObject.getLong("expires_at");
            long timestamp = System.currentTimeMillis() / 1000 + DELTA;

            if (timestamp > expiresAt) {
                LogUtils.i(TAG, "[getAccessTokenFromCache] token is expired.");
            } else {
                LogUtils.d(TAG, "[getAccessTokenFromCache] expiresAt: " + expiresAt);
                return accessToken;
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "[getAccessTokenFromCache] error.", e);
        }

        return "";
    }


    /**
     * Same lookup without the expiry check, used only by the failure fallback. Any parse problem
     * yields an empty string.
     */
    private String getTokenFromCache() {
        String key = getKeyWithUserInfo(KEY_STORAGE_V2_TOKEN_INFO);
        String cacheToken = storage.readString(key);
        try {
            JSONObject jsonObject = new JSONObject(cacheToken);
            return jsonObject.getString("token");
        } catch (Exception e) {
            LogUtils.e(TAG, "[getTokenFromCache] error.", e);
        }

        return "";
    }

    /**
     * For game 42 and user 7 this gives storage_v2_token_info_42_7. Locale.US keeps the format
     * independent of the device locale. A different user therefore reads a different cache entry.
     */
    private String getKeyWithUserInfo(String key) {
        String result = String.format(Locale.US, "%s_%s_%s",
                key,
                CompatProxyManager.sharedInstance().getProxy().getGameId(),
                CompatProxyManager.sharedInstance().getProxy().getUserId());
        LogUtils.d(TAG, "getKeyWithUserInfo result: " + result);
        return result;
    }

    /**
     * Stores token and expires_at as a JSON string under the same per-game/user key that both
     * cache readers use. A JSON error is only logged and nothing is written.
     */
    private void writeTokenInfoToCache(String token, long expiresAt) {
        String key = getKeyWithUserInfo(KEY_STORAGE_V2_TOKEN_INFO);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", token);
            jsonObject.put("expires_at", expiresAt);

            LogUtils.d(TAG, "[writeTokenToCache] expiresAt: " + expiresAt);
            storage.writeString(key, jsonObject.toString());
        } catch (JSONException e) {
            LogUtils.e(TAG, "[writeTokenToCache] error.", e);
        }
    }

    /**
     * Maps upload client events one-to-one onto the StorageUploaderListener. Both failure kinds
     * are wrapped with a storage-specific code before being passed on.
     */
    public class FileUploadCallback implements ILegacyServiceClient.FilePostListener {

        public final StorageUploaderListener listener;

        public FileUploadCallback(StorageUploaderListener listener) {
            this.listener = listener;
        }

        @Override
        public void onConnectionError(GPCException e) {
            LogUtils.e(TAG, "onConnectionError request failed.");
            e.printReadableUniqueCode();
            // Transport failure: network category with extra code 20, with the original exception
            // kept underneath.
            GPCException resultException = GPCException.exception(StorageError.STORAGE_V2_UPLOAD_ERROR_FOR_SYSTEM_NETWORK,
                                    "20")
                    .underlyingException(e);
            listener.onFailure(resultException);
        }

        @Override
        public void onProgress(long current, long total) {
            LogUtils.d(TAG, "upload file:" + current + "/" + total);
            listener.onProgress(current, total);
        }

        @Override
        public void onRemoteServiceFailure(GPCException e, HTTPResponse response) {
            LogUtils.e(TAG, "onRemoteServiceFailure request failed.");
            e.printReadableUniqueCode();
            // Server-side failure: remote-service category with extra code 10. The HTTP response
            // itself is not passed on.
            GPCException resultException = GPCException.exception(StorageError.STORAGE_V2_UPLOAD_ERROR_FOR_REMOTE_SERVICE,
                            "10")
                    .underlyingException(e);
            listener.onFailure(resultException);
        }

        @Override
        public void onStart() {
            LogUtils.d(TAG, "onStart");
            listener.onStart();
        }

        @Override
        public void onSuccess(HTTPResponse response) {
            // The raw body string is handed over unparsed, so any business-level error inside it
            // is left for the listener to detect.
            String getString = response.getBody().getString();
            listener.onSuccess(getString);
        }
    }


}
