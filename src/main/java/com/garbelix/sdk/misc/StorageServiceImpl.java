/*
 * Uploads a local file to game storage through client.postFile. A file goes either to the
 * long-term CDN endpoint or to the short-term endpoint, which also takes a retention period in
 * days. Long-term uploads first request a web SSO token from the current session and send it with
 * the form fields; short-term uploads send no token. Every request carries the API version, format
 * option, game id, an optional timestamp in seconds and a sign, which is either the caller's own
 * or one built by buildSign. FilePostUploadListener turns the client's callbacks into
 * UploadListener calls.
 */
package com.garbelix.sdk.misc;

import android.text.TextUtils;

import com.garbelix.sdk.account.GPCSession;
import com.garbelix.sdk.account.GPCSessionManager;
import com.garbelix.sdk.account.ssotoken.GPCSSOTokenException;
import com.garbelix.sdk.bean.GPCGeneralResponse;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.service.network.http.response.HTTPResponse;
import com.garbelix.sdk.service.request.general.GPCDefaultRequestHeaders;
import com.garbelix.sdk.service.request.general.ILegacyServiceClient;
import com.garbelix.sdk.storage.service.StorageService;
import com.garbelix.sdk.storage.service.UploadListener;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.util.LogUtils;
import com.garbelix.util.MD5;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;

public class StorageServiceImpl implements StorageService {

    public static final String TAG = "StorageServiceAGImpl";

    // ../storage/game_storage/push 短期存储接口
    // ../storage/game_storage/protracted/cdn/push 长期存储接口

    public static final String apiVersion = "3";
    /**
     * Sent as the "fo" field with every upload.
     */
    public static final String formatOption = "standard";
    /**
     * Passed to postFile as the file type argument for every upload.
     */
    public static final String videoType = "video";

    public ILegacyServiceClient client;

    public StorageServiceImpl() {
        client = ModulesManager.serviceFactory().getService();
    }

    @Override
    public void upload(final String filePath, final String fileKey, final String sign, final String gameId,
                       final long timestamp, final UploadListener webUploadListener) {

        // The file is posted only inside the token callback. If getting the token fails, the
        // listener receives the token's exception and nothing is uploaded.
        GPCSessionManager.sharedInstance().currentSession().requestSSOTokenForWeb(
                "TAG_STORAGE",
                new GPCSession.GPCRequestSSOTokenForWebExceptionListener() {
                    @Override
                    public void onComplete(GPCSSOTokenException exception, String ssoToken) {
                        if (exception.isOccurred()) {
                            LogUtils.e(TAG, "request web sso token error.errorcode.");
                            exception.printReadableUniqueCode();
                            webUploadListener.onFailure(exception.getException());
                            return;
                        }

                        String path = "/storage/game_storage/protracted/cdn/push";
                        // Passed to postFile empty; all request fields go into mq instead.
                        Map<String, String> files = new HashMap<String, String>();

                        Map<String, String> mq = new HashMap<String, String>();
                        mq.put("v", apiVersion);
                        mq.put("fo", formatOption);
                        mq.put("g_id", gameId);
                        // timestamp is taken in milliseconds and sent as whole seconds, so 1500
                        // becomes "1". A zero or negative value leaves the field out.
                        if (timestamp > 0) {
                            mq.put("timestamp", (timestamp / 1000) + "");
                        }
                        String realSign;

                        // A null or empty sign makes the SDK compute one from the game id and file
                        // key; any other value is sent unchanged.
                        if (TextUtils.isEmpty(sign)) {
                            realSign = buildSign(gameId, fileKey);
                        } else {
                            realSign = sign;
                        }
                        mq.put("sign", realSign);
                        // Only the long-term endpoint gets the token.
                        mq.put("sso_token", ssoToken);

                        client.postFile(path, filePath, fileKey, videoType, files, mq,
                                new GPCDefaultRequestHeaders(), new FilePostUploadListener(webUploadListener));

                    }
                });
    }

    @Override
    public void uploadWithTimeValidity(String filePath, final String fileKey, final String sign, final String gameId,
                                       final int days, final long timestamp, final UploadListener webUploadListener) {

        // The file is posted immediately; no SSO token is requested for short-term uploads.
        String path = "/storage/game_storage/push";

        Map<String, String> files = new HashMap<String, String>();

        Map<String, String> mq = new HashMap<String, String>();
        mq.put("v", apiVersion);
        mq.put("fo", formatOption);
        mq.put("g_id", gameId);
        // days is sent as a decimal string with no range check.
        mq.put("day", days + "");
        if (timestamp > 0) {
            mq.put("timestamp", (timestamp / 1000) + "");
        }
        String realSign;
        if (TextUtils.isEmpty(sign)) {
            realSign = buildSign(gameId, fileKey);
        } else {
            realSign = sign;
        }
        mq.put("sign", realSign);

        client.postFile(path, filePath, fileKey, videoType, files, mq,
                new GPCDefaultRequestHeaders(), new FilePostUploadListener(webUploadListener));
    }

