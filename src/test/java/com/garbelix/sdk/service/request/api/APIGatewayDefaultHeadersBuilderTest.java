/*
 * Checks that APIGatewayDefaultHeadersBuilder signs a PUT whose body is a file. The Digest header
 * must be the Base64 SHA-256 of the file's bytes, and the game id must be sent. The test takes the
 * header names from the hmac Authorization value and rebuilds the signed text from them and the
 * request line. It then recomputes the HmacSHA256 of that text with the secret and compares it
 * with the header's signature.
 */
package com.garbelix.sdk.service.request.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.garbelix.sdk.service.network.http.request.HTTPRequest;
import com.garbelix.sdk.service.network.http.request.HTTPRequestFileBody;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class APIGatewayDefaultHeadersBuilderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void signsAFileUploadWithTheDigestOfItsContent() throws Exception {
        File file = folder.newFile("upload.bin");
        Files.write(file.toPath(), "file content".getBytes(StandardCharsets.UTF_8));
        APIGatewayConfig config = new APIGatewayConfig();
        config.setGameId("1051029902");
        config.setToken("user-token");
        config.setSecretKey("secret");
        // The query a=1 is kept so the check shows that the signed request line carries the query
        // string as well as the path.
        HTTPRequest request = new HTTPRequest.Builder().url("https://apis.platform.example/ums/member?a=1")
                .method("PUT").body(new HTTPRequestFileBody(file)).build();

        Map<String, String> headers = new APIGatewayDefaultHeadersBuilder(config, null).build(request);

        // NO_WRAP yields one line with no breaks. A 32-byte SHA-256 digest becomes 44 Base64
        // characters.
        String digest = Base64.encodeToString(MessageDigest.getInstance("SHA-256")
                .digest("file content".getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        assertEquals("SHA-256=" + digest, headers.get("Digest"));
        assertEquals("1051029902", headers.get("x-gpc-game-id"));

        // Group 1 holds the space-separated names of the signed headers, and group 2 the Base64
        // signature.
        Matcher authorization = Pattern.compile("hmac username=\"user-token\", algorithm=\"hmac-sha256\", "
                + "headers=\"(.*)\", signature=\"(.*)\"").matcher(headers.get("Authorization"));
        assertTrue(headers.get("Authorization"), authorization.matches());
        // the signature covers each listed header ("name: value" lines, in list order) and the request line
        StringBuilder signed = new StringBuilder();
        String[] names = authorization.group(1).split(" ");
        for (String name : names) {
            if (!"request-line".equals(name)) {
                String value = null;
                // The match ignores case because the listed names, such as "digest", may differ in
                // case from the map keys, such as "Digest". If several keys match, the last one
                // wins.
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    if (header.getKey().equalsIgnoreCase(name)) {
                        value = header.getValue();
                    }
                }
                // A listed header that is missing from the map is written as "name: null", so the
                // signature comparison then fails.
                signed.append(name).append(": ").append(value).append('\n');
            }
        }
        // The request line is added last, with no newline after it, whatever its place in the
        // list. The check therefore holds only if the builder also signs it last.
        signed.append("PUT /ums/member?a=1");
        // Requires the digest among the signed headers, so the signature also covers the body
        // through its hash.
        assertTrue(authorization.group(1).contains("digest"));
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec("secret".getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        assertEquals(Base64.encodeToString(mac.doFinal(signed.toString().getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP),
                authorization.group(2));
    }
}
