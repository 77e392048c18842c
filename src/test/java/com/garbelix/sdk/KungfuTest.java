/*
 * Tests SDK start-up against LoopbackPlatform, which records the requests the SDK makes. One test
 * checks that starting with a logged-in session registers the device for ADM push with the user's
 * ids. The other checks that a VIP log request for the current user uploads the log once, and that
 * a repeat within five minutes sends nothing more. After each test the SDK is reset for its game.
 */
package com.garbelix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.amazon.device.messaging.ADM;
import com.garbelix.sdk.account.GPCSessionManager;
import com.garbelix.sdk.kit.LocalConfigStub;
import com.garbelix.sdk.kit.LogStub;
import com.garbelix.sdk.notification.GPCNotification;
import com.garbelix.sdk.push.GPCPushType;
import com.garbelix.sdk.service.network.http.LoopbackServer;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.util.backgroundcheck.GPCBaseApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class KungfuTest {

    @After
    public void release() {
        // Clears the SDK state for the game so that the next test starts fresh.
        GPCSDK.reset("1051029902");
    }

    @Test
    public void startUpRegistersTheLoggedInPlayerForAmazonPush() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        GPCBaseApplication.onApplicationCreate(application);
        // This game id is the one the requests must carry as g_id.
        GPCConfigurationProvider provider = new GPCConfigurationProvider(application, null, "1051029902", null);
        provider.setPushType(GPCPushType.ADM);
        final StringBuilder result = new StringBuilder();
        try (LoopbackPlatform platform = new LoopbackPlatform()) {
            // The session exists before initialize, so start-up sees a logged-in player whose user
            // id must appear in the registration.
            GPCSessionManager.sharedInstance().quickCreate(GPCSDKConstant.GPCLoginType.GOOGLE_PLAY, "20001", "access-key", true, "1", "", "");

            GPCSDK.kungfu().initialize(provider, new GPCSDKFundamental.InitFinishedListener() {
                @Override
                public void onFailed() {
                    result.append("failed");
                }

                @Override
                public void onSuccess() {
                    result.append("started");
                }
            });

            LoopbackPlatform.Request request = platform.next();
            // The listener has reported success by the time the first recorded request is taken.
            assertEquals("started", result.toString());
            assertEquals("/common/push/register_device", request.path);
            assertEquals(GPCPushType.ADM.toString(), request.field("d_type"));
            // The registration id must match what ADM reports for the application.
            assertEquals(new ADM(application).getRegistrationId(), request.field("d_regid"));
            assertEquals("20001", request.field("user_id"));
            assertEquals("1051029902", request.field("g_id"));
        }
    }

    @Test
    public void theLogsOfAVipPlayerAreCollectedAtMostOnceInFiveMinutes() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        GPCBaseApplication.onApplicationCreate(application);
        GPCConfigurationProvider provider = new GPCConfigurationProvider(application, null, "1051029902", null);
        try (LoopbackPlatform platform = new LoopbackPlatform()) {
            // The collect endpoint is answered in advance, so the upload gets a success that
            // carries the zip's path.
            platform.answer("/report_center/app_bug_collect/collect", "{\"error\":{\"code\":0},\"data\":{\"url\":\"/bug/7/sdk.log.zip\"}}");
            GPCSDK.kungfu().initialize(provider, new GPCSDKFundamental.InitFinishedListener() {
                @Override
                public void onFailed() {
                }

                @Override
                public void onSuccess() {
                }
            });
            // In this test the session is made only after initialize has been called.
            GPCSessionManager.sharedInstance().quickCreate(GPCSDKConstant.GPCLoginType.GOOGLE_PLAY, "20001", "access-key", true, "1", "", "");
            File log = new File(ModulesManager.pathModule().getLogStrogeDir(), "sdk.log");
            // Writes a log file into the SDK's log directory for the upload to collect.
            Files.write(log.toPath(), "log of the session".getBytes(StandardCharsets.UTF_8));

            // The first notice names another user, 20002; the request found below must be the one
            // carrying the current user 20001.
            ModulesManager.notificationCenter().postNotification(new GPCNotification("upload_vip_log", Arrays.asList("20002")));
            ModulesManager.notificationCenter().postNotification(new GPCNotification("upload_vip_log", Arrays.asList("20001")));

            LoopbackPlatform.Request request = platform.next();
            // Push registrations can come before the upload, so they are skipped.
            while (request.path.equals("/common/push/register_device")) {
                request = platform.next();
            }
            assertEquals("/report_center/app_bug_collect/collect", request.path);
            assertTrue(request.body.contains("sdk.log.zip"));
            assertTrue(request.body.contains("20001"));
            // the upload's answer is posted to the main looper, which records the upload time
            LoopbackServer.await(() -> LocalConfigStub.getInstance().readLong(LogStub.LAST_UPLOAD_KEY_PREFIX + "20001") > 0);
            // A second notice for the same user, sent well within five minutes of the recorded
            // upload.
            ModulesManager.notificationCenter().postNotification(new GPCNotification("upload_vip_log", Arrays.asList("20001")));
            // Waits a second for any further request; every request still recorded after that must
            // be a push registration, so no second upload went out.
            Thread.sleep(1000);
            for (LoopbackPlatform.Request later : platform.requests) {
                assertEquals("/common/push/register_device", later.path);
            }
        }
    }
}