    @Deprecated
    @Override
    public void upload(final String filePath, final String fileKey, final String gameId, final long timestamp,
                       final UploadListener webUploadListener) {
        GPCSessionManager.sharedInstance().currentSession().requestSSOTokenForWeb(
                "TAG_STORAGE",
                new GPCSession.GPCRequestSSOTokenForWebExceptionListener() {
                    @Override
                    public void onComplete(GPCSSOTokenException exception, final String ssoToken) {
                        if (exception.isOccurred()) {
                            LogUtils.e(TAG, "request web sso token error.errorcode.");
                            exception.printReadableUniqueCode();
                            webUploadListener.onFailure(exception.getException());
                            return;
                        }

                        String path = "/storage/game_storage/protracted/cdn/push";
                        Map<String, String> files = new HashMap<String, String>();

                        Map<String, String> mq = new HashMap<String, String>();
                        mq.put("v", apiVersion);
                        mq.put("fo", formatOption);
                        mq.put("g_id", gameId);
                        if (timestamp > 0) {
                            mq.put("timestamp", (timestamp / 1000) + "");
                        }
                        // This deprecated overload has no sign parameter, so the sign is always
                        // built from the game id and file key.
                        String realSign = buildSign(gameId, fileKey);
                        mq.put("sign", realSign);
                        mq.put("sso_token", ssoToken);
                        client.postFile(path, filePath, fileKey, videoType, files, mq,
                                new GPCDefaultRequestHeaders(), new FilePostUploadListener(webUploadListener));
                    }
                });
    }

    /**
     * Returns the lowercase MD5 hex of the game id, then the file key, then a fixed salt. For
     * example, "g1" and "a.mp4" hash "g1a.mp4" followed by the salt. A fixed locale keeps the
     * lowercasing the same on every device.
     */
    public String buildSign(String gameId, String fileKey) {
        StringBuilder sb = new StringBuilder();
        sb.append(gameId);
        sb.append(fileKey);
        sb.append("SIGN_SALT_PLACEHOLDER");
        String string = sb.toString();
        MD5 md5 = new MD5();
        String md5ofStr = md5.getMD5ofStr(string);
        String lowerCase = md5ofStr.toLowerCase(Locale.US);
        return lowerCase;
    }

    @Deprecated
    @Override
    public void uploadWithTimeValidity(String filePath, String fileKey, final String gameId,
                                       final int days, final long timestamp, final UploadListener webUploadListener) {
        String path = "/storage/game_storage/push";

        Map<String, String> files = new HashMap<String, String>();

        Map<String, String> mq = new HashMap<String, String>();
        mq.put("v", apiVersion);
        mq.put("fo", formatOption);
        mq.put("g_id", gameId);
        mq.put("day", days + "");
        if (timestamp > 0) {
            mq.put("timestamp", (timestamp / 1000) + "");
        }
        String realSign = buildSign(gameId, fileKey);
        mq.put("sign", realSign);
        client.postFile(path, filePath, fileKey, videoType, files, mq,
                new GPCDefaultRequestHeaders(), new FilePostUploadListener(webUploadListener));
    }

    /**
     * Wraps an UploadListener. Each client event is logged and then passed to the matching
     * UploadListener method.
     */
    public static class FilePostUploadListener implements ILegacyServiceClient.FilePostListener {

        public final UploadListener listener;

        public FilePostUploadListener(UploadListener listener) {
            this.listener = listener;
        }

        @Override
        public void onConnectionError(GPCException e) {
            LogUtils.e(TAG, "onConnectionError request failed.");
            e.printReadableUniqueCode();
            // Connection errors are passed on with the client's exception unchanged; remote
            // service failures below are handled the same way.
            listener.onFailure(e);
        }

        @Override
        public void onProgress(long complete, long total) {
            LogUtils.d(TAG, "upload file:" + complete + "/" + total);
            listener.onProgress(complete, total);
        }

        @Override
        public void onRemoteServiceFailure(GPCException e, HTTPResponse response) {
            LogUtils.e(TAG, "onRemoteServiceFailure request failed.");
            e.printReadableUniqueCode();
            listener.onFailure(e);
        }

        @Override
        public void onStart() {
            LogUtils.d(TAG, "onStart");
            listener.onStart();
        }

        @Override
        public void onSuccess(HTTPResponse response) {
            // The body is parsed as a GPCGeneralResponse. On success its data goes to onSuceess. A
            // non-success reply wraps the server's exception under "8000", and an unparseable body
            // is reported as "5001".
            try {
                GPCGeneralResponse re = GPCGeneralResponse
                        .generator(response.getBody().getString());
                if (re.isSuccess()) {
                    LogUtils.d(TAG, "upload file success.");
                    listener.onSuceess(re.getData());
                } else {
                    LogUtils.d(TAG, "upload file failure.");
                    GPCException ex2 = re.createException();
                    ex2.printReadableUniqueCode();
                    listener.onFailure(
                            GPCException.exception("8000").underlyingException(ex2));
                }
            } catch (JSONException e) {
                LogUtils.e(TAG, "", e);
                listener.onFailure(GPCException.exception("5001"));
            }
        }

    }
}
