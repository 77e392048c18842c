/*
 * Builds request headers for an API gateway that authenticates each call with an HMAC-SHA256
 * signature. build adds a GMT date, a SHA-256 body digest for non-GET requests, device and game
 * identifiers and a random nonce. It then signs every non-empty header collected so far, together
 * with the request line, and stores the result as Authorization. The key, token and game id are
 * read from the config proxy once, at construction. The optional CompatProxy supplies server time
 * and a guest device id, and the trace id is added after signing, so the signature does not cover
 * it.
 */
package com.garbelix.operations.migrate.service.request.api;

import android.text.TextUtils;

import com.garbelix.operations.migrate.IdsManager;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequest;
import com.garbelix.operations.migrate.utils.Base64;
import com.garbelix.operations.migrate.utils.modules.ModulesManager;
import com.garbelix.operations.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class APIGatewayDefaultHeadersBuilder implements APIGatewayHeadersBuilder {
    private static final String TAG = "APIGatewayDefaultHeadersBuilder";

    private static final String CONTENT_CHARSET = "UTF-8";
    private static final String HMAC_ALGORITHM = "HmacSHA256";
    private static final char[] RANDOM_STRING = "0123456789abcdef".toCharArray();

    private String secretKey;
    private String secretToken;
    private String gameId;

    private String UIID;

    private CompatProxy compatProxy;
    /**
     * Supplies the server clock, as milliseconds passed to Date, and a guest device id that is
     * used only when UIID is empty.
     */
    public interface CompatProxy {
        String getGuestDeviceId();
        long getServerTime();
    }

    public String getGameId() {
        return this.gameId;
    }
    public APIGatewayDefaultHeadersBuilder(APIGatewayConfigProxy proxy, CompatProxy compatProxy){
        // With no config proxy, gameId, secretKey and secretToken stay null, and
        // getHmacAlgorithmResult then returns an empty signature.
        if (proxy != null) {
            gameId = proxy.getGameId();
            secretKey = proxy.getSecretKey();
            secretToken = proxy.getToken();
        }

        // UIID is read once here, so build always uses the value present at construction.
        UIID = IdsManager.sharedInstance().getUIID();

        this.compatProxy = compatProxy;
    }

    /**
     * The signing string is one 'name: value' line per non-empty header, followed by the request
     * line 'METHOD path?query'. The same lower-cased names go into the headers field. Both
     * builders insert at the front, so names and lines stay in the same order: iterating date then
     * digest gives lines digest, date, request line and names 'digest date request-line'. Returns
     * an empty string when the request has no URL.
     */
    private String generateAuthorization(Map<String, String> headers, HTTPRequest httpRequest) {

        if(httpRequest.getUrl() == null)
        {    LogUtils.e("", "Generate authorization error,url is null.");
            return "";

        }
        String requestMethod = httpRequest.getMethod();
        String path = httpRequest.getUrl().getPath();
        String query = httpRequest.getUrl().getQuery();

        StringBuilder headerName = new StringBuilder();
        StringBuilder signString = new StringBuilder();

        signString.append(requestMethod)
                .append(" ")
                .append(path);

        // The '?' is added only for a non-empty query, so a URL without one signs as 'GET /p'.
        if (!TextUtils.isEmpty(query)) {
            signString
                    .append("?")
                    .append(query);
        }

        for (String key : headers.keySet()) {
            String lowerKey = key.toLowerCase(Locale.US);
            String value = headers.get(key);

            if (value == null || value.length() <= 0) {
                continue;
            }

            headerName.insert(0, lowerKey + " ");
            signString.insert(0, lowerKey + ": " + value + "\n");
        }

        headerName.append("request-line");
        String signature = getHmacAlgorithmResult(HMAC_ALGORITHM, signString.toString());
        String Authorization = "hmac username=\"" + secretToken + "\", ";
        Authorization += "algorithm=\"hmac-sha256\", ";
        Authorization += "headers=\"" + headerName.toString() + "\", ";
        Authorization += "signature=\"" + signature + "\"";

        return Authorization;
    }

    /**
     * Returns the Base64 HMAC of content, keyed by the UTF-8 bytes of secretKey. Returns an empty
     * string when no key is set or the MAC cannot be created.
     */
    private String getHmacAlgorithmResult(String algorithm, String content) {
        String result = "";

        if (secretKey == null || "".equals(secretKey)) {
            return result;
        }
        try {
            Mac hmacSha256 = Mac.getInstance(algorithm);
            SecretKey secretKey = new SecretKeySpec(this.secretKey.getBytes(CONTENT_CHARSET), hmacSha256.getAlgorithm());
            hmacSha256.init(secretKey);
            byte[] signBytes = hmacSha256.doFinal(content.getBytes(CONTENT_CHARSET));

            String encoded = Base64.encode(signBytes);
            result = new String(encoded);
        } catch (NoSuchAlgorithmException e) {
            LogUtils.e(TAG, "", e);
        } catch (InvalidKeyException e) {
            LogUtils.e(TAG, "", e);
        } catch (UnsupportedEncodingException e) {
            LogUtils.e(TAG, "", e);
        }
        return result;
    }

    /**
     * Returns null when SHA-256 is unavailable.
     */
    private static byte[] getSHA256bytes(byte[] input) {
        byte[] result = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.reset();
            messageDigest.update(input);
            result = messageDigest.digest();
        } catch (NoSuchAlgorithmException e) {
            LogUtils.e(TAG, "", e);
        }
        return result;
    }

    /**
     * Builds sixteen characters, each drawn from the lowercase hex digits.
     */
    private String getTraceId() {
        Random random = new Random();
        StringBuilder traceId = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            traceId.append(RANDOM_STRING[random.nextInt(RANDOM_STRING.length)]);
        }

        return traceId.toString();
    }

    @Override
    public Map<String, String> build(HTTPRequest httpRequest) {
        Map<String, String> headers = new HashMap<>();

        Date date;
        if (compatProxy != null ){
            date = new Date(compatProxy.getServerTime());
        } else {
            date = new Date();
        }

        // Formats the day name, two-digit day, month abbreviation, year and 24-hour time in GMT,
        // in US English whatever the device locale, with the literal ' GMT' appended.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        headers.put("Date", sdf.format(date) + " GMT");

        String digest = null;

        // Only GET skips the digest, so HEAD, PUT and POST all get one. The request header
        // flag_ignore_apigateway_digest suppresses the digest and is removed from the request's
        // headers.
        if (!"GET".equals(httpRequest.getMethod())) {
            if (!TextUtils.isEmpty(httpRequest.getHeaders().get("flag_ignore_apigateway_digest"))) {
                LogUtils.d(TAG, "http config ignore body digest");
                httpRequest.getHeaders().remove("flag_ignore_apigateway_digest");
            } else if (httpRequest.getBody() == null) {
                // A missing or empty body is hashed as zero bytes.
                digest = Base64.encode(getSHA256bytes("".getBytes()));
            } else if (httpRequest.getBody().length() == 0) {
                digest = Base64.encode(getSHA256bytes("".getBytes()));
            } else {
                // If reading or hashing fails, resultBytes is left empty or null and no Digest
                // header is added.
                byte[] resultBytes = new byte[0];
                try {
                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                    httpRequest.getBody().readBytes(outputStream, null);
                    resultBytes = getSHA256bytes(outputStream.toByteArray());
                } catch (Exception e) {
                    LogUtils.e(TAG, "", e);
                }

                if (resultBytes != null && resultBytes.length != 0) {
                    digest = Base64.encode(resultBytes);
                }
            }
        }


        if (digest != null) {
            headers.put("Digest", "SHA-256=" + digest);
        }

        // x-gpc-udid takes a non-empty UIID first and otherwise a non-empty guest id. Without a
        // CompatProxy an empty value is stored, and generateAuthorization skips it when signing.
        if(compatProxy != null)
        {
            if (!TextUtils.isEmpty(compatProxy.getGuestDeviceId())) {
                headers.put("x-gpc-udid", compatProxy.getGuestDeviceId());
            }
        }else{
            headers.put("x-gpc-udid", "");
            LogUtils.e(TAG, "getDeviceRegisterId is null.");
        }

        if (!TextUtils.isEmpty(UIID)) {
            headers.put("x-gpc-udid", UIID);
        }
        headers.put("x-gpc-family", ModulesManager.getFamilyUrlManager().getIdAlias());
        headers.put("x-gpc-game-id", getGameId());
        // The nonce is non-negative, from 0 up to Integer.MAX_VALUE - 1.
        int nonce = (int) (Math.random() * Integer.MAX_VALUE);
        headers.put("x-gpc-nonce", String.valueOf(nonce));
        headers.put("x-gpc-evo", "1;gpc=s2");
        headers.put("Authorization", generateAuthorization(headers, httpRequest));
        headers.put("x-gpc-trace-id", getTraceId());
        return headers;
    }

}
