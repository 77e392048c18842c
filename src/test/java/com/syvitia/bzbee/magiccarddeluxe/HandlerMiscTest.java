/*
 * Sends each engine request HandlerMisc serves to a freshly started Game and checks its visible
 * effect: the activity started (read through Game.started, which skips permission screens), the
 * dialog shown, the frames sent back, the requests the loopback platform received, or calls
 * recorded by the analytics and offer-wall libraries. Message 10023 is the most varied: its link,
 * title and flag pick between the web dialog, an outside activity, a store or mail app, offer
 * walls and customer-service panels. Process kills are only recorded by Robolectric, so the next
 * test still runs.
 */
package com.syvitia.bzbee.magiccarddeluxe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Process;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.garbelix.operations.OperationsSDK;
import com.garbelix.sdk.LoopbackPlatform;
import com.garbelix.webapp.ui.CommonWebAppController;
import com.sponsorpay.publisher.SponsorPayPublisher;
import com.syvitia.android.deckheroesfr.R;
import com.syvitia.bzbee.magiccarddeluxe.utils.RawDataInputStream;
import com.tapjoy.Tapjoy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

/**
 * The engine's requests that HandlerMisc serves, sent to the game as it starts.
 */
@RunWith(RobolectricTestRunner.class)
public class HandlerMiscTest {

    /**
     * Last URL loaded into the given WebView of the dialog.
     */
    private static String page(Dialog dialog, int webView) {
        return shadowOf((WebView) dialog.findViewById(webView)).getLastLoadedUrl();
    }

