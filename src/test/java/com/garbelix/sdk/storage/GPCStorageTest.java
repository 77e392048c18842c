/*
 * Checks GPCStorage's CDN uploader against LoopbackPlatform for the session user 20001. The
 * platform answers an SSO token request and then the push endpoint. The listener must see start
 * and then the success body, with no failure. The test then checks the order of the requests, that
 * the upload body holds the file content and a generated .dat name, and that the SSO token appears
 * in the query or the body.
 */
package com.garbelix.sdk.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garbelix.sdk.LoopbackPlatform;
import com.garbelix.sdk.SessionRule;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.service.network.http.LoopbackServer;
import com.garbelix.sdk.storage.bean.GPCStorageFile;
import com.garbelix.sdk.storage.listener.GPCCDNUploaderListener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GPCStorageTest {

    @Rule
    public final SessionRule session = new SessionRule("20001");

    @Test
    public void aFileIsUploadedThroughTheCdnUploader() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Replay.DAT");
        Files.write(file.toPath(), "replay of the duel".getBytes(StandardCharsets.UTF_8));
        // Sets expires_at one hour past now, in epoch seconds.
        long inAnHour = System.currentTimeMillis() / 1000 + 3600;
        try (LoopbackPlatform platform = new LoopbackPlatform()) {
            platform.answer("/ums/member/sso_token", "{\"error\":{\"code\":0},\"data\":{\"token\":\"web-sso\",\"expires_at\":" + inAnHour + "}}");
            platform.answer("/storage/game_storage/protracted/cdn/push", "{\"error\":{\"code\":0},\"data\":{\"key\":\"stored\"}}");
            final List<String> events = new ArrayList<>();

            new GPCStorage().getCDNUploader().upload(new GPCStorageFile("", "", file.getPath()), new GPCCDNUploaderListener() {
                @Override
                public void onStart() {
                    events.add("start");
                }

                @Override
                public void onFailure(GPCException exception) {
                    events.add("failure " + exception.getReadableUniqueCode());
                }

                @Override
                public void onSuccess(String result) {
                    events.add(result);
                }

                @Override
                public void onProgress(long current, long total) {
                }
            });

            // Stops after two events: start plus either success or failure. A failure shows up in
            // the next assertion with its code.
            LoopbackServer.await(() -> events.size() == 2);
            assertEquals("[start, {\"key\":\"stored\"}]", events.toString());
            assertEquals("/ums/member/sso_token", platform.next().path);
            LoopbackPlatform.Request upload = platform.next();
            assertEquals("/storage/game_storage/protracted/cdn/push", upload.path);
            assertTrue(upload.body.contains("replay of the duel"));
            // the generated name: 10 of an md5, the millisecond, the user in hex, the suffix
            assertTrue(upload.body, upload.body.matches("(?s).*\"[0-9a-f]{10}\\d{1,3}0000004e21\\.dat\".*"));
            // Joining query and body lets the token be carried in either one.
            assertTrue(upload.query + upload.body, (upload.query + upload.body).contains("web-sso"));
        }
    }
}
