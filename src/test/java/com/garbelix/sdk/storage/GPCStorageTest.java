package com.garbelix.sdk.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garbelix.sdk.GPCConfigurationManager;
import com.garbelix.sdk.GPCSDKConstant;
import com.garbelix.sdk.LoopbackPlatform;
import com.garbelix.sdk.account.GPCSessionManager;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.service.network.http.LoopbackServer;
import com.garbelix.sdk.storage.bean.GPCStorageFile;
import com.garbelix.sdk.storage.listener.GPCCDNUploaderListener;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.util.backgroundcheck.GPCBaseApplication;

import org.junit.After;
import org.junit.Before;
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

    @Before
    public void startWithASession() {
        GPCBaseApplication.onApplicationCreate(RuntimeEnvironment.getApplication());
        GPCConfigurationManager.sharedInstance().configuration().setGameId("1051029902");
        ModulesManager.onPreInit(RuntimeEnvironment.getApplication(), GPCConfigurationManager.sharedInstance().configuration());
        GPCSessionManager.sharedInstance().onDestroy();
        GPCSessionManager.sharedInstance().quickCreate(GPCSDKConstant.GPCLoginType.GOOGLE_PLAY, "20001", "access-key", true, "1", "", "");
    }

    @After
    public void endSession() {
        GPCSessionManager.sharedInstance().onDestroy();
    }

    @Test
    public void aFileIsUploadedThroughTheCdnUploader() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Replay.DAT");
        Files.write(file.toPath(), "replay of the duel".getBytes(StandardCharsets.UTF_8));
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

            LoopbackServer.await(() -> events.size() == 2);
            assertEquals("[start, {\"key\":\"stored\"}]", events.toString());
            assertEquals("/ums/member/sso_token", platform.next().path);
            LoopbackPlatform.Request upload = platform.next();
            assertEquals("/storage/game_storage/protracted/cdn/push", upload.path);
            assertTrue(upload.body.contains("replay of the duel"));
            // the generated name: 10 of an md5, the millisecond, the user in hex, the suffix
            assertTrue(upload.body, upload.body.matches("(?s).*\"[0-9a-f]{10}\\d{1,3}0000004e21\\.dat\".*"));
            assertTrue(upload.query + upload.body, (upload.query + upload.body).contains("web-sso"));
        }
    }
}
