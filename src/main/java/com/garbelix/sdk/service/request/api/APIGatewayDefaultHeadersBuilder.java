/*
 * Builds the headers for each API gateway request: a Date, an optional body Digest, device, game,
 * nonce and evo headers, and an Authorization value holding an HMAC-SHA256 signature made with the
 * configured secret key. build fills one map in a fixed order and generateAuthorization reads that
 * map as it stands, so only headers put before Authorization are signed; the trace id and family
 * come later and are not signed. CompatProxy supplies server time, device id and family, and
 * without it the local clock and empty strings are used.
 */
package com.garbelix.sdk.service.request.api;

import android.text.TextUtils;

import com.garbelix.sdk.GPCIdsManager;
import com.garbelix.sdk.service.network.http.request.HTTPRequest;
import com.garbelix.util.Base64;
import com.garbelix.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * This implementation uses a clean String to generate an HMAC, obtain a key with SecretKey, and apply the HMAC to the
 * Authorization header.
 */
public class APIGatewayDefaultHeadersBuilder implements APIGatewayHeadersBuilder {
    private static final String TAG = "APIGatewayDefaultHeadersBuilder";

    /** Authorization header constants */
    private static final String CONTENT_CHARSET = "UTF-8";
    private static final String HMAC_ALGORITHM = "HmacSHA256";

    /**
     * Hex digits from which getTraceId picks its 16 characters.
     */
    private static final char[] RANDOM_STRING = "0123456789abcdef".toCharArray();

    /**
     * Supplies per-request values; getServerTime is passed to new Date(long), so it must be
     * milliseconds since the epoch.
     */
    public interface CompatProxy {
        long getServerTime();
        String getGuestDeviceId();
        String getFamily();
    }

    private CompatProxy compatProxy;
    private String secretToken;
    private String secretKey;
    private String gameId;
    private String UIID;

    /**
     * With a null config the game id, key and token stay null; signing then yields an empty
     * signature, since getHmacAlgorithmResult returns "" without a key. UIID is read once here and
     * reused for every request.
     */
    public APIGatewayDefaultHeadersBuilder(APIGatewayConfig config, CompatProxy compatProxy) {
        if (config != null) {
            this.gameId = config.getGameId();
            this.secretKey = config.getSecretKey();
            this.secretToken = config.getToken();
        }
        UIID = GPCIdsManager.sharedInstance().getUIID();

        this.compatProxy = compatProxy;
    }

    /**
     * Builds the HMAC Authorization header value. The string to sign is every non-empty header followed by the
     * request line; the header names are listed in the "headers" part.
     */
    private String generateAuthorization(Map<String, String> headers, HTTPRequest request) {
        if (request.getUrl() == null) {
            LogUtils.e("", "Generate authorization error,url is null.");
            return "";
        }

        String method = request.getMethod();
        String path = request.getUrl().getPath();
        String query = request.getUrl().getQuery();

        StringBuilder headersSigned = new StringBuilder();
        StringBuilder signedString = new StringBuilder();
        // The request line is "METHOD path" plus "?query" when a query exists, for example "POST
        // /v1/login?x=1".
        signedString.append(method).append(" ").append(path);
        if (!TextUtils.isEmpty(query)) {
            signedString.append("?").append(query);
        }

        for (String headerKey : headers.keySet()) {
            String headerValue = headers.get(headerKey);
            String headerKeyLowerCase = headerKey.toLowerCase(Locale.US);

            // Each non-empty header is prepended to both builders, so the names list and the
            // signed lines stay in the same order. Visiting Date then Digest gives names "digest
            // date request-line" and the string "digest: ...\ndate: ...\nPOST /v1/login". Null or
            // empty headers are left out of both.
            if (headerValue != null && headerValue.length() > 0) {
                // First header
                headersSigned.insert(0, headerKeyLowerCase + " ");
                signedString.insert(0, headerKeyLowerCase + ": " + headerValue + "\n");
            }
        }
        // The request line is always signed last, matching its place at the end of signedString.
        headersSigned.append("request-line");

        String hmac = getHmacAlgorithmResult(HMAC_ALGORITHM, signedString.toString());

        StringBuilder authorization = new StringBuilder();
        // The token is sent as the username and the Base64 HMAC as the signature; the listed
        // headers let the server rebuild the same signed string.
        authorization.append("hmac username=\"").append(this.secretToken).append("\", ");
        authorization.append("algorithm=\"hmac-sha256\", ");
        authorization.append("headers=\"").append(headersSigned.toString()).append("\", ");
        authorization.append("signature=\"").append(hmac).append("\"");

        return authorization.toString();
    }