    @Test
    public void updateOpensTheDownloadInANewTaskAndEndsTheProcess() throws Exception {
        try (Game game = new Game(null)) {
            // The update link is started as a new-task view intent, then the process is killed.
            game.send(10017, "https://127.0.0.1:9/game.apk");

            Intent download = game.started();
            assertEquals(Intent.ACTION_VIEW, download.getAction());
            assertEquals("https://127.0.0.1:9/game.apk", download.getDataString());
            assertTrue((download.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
            assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        }
    }

    @Test
    public void pageOpensInTheWebDialogUnderItsTitle() throws Exception {
        try (Game game = new Game(null)) {
            // With the flag false an https link opens in the game's web dialog under the given
            // title.
            game.send(10023, "https://127.0.0.1:9/news", "News", false);

            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof DialogWebView && dialog.isShowing());
            assertEquals("https://127.0.0.1:9/news", page(dialog, R.id.webViewSop));
            assertEquals("News", ((TextView) dialog.findViewById(R.id.lblTitle)).getText().toString());
        }
    }

    @Test
    public void emptyLinkOpensNothing() throws Exception {
        try (Game game = new Game(null)) {
            game.send(10023, "", "News", true);

            // An empty link opens neither an activity nor a dialog, even with the flag set.
            assertNull(game.started());
            assertNull(ShadowDialog.getLatestDialog());
        }
    }

    @Test
    public void storeAndMailLinksGoToTheirApps() throws Exception {
        try (Game game = new Game(null)) {
            // Three kinds of link: the store link must target the store package, the https link
            // with the flag true must open as an outside activity rather than in the web dialog,
            // and the mailto link must open as ACTION_SENDTO.
            game.send(10023, "market://details?id=com.example", "", false);
            game.send(10023, "https://127.0.0.1:9/forum", "", true);
            game.send(10023, "mailto:support@example.com", "", false);

            // the latest first
            Intent mail = game.started();
            assertEquals(Intent.ACTION_SENDTO, mail.getAction());
            assertEquals("https://127.0.0.1:9/forum", game.started().getDataString());
            Intent store = game.started();
            assertEquals("com.android.vending", store.getPackage());
            assertEquals("market://details?id=com.example", store.getDataString());
            assertEquals("mailto:support@example.com", mail.getDataString());
        }
    }

    @Test
    public void mailLinkOnADeviceWithoutMailAppOpensNothing() throws Exception {
        try (Game game = new Game(null)) {
            // starting an activity no app answers fails, as on a device
            shadowOf(game.activity.getApplication()).checkActivities(true);

            game.send(10023, "mailto:support@example.com", "", false);

            // The failed start is caught: nothing was started and the activity keeps running.
            assertNull(game.started());
            assertFalse(game.activity.isFinishing());
        }
    }

    @Test
    public void offerWallsOpen() throws Exception {
        try (Game game = new Game(null)) {
            // The first link requests the configured offer-wall placement; the second starts its
            // offer wall for a result, so it is read from the for-result queue rather than through
            // started().
            game.send(10023, "native://tapjoy", "", false);
            game.send(10023, "native://sponsorpay", "", false);

            assertEquals("[" + Config.getTapjoyOfferWall() + "]", Tapjoy.takeRequestedPlacements().toString());
            Intent offerWall = shadowOf(game.activity).getNextStartedActivityForResult().intent;
            assertEquals(SponsorPayPublisher.ACTION_OFFER_WALL, offerWall.getAction());
        }
    }

    @Test
    public void customerServiceLinksOpenTheirPanelOnceAllowed() throws Exception {
        try (Game game = new Game(null)) {
            game.send(10023, "native://bug", "", false);
            // The panel needs a permission first, request code 124: when denied nothing opens, and
            // a second, granted try opens CommonWebAppController.
            assertEquals(124, game.answerPermissions(false));
            assertNull(game.started());

            game.send(10023, "native://bug", "", false);
            assertEquals(124, game.answerPermissions(true));
            assertEquals(CommonWebAppController.class.getName(), game.started().getComponent().getClassName());

            // This link initialises the operations SDK and opens the same controller with no
            // permission answered in the test.
            game.send(10023, "native://iggcrm_lc_login", "", false);
            assertTrue(OperationsSDK.sharedInstance().isInit());
            assertEquals(CommonWebAppController.class.getName(), game.started().getComponent().getClassName());
        }
    }

    @Test
    public void roleInfoStartsTheServicesForThePlayer() throws Exception {
        try (Game game = new Game(null)) {
            // The role message starts the player's services: push registration with the default
            // game id comes first, then the item list request, the operations SDK, the offer-wall
            // user id and a dialog.
            game.send(10029, "10000001", "payment-key");

            LoopbackPlatform.Request request = game.platform.next();
            assertEquals("/common/push/register_device", request.path);
            assertEquals("1051019902", request.field("g_id"));
            // the SDK registers a player whose session an earlier start left too
            while (request.path.equals("/common/push/register_device")) {
                request = game.platform.next();
            }
            assertEquals("/pay/hub/get_card_list", request.path);
            assertTrue(OperationsSDK.sharedInstance().isInit());
            assertEquals("10000001", Tapjoy.getUserID());
            assertTrue(ShadowDialog.getLatestDialog().isShowing());

            // Sent a second time, and since the start exactly one SIGN_UP event carrying the user
            // id has been recorded.
            game.send(10029, "10000001", "payment-key");
            assertEquals("[SIGN_UP {userid=10000001}]", AppsFlyerLib.getInstance().takeEvents().toString());
        }
    }

    @Test
    public void exitFinishesTheGame() throws Exception {
        try (Game game = new Game(null)) {
            // A frame with no fields is only its 4-byte header.
            game.send(10085);

            assertTrue(game.activity.isFinishing());
        }
    }

    @Test
    public void restartStartsTheGameAnewAndEndsTheProcess() throws Exception {
        try (Game game = new Game(null)) {
            game.send(10086);

            // The restart starts a new MagicCardDeluxe on a cleared task, then kills the current
            // process.
            Intent start = game.started();
            assertEquals(MagicCardDeluxe.class.getName(), start.getComponent().getClassName());
            assertTrue((start.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
            assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        }
    }

    @Test
    public void mailOpensWithItsSubjectAndText() throws Exception {
        try (Game game = new Game(null)) {
            // Registers an app for ACTION_SEND with type message/rfc822 so a mail app can be
            // found; the next test leaves it out.
            ResolveInfo mailApp = new ResolveInfo();
            mailApp.activityInfo = new android.content.pm.ActivityInfo();
            mailApp.activityInfo.packageName = "com.example.mail";
            mailApp.activityInfo.name = "Compose";
            shadowOf(game.activity.getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_SEND).setType("message/rfc822"), mailApp);

            // Fields are address, subject and text; the started intent keeps the mailto data and
            // carries subject and text as extras.
            game.send(10038, "mailto:support@example.com", "Bug", "It crashed");

            Intent mail = game.started();
            assertEquals("mailto:support@example.com", mail.getDataString());
            assertEquals("Bug", mail.getStringExtra(Intent.EXTRA_SUBJECT));
            assertEquals("It crashed", mail.getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    @Test
    public void withoutMailAppTheEngineIsTold() throws Exception {
        try (Game game = new Game(null)) {
            game.send(10038, "mailto:support@example.com", "Bug", "It crashed");

            // With no mail app the game answers with 10039 instead of starting anything; reply
            // fails if that frame never comes.
            game.reply(10039);
            assertNull(game.started());
        }
    }

    @Test
    public void noticeOpensInTheNoticeDialog() throws Exception {
        try (Game game = new Game(null)) {
            // Unlike startLoad with a URL alone, the title sent here replaces the default notice
            // title.
            game.send(10089, "https://127.0.0.1:9/notice", "Maintenance");

            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof DialogNoticeView && dialog.isShowing());
            assertEquals("https://127.0.0.1:9/notice", page(dialog, R.id.noticeView));
            assertEquals("Maintenance", ((TextView) dialog.findViewById(R.id.lblTitleNotice)).getText().toString());
        }
    }

    @Test
    public void eventPageOpensWithItsReturnButtonWhenAsked() throws Exception {
        try (Game game = new Game(null)) {
            game.send(10092, "https://127.0.0.1:9/event");

            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof DialogBrowserView && dialog.isShowing());
            assertEquals("https://127.0.0.1:9/event", page(dialog, R.id.browserView));
            // The return button starts hidden; message 10140 with true shows it, and a click
            // closes the dialog.
            assertEquals(View.GONE, dialog.findViewById(R.id.btnReturnBrowser).getVisibility());

            game.send(10140, true);
            assertEquals(View.VISIBLE, dialog.findViewById(R.id.btnReturnBrowser).getVisibility());
            dialog.findViewById(R.id.btnReturnBrowser).performClick();
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void liveSupportWithoutTheLinkAppOpensItsDownload() throws Exception {
        try (Game game = new Game(null)) {
            game.send(10141, "");
            // An empty payload is ignored: no frame goes back.
            assertTrue(game.sentIds().isEmpty());

            // The JSON names the link; without the app it needs, the game answers 10142 with 2 and
            // opens the url as an outside activity.
            game.send(10141, "{\"url\":\"https://127.0.0.1:9/link\",\"link_id\":\"7\",\"args\":\"\"}");

            assertEquals(2, game.reply(10142).readInt());
            assertEquals("https://127.0.0.1:9/link", game.started().getDataString());
        }
    }

    @Test
    public void tapjoyActionIsReported() throws Exception {
        try (Game game = new Game(null)) {
            game.send(10120, "action-7");

            assertEquals("[action-7]", Tapjoy.takeCompletedActions().toString());
        }
    }

    @Test
    public void packageCheckAnswers() throws Exception {
        try (Game game = new Game(null)) {
            PackageInfo store = new PackageInfo();
            store.packageName = "com.android.vending";
            // Registers the store package as installed; the second name stays absent.
            shadowOf(game.activity.getPackageManager()).installPackage(store);

            game.send(10151, "com.android.vending");
            game.send(10151, "com.example.missing");

            // Replies come in the order the checks were sent, each with the package name and
            // whether it is installed; reply removes each frame it reads, so the second call finds
            // the second answer.
            RawDataInputStream installed = game.reply(10152);
            assertEquals("com.android.vending", installed.readString());
            assertTrue(installed.readBoolean());
            RawDataInputStream missing = game.reply(10152);
            assertEquals("com.example.missing", missing.readString());
            assertFalse(missing.readBoolean());
        }
    }

    @Test
    public void sessionUpdateMakesThePlayersSessionAndRegistersPush() throws Exception {
        try (Game game = new Game(null)) {
            // The session message sets the player's session, is answered with 0 in 10302, and
            // registers the device for push.
            game.send(10301, "10000001", "access-key");

            assertEquals(0, game.reply(10302).readInt());
            assertEquals("10000001", HandlerMisc.getInstance().CurrentGpcSession.getUserId());
            assertEquals("/common/push/register_device", game.platform.next().path);
        }
    }

    @Test
    public void customerServicePanelOpens() throws Exception {
        try (Game game = new Game(null)) {
            // A message with no fields opens the customer-service panel, with no permission
            // answered in the test.
            game.send(10303);

            assertEquals(CommonWebAppController.class.getName(), game.started().getComponent().getClassName());
        }
    }
}
