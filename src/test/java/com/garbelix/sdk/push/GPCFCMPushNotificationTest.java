/*
 * Checks that GPCFCMPushNotification registers the device's FCM token with the platform for a user
 * and reports its state. initialize sends /common/push/register_device with the token, user and
 * game id, stores the token in GPCPushNotificationProfile and broadcasts
 * PUSH_SERVICE_STATE_ACTION. A repeat for the same user, game and token sends nothing.
 * uninitialize sends /common/push/unregister_device for the current session's user. @Before fixes
 * the game id and clears the gpcsdk_push_storage_message preferences, so state written by an
 * earlier test does not carry over.
 */
package com.garbelix.sdk.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.garbelix.sdk.GPCConfigurationManager;
import com.garbelix.sdk.GPCSDKConstant;
import com.garbelix.sdk.LoopbackPlatform;
import com.garbelix.sdk.account.GPCSessionManager;
import com.garbelix.sdk.service.network.http.LoopbackServer;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.util.backgroundcheck.GPCBaseApplication;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GPCFCMPushNotificationTest {

    @Before
    public void startApplication() {
        GPCBaseApplication.onApplicationCreate(RuntimeEnvironment.getApplication());
        // The game id the register request must carry as g_id.
        GPCConfigurationManager.sharedInstance().configuration().setGameId("1051029902");
        ModulesManager.onPreInit(RuntimeEnvironment.getApplication(), GPCConfigurationManager.sharedInstance().configuration());
        // commit() writes synchronously, so the clear has taken effect before the test starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("gpcsdk_push_storage_message", 0).edit().clear().commit();
    }

    @Test
    public void tokenIsRegisteredForTheUserAndTheStateBroadcast() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> states = new ArrayList<>();
        // The receiver is registered on the activity as not exported; it records the integer state
        // of each broadcast, or 0 if the extra is absent.
        activity.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                states.add(intent.getIntExtra(BasePushNotification.PUSH_SERVICE_STATE_EXTRA_KEY, 0));
            }
        }, new IntentFilter(BasePushNotification.PUSH_SERVICE_STATE_ACTION), Context.RECEIVER_NOT_EXPORTED);
        // getResult reads the token task's value directly, so the task must already be complete;
        // that same value is expected in the request.
        String token = FirebaseMessaging.getInstance().getToken().getResult();

        try (LoopbackPlatform platform = new LoopbackPlatform()) {
            // as the game does on its session message (HandlerMisc.onUpdateGrcSession)
            new GPCFCMPushNotification(activity).initialize("20001");

            LoopbackPlatform.Request request = platform.next();
            assertEquals("/common/push/register_device", request.path);
            assertEquals(token, request.field("d_regid"));
            assertEquals("8", request.field("d_type"));
            assertEquals("20001", request.field("user_id"));
            assertEquals("1051029902", request.field("g_id"));
            // No earlier token is stored, so no old id is sent.
            assertNull(request.field("d_old_regid"));
            // The broadcast may arrive after initialize returns, so the test waits until the
            // receiver has run before reading states.
            LoopbackServer.await(() -> !states.isEmpty());
            assertEquals("[1]", states.toString());
            // Registration also stored the token in the profile, where a new profile instance
            // reads it back.
            assertEquals(token, new GPCPushNotificationProfile(activity).currentRegId());

            // the same user, game and token are not registered again the same day
            new GPCFCMPushNotification(activity).initialize("20001");
            // The main looper is idled, then the test pauses and idles again, so that posted or
            // background work from the second initialize has time to send a request before the
            // queue is checked for emptiness.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, platform.requests.size());
        }
    }

    @Test
    public void uninitializingUnregistersTheRegisteredToken() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        // the unregistration names the player of the current session
        GPCSessionManager.sharedInstance().quickCreate(GPCSDKConstant.GPCLoginType.GOOGLE_PLAY, "20001", "access-key", true, "1", "", "");

        try (LoopbackPlatform platform = new LoopbackPlatform()) {
            GPCFCMPushNotification push = new GPCFCMPushNotification(activity);
            push.initialize("20001");
            assertEquals("/common/push/register_device", platform.next().path);
            // Waits until this instance has recorded the token, since uninitialize unregisters the
            // recorded id.
            LoopbackServer.await(() -> token.equals(push.getCurrentRegId()));

            push.uninitialize();

            LoopbackPlatform.Request request = platform.next();
            // Fails here if uninitialize sent nothing.
            assertNotNull(request);
            assertEquals("/common/push/unregister_device", request.path);
            assertEquals(token, request.field("d_regid"));
            assertEquals("20001", request.field("user_id"));
        } finally {
            GPCSessionManager.sharedInstance().onDestroy();
        }
    }
}