    /**
     * @param algo      Algorithm (i.e. "HmacSHA256").
     * @param toDigest  String to encode.
     * @return          The hmac String.
     */
    private String getHmacAlgorithmResult(String algo, String toDigest) {
        // Without a key the signature is "", so the Authorization header is still built, with an
        // empty signature.
        if (this.secretKey == null || "".equals(this.secretKey)) {
            return "";
        }

        String digest = "";

        try {
            Mac hmac = Mac.getInstance(algo);
            hmac.init(new SecretKeySpec(this.secretKey.getBytes(CONTENT_CHARSET), hmac.getAlgorithm()));

            byte[] macData = hmac.doFinal(toDigest.getBytes(CONTENT_CHARSET));
            // The 32-byte HMAC-SHA256 result is Base64-encoded; if any of the caught exceptions
            // occurs, the digest stays "".
            digest = new String(com.garbelix.util.Base64.encode(macData));
        } catch (NoSuchAlgorithmException e) {
            LogUtils.e(TAG, "", e);
        } catch (InvalidKeyException e) {
            LogUtils.e(TAG, "", e);
        } catch (UnsupportedEncodingException e) {
            LogUtils.e(TAG, "", e);
        }

        return digest;
    }

    /**
     * Returns null when SHA-256 is unavailable; callers check for null before encoding.
     */
    private static byte[] getSHA256bytes(byte[] content) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.reset();
            digest.update(content);

            return digest.digest();
        } catch (NoSuchAlgorithmException e) {
            LogUtils.e(TAG, "", e);
        }
        return null;
    }

    /**
     * A fresh Random each call yields 16 hex characters, e.g. 16 picks from the 16 digits.
     */
    private String getTraceId() {
        Random random = new Random();

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 16; i ++) {
            builder.append(RANDOM_STRING[random.nextInt(RANDOM_STRING.length)]);
        }
        return builder.toString();
    }

    public String getGameId() {
        return gameId;
    }

    @Override
    public Map<String, String> build(HTTPRequest request) {
        Map<String, String> headers = new HashMap<>();

        // Server time from the proxy is used when available, otherwise the device clock.
        Date date = null;
        if (compatProxy != null) {
            date = new Date(compatProxy.getServerTime());
        } else {
            date = new Date();
        }
        // Locale.US keeps day and month names in English; the format has no zone field, so the
        // literal " GMT" is appended after formatting in GMT.
        DateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        headers.put("Date", dateFormat.format(date) + " GMT");

        String encodedSHA256 = null;
        // Only non-GET requests get a Digest. The flag header skips it and is removed from the
        // request, so it is not sent on.
        boolean shouldCalculateBody = !"GET".equals(request.getMethod());
        if (shouldCalculateBody) {
            if (!TextUtils.isEmpty(request.getHeaders().get("flag_ignore_apigateway_digest"))) {
                LogUtils.d(TAG, "http config ignore body digest");
                request.getHeaders().remove("flag_ignore_apigateway_digest");
            } else if (request.getBody() == null) {
                // A null or zero-length body is hashed as empty input, so such requests still
                // carry a Digest.
                encodedSHA256 = com.garbelix.util.Base64.encode(getSHA256bytes("".getBytes()));
            } else if (request.getBody().length() == 0) {
                encodedSHA256 = com.garbelix.util.Base64.encode(getSHA256bytes("".getBytes()));
            } else {
                // The whole body is read into memory and hashed; if reading or hashing fails,
                // bytes256 stays empty or becomes null and no Digest header is added.
                byte[] bytes256 = new byte[0];
                try {
                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                    request.getBody().readBytes(outputStream, null);
                    bytes256 = getSHA256bytes(outputStream.toByteArray());
                } catch (Exception e) {
                    LogUtils.e(TAG, "", e);
                }
                if (bytes256 != null && bytes256.length != 0) {
                    encodedSHA256 = com.garbelix.util.Base64.encode(bytes256);
                }
            }
        }

        if (encodedSHA256 != null) {
            headers.put("Digest", "SHA-256=" + encodedSHA256);
        }

        // Without a proxy the device id header is sent empty rather than omitted; as an empty
        // value it is then left out of the signature.
        if (compatProxy != null) {
            headers.put("x-gpc-udid", compatProxy.getGuestDeviceId());
        } else {
            headers.put("x-gpc-udid", "");
            LogUtils.e(TAG, "getDeviceRegisterId is null.");
        }
        headers.put("x-gpc-uiid", UIID);
        headers.put("x-gpc-game-id", this.getGameId());
        // A non-negative int between 0 and Integer.MAX_VALUE - 1, different on most requests.
        headers.put("x-gpc-nonce", String.valueOf((int) (Math.random() * Integer.MAX_VALUE)));
        headers.put("x-gpc-evo", "1;gpc=s2");
        // Signed here, after Date, Digest, the device, uiid, game id, nonce and evo headers are in
        // the map; moving a put below this line takes that header out of the signature.
        headers.put("Authorization", generateAuthorization(headers, request));
        // The trace id and family are added after signing, so they are never in the signed header
        // list.
        headers.put("x-gpc-trace-id", getTraceId());
        headers.put("x-gpc-family", this.compatProxy != null ? this.compatProxy.getFamily() : "");

        return headers;
    }
}
