/*
 * Drives PushService the way the game does. The engine's frames make the game's activity start the
 * service with intents, and each test takes those intents from the activity in the order they were
 * started. It then feeds them to one Robolectric-built service. sendToBackground makes the game
 * look present but off screen before the service runs, and the results are read from the
 * NotificationManager shadow.
 */
package com.syvitia.bzbee.magiccarddeluxe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import com.garbelix.sdk.service.network.http.LoopbackServer;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The local notifications: the engine hands its timers to PushService (10090) and turns kinds of
 * notifications on and off (10091); the service posts them while the game is not on screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {

    /** Energy full already; no tower, shop or guild battle timers. */
    private static void sendEnergyFull(Game game) {
        // The activity turns this frame into a started service intent, which the tests pick up
        // with getNextStartedService.
        game.send(10090, 100, 100, 300, 10, "Your energy is full", 0, 0, 0, 0, "", "", 0, 0, "", 0);
    }

    /** The game leaves the screen: its task stays, its process goes to the background. */
    private static void sendToBackground(Game game) {
        // The task list keeps the game's own activity on top while its process is marked
        // IMPORTANCE_CACHED, so the game reads as still running but not in the foreground.
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = game.activity.getComponentName();
        shadowOf(manager).setTasks(Collections.singletonList(task));
        // Uses this process's own pid under the game's package name, so the entry describes the
        // process the code actually runs in.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(game.activity.getPackageName(), Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(manager).setProcesses(Collections.singletonList(process));
    }

    /**
     * Blocks until at least one notification exists, so it suits tests that expect a post; it
     * can't show that nothing was posted.
     */
    private static List<Notification> notificationsOf(ServiceController<PushService> service) throws Exception {
        NotificationManager manager = (NotificationManager) service.get().getSystemService(Context.NOTIFICATION_SERVICE);
        // the service's first check runs at once on its timer
        LoopbackServer.await(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void fullEnergyIsNotified() throws Exception {
        try (Game game = new Game(null)) {
            sendEnergyFull(game);
            sendToBackground(game);

            Intent task = shadowOf(game.activity).getNextStartedService();
            // create must come before startCommand, as Android calls onCreate before any start;
            // the arguments are no flags and start id 1.
            ServiceController<PushService> service = Robolectric.buildService(PushService.class, task).create().startCommand(0, 1);
            List<Notification> notifications = notificationsOf(service);
            assertEquals(1, notifications.size());
            assertEquals("Deck Heroes", shadowOf(notifications.get(0)).getContentTitle());
            assertEquals("Your energy is full", shadowOf(notifications.get(0)).getContentText());
            service.destroy();
        }
    }

    @Test
    public void aKindTurnedOffIsNotNotified() throws Exception {
        try (Game game = new Game(null)) {
            // Sent before the timers, so the setting intent is the first started service and the
            // timer intent the second; reading them back in that order at the next two lines
            // depends on this.
            game.send(10091, 10001, false);
            sendEnergyFull(game);
            sendToBackground(game);

            Intent setting = shadowOf(game.activity).getNextStartedService();
            Intent task = shadowOf(game.activity).getNextStartedService();
            ServiceController<PushService> service = Robolectric.buildService(PushService.class, setting).create().startCommand(0, 1);
            // The same service instance gets the second start with id 2, as Android hands repeated
            // starts to one instance.
            service.withIntent(task).startCommand(0, 2);
            // the service's first check runs at once on its timer
            Thread.sleep(300);
            // Runs work posted to the main looper, so anything the timer hands to the main thread
            // is done before the check.
            shadowOf(Looper.getMainLooper()).idle();
            NotificationManager manager = (NotificationManager) service.get().getSystemService(Context.NOTIFICATION_SERVICE);
            assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
            service.destroy();
        }
    }
}
