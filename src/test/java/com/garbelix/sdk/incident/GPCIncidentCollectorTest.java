package com.garbelix.sdk.incident;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garbelix.sdk.GPCConfigurationManager;
import com.garbelix.sdk.LoopbackPlatform;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.service.network.http.LoopbackServer;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.util.backgroundcheck.GPCBaseApplication;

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
public class GPCIncidentCollectorTest {

    @Before
    public void startApplication() {
        GPCBaseApplication.onApplicationCreate(RuntimeEnvironment.getApplication());
        GPCConfigurationManager.sharedInstance().configuration().setGameId("1051029902");
        ModulesManager.onPreInit(RuntimeEnvironment.getApplication(), GPCConfigurationManager.sharedInstance().configuration());
    }

    @Test
    public void anIncidentWithItsLogIsCollected() throws Exception {
        File log = new File(RuntimeEnvironment.getApplication().getCacheDir(), "game.log.zip");
        Files.write(log.toPath(), "log of the crash".getBytes(StandardCharsets.UTF_8));
        // as LogStub sends the game's logs
        GPCIncident incident = new GPCIncident();
        incident.setUserId("20001");
        incident.setGid("1051029902");
        incident.setDeviceMode("Pixel");
        incident.setDeviceId("device-1");
        incident.setGameVersion("1.2.3");
        incident.setDevicePlatform(3);
        incident.setPostFile(log);
        try (LoopbackPlatform platform = new LoopbackPlatform()) {
            platform.answer("/report_center/app_bug_collect/collect", "{\"error\":{\"code\":0},\"data\":{\"url\":\"/bug/7/game.log.zip\"}}");
            final List<Object> outcome = new ArrayList<>();

            new GPCIncidentCollector().saveIncident(incident, new GPCIncidentCollector.IncidentListener() {
                @Override
                public void onFinished(GPCException error, boolean success, String additionalInfo, String originalUrl) {
                    outcome.add(error);
                    outcome.add(success);
                    outcome.add(originalUrl);
                }
            });

            LoopbackServer.await(() -> !outcome.isEmpty());
            assertFalse(((GPCException) outcome.get(0)).isOccurred());
            assertEquals(true, outcome.get(1));
            assertEquals("/bug/7/game.log.zip", outcome.get(2));
            LoopbackPlatform.Request request = platform.next();
            assertEquals("/report_center/app_bug_collect/collect", request.path);
            assertTrue(request.body.contains("log of the crash"));
            assertTrue(request.body.contains("device-1"));
        }
    }
}
