/*
 * Drives the game's player-action message through the Game helper and checks what each action sets
 * off: a rewards page from the launch deep link, analytics events, tracking measurements, an
 * outside page, a permission request and a crash dump upload. Each test starts its own Game in
 * try-with-resources, so the activity, the SDK state and the loopback platform are torn down even
 * when an assertion fails. Tests that count events first drain the ones the start recorded, so
 * only what the actions add is compared.
 */
package com.syvitia.bzbee.magiccarddeluxe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.appsflyer.AppsFlyerLib;
import com.garbelix.sdk.LoopbackPlatform;
import com.mobileapptracker.MobileAppTracker;
import com.syvitia.android.deckheroesfr.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The player's actions (message 10200): short action, long data1, long data3, string data2.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Casts the action to short and passes data1 before data3, because the frame writes fields in
     * argument order and each field's width follows its Java type.
     */
    private static void act(Game game, int action, long data1, long data3, String data2) {
        game.send(10200, (short) action, data1, data3, data2);
    }

    /**
     * takeEvents drains the recorded events, so each call sees only what came after the previous
     * one; names are joined with spaces and the trailing space trimmed, giving "" when nothing was
     * recorded.
     */
    private static String events() {
        StringBuilder names = new StringBuilder();
        for (AppsFlyerLib.Event event : AppsFlyerLib.getInstance().takeEvents()) {
            names.append(event.name).append(' ');
        }
        return names.toString().trim();
    }

    @Test
    public void enteringTheLobbyOpensTheRewardsOfTheDeepLink() throws Exception {
        try (Game game = new Game("com.syvitia.android.deckheroesfr://rewards")) {
            // Action 4 with the key in data2 makes the game open the page the rewards deep link
            // asked for.
            act(game, 4, 0, 0, "signed-key");

            Dialog dialog = ShadowDialog.getLatestDialog();
            // The expected URL is the configured template filled with the default game id Game
            // writes under key 0 and the key sent in data2.
            assertEquals(String.format(Config.getDeepLinkRewards(), "1051019902", "signed-key"),
                    shadowOf((WebView) dialog.findViewById(R.id.webViewSop)).getLastLoadedUrl());
        }
    }

    @Test
    public void milestonesAreReportedOnceEach() throws Exception {
        try (Game game = new Game(null)) {
            // Drops the events recorded while the game started.
            AppsFlyerLib.getInstance().takeEvents();
            // Each pair sends a reported value and a neighbouring one: data1 10 is reported and 11
            // is not, data1 2 with data3 6 is reported and data3 7 is not, and the second action
            // 102 adds nothing, leaving exactly the three names below in order.
            act(game, 0, 10, 0, "");
            act(game, 0, 11, 0, "");
            act(game, 101, 2, 6, "");
            act(game, 101, 2, 7, "");
            act(game, 102, 0, 0, "");
            act(game, 102, 0, 0, "");

            assertEquals("REACH_CHARACTERLV10 EXPLORERS_GATE_2_6_COMPLETION DRAW_CREATURE", events());
        }
    }

    @Test
    public void firstTimeEventsAreForEnglishPlayersAndTrackingForJapaneseOnes() throws Exception {
        // "7=jp" replaces the default language value en_us.
        try (Game game = new Game(null, "7=jp")) {
            AppsFlyerLib.getInstance().takeEvents();
            MobileAppTracker.getInstance().takeMeasuredEvents();
            // For this player the three actions yield only the DAY2_RETENTION analytics event,
            // while the tracker records exactly one measurement.
            act(game, 102, 0, 0, "");
            act(game, 2, 0, 0, "");
            act(game, 1, 0, 0, "");

            assertEquals("DAY2_RETENTION", events());
            assertEquals(1, MobileAppTracker.getInstance().takeMeasuredEvents().size());
        }
    }

    @Test
    public void japaneseEventLinksOpenOutsideWithThePlayer() throws Exception {
        try (Game game = new Game(null, "7=jp")) {
            // Action 100 sets the player's values later appended to event links: data1 42 becomes
            // uid, data2 "Hero" uname and data3 15 lv, as the expected URL below shows.
            act(game, 100, 42, 15, "Hero");
            game.send(10092, "https://127.0.0.1:9/event");
            WebView web = ShadowDialog.getLatestDialog().findViewById(R.id.browserView);

            // A true return means the dialog's WebView does not load the link itself; the game
            // starts it as an outside activity instead.
            assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://deckheroes.jp/e?a=1"));
            Intent page = game.started();
            assertEquals("https://deckheroes.jp/e?a=1&uid=42&uname=Hero&lv=15", page.getDataString());
        }
    }

    @Test
    public void permissionActionAsksForIt() throws Exception {
        try (Game game = new Game(null)) {
            // Action 120 is expected to raise a permission request with code 129;
            // answerPermissions grants it and returns that code.
            act(game, 120, 0, 0, "");

            assertEquals(129, game.answerPermissions(true));
        }
    }

    @Test
    public void theEnginesDumpsAreHandedToThePushServiceAndUploaded() throws Exception {
        // The folder holds a dump and a .info XML naming that dump by absolute path together with
        // a uid; the upload must send the dump and then delete it.
        File dir = tmp.newFolder("dumps");
        File dump = new File(dir, "crash.dmp");
        Files.write(dump.toPath(), "MINIDUMP".getBytes());
        Files.write(new File(dir, "crash.info").toPath(),
                ("<?xml version=\"1.0\"?><dump file=\"" + dump.getAbsolutePath() + "\"><uid value=\"42\"/></dump>").getBytes());
        // Set before the Game starts so the start already sees the folder, and reset in finally so
        // later tests in the same process do not.
        HandlerMisc.setDumpFilePath(dir.getAbsolutePath());
        // Key 2 points the upload at the loopback platform's /dump path.
        try (Game game = new Game(null, "2={gateway}/dump")) {
            // Robolectric does not run the push service the activity started on launch, so its
            // start command is delivered by hand before the dump action.
            Intent intent = shadowOf(game.activity).getNextStartedService();
            Robolectric.buildService(PushService.class, intent).get().onStartCommand(intent, 0, 1);

            // Action 119 triggers the upload, expected as a POST carrying an UpLoadFile part,
            // after which the dump file is gone.
            act(game, 119, 0, 0, "");

            LoopbackPlatform.Request upload = game.platform.next();
            assertEquals("POST /dump", upload.method + " " + upload.path);
            assertTrue(upload.body.contains("name=\"UpLoadFile\""));
            assertFalse(dump.exists());
        } finally {
            HandlerMisc.setDumpFilePath(null);
        }
    }
}
