/*
 * Drives the game's FCMMessagingService with a hand-built RemoteMessage and checks three results:
 * a system notification showing the "msg" text, a report of the message id to the platform at
 * /common/push/set_msg_opened, and the text handed to listeners registered on
 * GPCNotificationMessageCenter for the SDK business type. The @Before step resets shared
 * singletons left by earlier tests, puts the game in the background and installs a launcher
 * activity. The second test removes that launcher to show that the report still goes out when no
 * notification can be posted. LoopbackPlatform captures the outgoing platform requests in order.
 */
package com.garbelix.sdk.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.garbelix.sdk.GPCConfigurationManager;
import com.garbelix.sdk.GPCSDKConstant;
import com.garbelix.sdk.LoopbackPlatform;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.util.backgroundcheck.GPCBaseApplication;
import com.garbelix.util.backgroundcheck.SDKActivityStatistics;
import com.google.firebase.messaging.RemoteMessage;
import com.syvitia.bzbee.magiccarddeluxe.FCMMessagingService;
import com.syvitia.bzbee.magiccarddeluxe.MagicCardDeluxe;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GPCFCMMessagingServiceTest {

    @Before
    public void startApplication() {
        GPCBaseApplication.onApplicationCreate(RuntimeEnvironment.getApplication());
        // the message centre's receiver of an earlier test went with that test's application
        GPCNotificationMessageCenter.sharedInstance().setIfReg(false);
        // Modules are pre-initialised with the shared configuration and then told initialisation
        // has finished, so push handling runs as it does after a full SDK start.
        ModulesManager.onPreInit(RuntimeEnvironment.getApplication(), GPCConfigurationManager.sharedInstance().configuration());
        ModulesManager.onInitSDKFinish();
        // the game is in the background (activities of earlier tests were never stopped)
        SDKActivityStatistics.sharedInstance().setCount(0);
        // the game's launcher, which the notification opens
        Context context = RuntimeEnvironment.getApplication();
        // Registers the plain Activity class with a MAIN/LAUNCHER filter so that a launch intent
        // resolves for this package.
        ComponentName launcher = new ComponentName(context, Activity.class);
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(launcher, filter);
    }

    @Test
    public void receivedMessageIsShownAsANotificationAndMarked() throws Exception {
        // Built through Robolectric so the service has a context; only onCreate has run.
        FCMMessagingService service = Robolectric.buildService(FCMMessagingService.class).create().get();
        Bundle data = new Bundle();
        // "msg" becomes the notification text and "m_qid" becomes the id reported back as qid;
        // "from" is only there as a sender.
        data.putString("from", "sender");
        data.putString("msg", "Your energy is full");
        data.putString("m_qid", "q-77");

        final List<String> centre = new ArrayList<>();
        // Collects the text handed to SDK-type listeners, to show that the message centre was
        // notified as well.
        GPCNotificationMessageCenter.sharedInstance().addPushMessageLister(GPCSDKConstant.PushMessageBusinessType.SDK,
                (message, text) -> centre.add(text));

        // Platform requests made while the loopback is open are queued and read back in order with
        // next().
        try (LoopbackPlatform platform = new LoopbackPlatform()) {
            service.onMessageReceived(new RemoteMessage(data));

            NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
            List<Notification> notifications = shadowOf(manager).getAllNotifications();
            // Exactly one notification, so the message is not posted twice.
            assertEquals(1, notifications.size());
            // The title is not taken from the data, which carries no title field.
            assertEquals("Deck Heroes", shadowOf(notifications.get(0)).getContentTitle());
            assertEquals("Your energy is full", shadowOf(notifications.get(0)).getContentText());

            // The first captured request is the open mark for this message, sent with q_status
            // "2".
            LoopbackPlatform.Request mark = platform.next();
            assertEquals("/common/push/set_msg_opened", mark.path);
            assertEquals("q-77", mark.field("qid"));
            assertEquals("2", mark.field("q_status"));
            assertEquals("[Your energy is full]", centre.toString());
        }
    }

    @Test
    public void withoutALauncherTheMessageIsMarkedButNotShown() throws Exception {
        // an app with no launcher activity: nothing for a notification to open
        Context context = RuntimeEnvironment.getApplication();
        // Both possible launchers lose their filters: the plain Activity added in setup and the
        // game's own MagicCardDeluxe.
        shadowOf(context.getPackageManager()).clearIntentFilterForActivity(new ComponentName(context, Activity.class));
        shadowOf(context.getPackageManager()).clearIntentFilterForActivity(new ComponentName(context, MagicCardDeluxe.class));
        FCMMessagingService service = Robolectric.buildService(FCMMessagingService.class).create().get();
        Bundle data = new Bundle();
        data.putString("from", "sender");
        data.putString("msg", "Your energy is full");
        data.putString("m_qid", "q-78");

        try (LoopbackPlatform platform = new LoopbackPlatform()) {
            service.onMessageReceived(new RemoteMessage(data));

            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // No notification is posted without a launcher, yet the open mark below is still sent.
            assertEquals(0, shadowOf(manager).getAllNotifications().size());
            LoopbackPlatform.Request mark = platform.next();
            assertEquals("/common/push/set_msg_opened", mark.path);
            assertEquals("q-78", mark.field("qid"));
        }
    }
}
