/*
 * Checks the ticket panels. With intent mode on and a TestProxy for game 10510001, user 77 and
 * token sso-77, showing a panel starts CommonWebAppController with a data_wrapper. The wrapper's
 * URL carries the game id, the device model, the game version and the game info. Once the
 * controller is created, its WebView loads that URL plus is_payable, the URL-encoded JSON payload
 * and the SSO token. The closing-account panel must carry method=delete_account and no empty
 * method parameter.
 */
package com.garbelix.tsh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.webkit.WebView;

import com.garbelix.operations.OperationsSDK;
import com.garbelix.operations.OperationsSDKApplication;
import com.garbelix.operations.TestProxy;
import com.garbelix.operations.sdk.R;
import com.garbelix.webapp.bean.CommonWebDataWrapper;
import com.garbelix.webapp.ui.CommonWebAppController;

import java.net.URLEncoder;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TSHybridTest {

    private Activity game;

    @Before
    public void startGame() {
        OperationsSDKApplication.onApplicationCreate(RuntimeEnvironment.getApplication());
        // Intent mode makes the panel arrive as a started activity, which panelIntent reads back
        // from the game activity.
        OperationsSDK.sharedInstance().setIntentModel(true);
        OperationsSDK.sharedInstance().setProxy(new TestProxy("10510001", "77", "sso-77"));
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private Intent panelIntent() {
        // If no activity was started, intent is null and the next line throws.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(CommonWebAppController.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void ticketPanelLoadsTheTicketUrlOfGameUserAndPayload() throws Exception {
        OperationsSDK.sharedInstance().ticketService()
                .showPanelWithPayload(game, Collections.singletonMap("server", "s1"));

        Intent intent = panelIntent();
        CommonWebDataWrapper wrapper = intent.getParcelableExtra("data_wrapper");
        assertEquals("ticket", wrapper.getAppName());
        String url = wrapper.getUrl();
        assertTrue(url, url.contains("/game/service/10510001?mobile=1&login=1&dev_ver=" + Build.MODEL
                + "&game_ver=13.3.5&game_info="));
        // The wrapper's URL ends with empty l and method values. Payload and token are added only
        // when the WebView loads it.
        assertTrue(url, url.endsWith("&x-gpc-ticket-hybrid=1&l=&method="));

        ActivityController<CommonWebAppController> panel = Robolectric.buildActivity(CommonWebAppController.class, intent).setup();
        WebView webView = panel.get().findViewById(R.id.wv_tsh);
        // The payload map becomes the JSON {"server":"s1"}, which URL-encodes with UTF-8 to
        // %7B%22server%22%3A%22s1%22%7D.
        assertEquals(url + "&is_payable=0&payload=" + URLEncoder.encode("{\"server\":\"s1\"}", "UTF-8") + "&sso_token=sso-77",
                shadowOf(webView).getLastLoadedUrl());
        // Walks the controller through its teardown so the test leaves no live panel behind.
        panel.pause().stop().destroy();
    }

    @Test
    public void closingAccountAsksForTheDeletionMethodOnce() {
        OperationsSDK.sharedInstance().ticketService().showClosingAccount(game);

        String url = ((CommonWebDataWrapper) panelIntent().getParcelableExtra("data_wrapper")).getUrl();
        assertTrue(url, url.endsWith("&method=delete_account"));
        // Shows that the empty method value is replaced rather than a second method parameter
        // being added.
        assertFalse(url, url.contains("method=&"));
    }
}
